package sybeVel.imaging;

/** A destination that rasters can be written into. */
public interface FISTimageDest
{
    /**
     * xMin and yMin give where the raster is written.
     */
    public void writeRaster(FISTraster raster, int xMin, int yMin);
    public int getRasterY();
    public int getRasterX();
    public FISTraster getRaster();
}
