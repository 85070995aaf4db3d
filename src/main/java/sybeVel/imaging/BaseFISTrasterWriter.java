/*
 * Base writer that copies a raster's shape numbers when constructed. It routes fill and point
 * calls to the rect and pixel writes, using the raster's band value as the rotation. The write
 * methods do nothing here; subclasses supply the drawing.
 */
package sybeVel.imaging;

public class BaseFISTrasterWriter extends BaseFISTimaging implements FISTrasterWriter {

    protected void dispose()
    {
        super.dispose();
    }

    public void writeRectAlt(int x, int y, int width, int height, int rotation)
    {
    }

    public void writeRect(int x, int y, int width, int height, int rotation)
    {
    }

    public void fillRect(int x, int y, int width, int height)
    {
        // Uses the rotation captured from the raster at construction, not a value given per call.
        writeRect(x, y, width, height, rotation);
    }

    public void fillRectAlt(int x, int y, int width, int height)
    {
        writeRectAlt(x, y, width, height, rotation);
    }

    public void writePixel(int x, int y, int rotation)
    {
    }

    public void writePoint(int x, int y)
    {
        writePixel(x, y, rotation);
    }

    protected BaseFISTrasterWriter(FISTraster raster)
    {
        super();
        // The raster must be non-null. Its values are read once, so later changes to the raster
        // are not seen here.
        size = raster.getChannels();
        mode = raster.getWidth();
        depth = raster.getHeight();
        rotation = raster.getBands();
    }

    protected int depth;
    protected int mode;
    protected int rotation;
    protected int size;
}
