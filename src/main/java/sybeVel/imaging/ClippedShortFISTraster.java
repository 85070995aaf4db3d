package sybeVel.imaging;

/**
 * 			A short raster destination that is clipped to a region.
 */
public
class ClippedShortFISTraster
	extends BaseClippedFISTraster
	implements ShortFISTrasterDest, ShortFISTraster
{

    private ShortFISTrasterDest destRaster;
    private short[]    buffer;
    private int        bufferOffset, bufferStride;


    public ShortFISTraster getShortRaster() {
	return null;
    }

    /**
     * The source buffer, offset and stride are read by writeBlock, so all three must be set before
     * setClipBounds runs.
     */
    public void writeRegion(int x, int y, int width, int height,
		short[] raster, int offset, int stride)
    {
	// The source buffer is only held while the clipped region is written.
	this.buffer = raster;
	this.bufferOffset = offset;
	this.bufferStride = stride;
	setClipBounds(x, y, width, height);
	this.buffer = null;
    }

    // These methods exist so that ClippedShortFISTraster may implement
    // the ShortFISTraster interface.  Reading pixels back is not
    // supported, so they only return placeholder values.
    public int getOffset() {
	return -1;
    }

    public int getStride() {
	return -1;
    }

    public short[] getPixels() {
	return null;
    }

    public int copyTo(int x, int y, int width, int height,
		       ShortFISTrasterDest dest, int dx, int dy)
    {
	return 0;
    }

    protected void writeBlock(int x, int y, int width, int height,
			      int dx, int dy, int hoff, int voff, byte[] mask,
			      int[] interp, int nsb, short[][] pal,
			      int off, int maxoff)
    {
	// Nothing is written when there is no raster library or the destination has no third raster.
	FISTrasterLib lib = getRasterLib();
	ShortFISTraster r2 = destRaster.getShortRaster();
	if (lib != null && r2 != null) {
	    // The block origin is passed negated so that source pixels line up with the block.
	    lib.runShortBlit(mask, interp, nsb, pal,
			       off, maxoff,
			       hoff, voff,
			       buffer, bufferOffset, bufferStride,
			       width, height,
			       -x, -y,
			       r2.getPixels(),
			       r2.getOffset(),
			       r2.getStride(),
			       r2.getWidth(), r2.getHeight(),
			       dx, dy,
			       null);
	}
    }

    public ClippedShortFISTraster(ShortFISTraster dst,
			      FISTregion clip)
    {
	super(dst, clip);
	this.destRaster = FISTrasterUtils.getShortDest(dst);
    }
}
