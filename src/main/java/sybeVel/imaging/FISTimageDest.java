package sybeVel.imaging;

/** A destination that rasters can be written into. */
public interface FISTimageDest
{
    /**
     * xMin and yMin give where the raster is written.
     */
    public void writeRaster(FISTraster raster, int xMin, int yMin);
    public int getWidth2();
    public int getHeight2();
    public FISTraster getRaster();
}
