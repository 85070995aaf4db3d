package sybeVel.imaging;

/**
 * A recorded graphic with its measured extent: the bounding box (left, top, width, height, in
 * pixels at the graphic's scale), the text advance and descent, and the scale it is measured at.
 */
public interface FISTgraphic extends FISTgraphicSource
{
	public double getScale();

	public double getDescent();

	public boolean isBoundsValid();

	public double getAdvance();

	public int getHeight();

	public int getWidth();

	public int getTop();

	public int getLeft();
}
