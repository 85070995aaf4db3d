package sybeVel.imaging;

/**
 * A raster stored in tiles: whether it is tiled, and the size of one tile in pixels.
 */
public interface FISTtiledSource
{
	boolean isTiled();
	int getTileWidth();
	int getTileHeight();
}
