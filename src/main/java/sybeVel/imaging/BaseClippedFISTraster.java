/*
 * Wraps a source raster together with a region. Width, height, channel count, bands, depth, aspect
 * ratio, resolution and origin are all forwarded to the source. fillColor trims an incoming block
 * to the clip rectangle and passes it on to writeBlock. setClipBounds stores that rectangle and
 * then asks the region to fill with this object as its destination, so the region can call back
 * through the FISTregionDest methods. Until setClipBounds runs, the clip rectangle is all zeros.
 */
package sybeVel.imaging;

import sybeVel.FISTposition;
import sybeVel.FISTresources;

public class BaseClippedFISTraster extends BaseFISTimaging
        implements FISTregionDest, FISTraster
{
    /**
     * Target of every forwarded query, so it must be non-null before any getter or getOrigin is
     * called.
     */
    private FISTraster source;
    /**
     * Clip rectangle, written only by setClipBounds and read by fillColor.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Receives the fill request issued from setClipBounds.
     */
    private FISTregion region;

    public void drawRegion(int row,
                                 int col,
                                 int z,
                                 int t,
                                 int tw,
                                 int th,
                                 int mode,
                                 int desiredDepth,
                                 int channelCount,
                                 int planeIndex,
                                 boolean inBlock,
                                 int bandCount,
                                 byte[] elems,
                                 int[] idata,
                                 int iOffset,
                                 short[][] workSpace,
                                 int spaceOffset,
                                 int spaceStride)
    {
    }

    public void fillScaledRaster(int row,
                                int col,
                                int z,
                                int t,
                                int tw,
                                int th,
                                int mode,
                                int desiredDepth,
                                FISTraster tile,
                                boolean dirty,
                                int channelCount,
                                byte[] elems,
                                int[] idata,
                                int iTemp,
                                short[][] workSpace,
                                int spaceOffset,
                                int spaceStride)
    {
    }

    public void fillRotatedRaster(int row,
                                  int col,
                                  int z,
                                  int t,
                                  FISTraster tile,
                                  boolean dirty,
                                  int channelCount,
                                  byte[] elems,
                                  int[] idata,
                                  int iOffset,
                                  short[][] workSpace,
                                  int spaceOffset,
                                  int spaceStride)
    {
    }

    public void fillRaster(int row,
                           int col,
                           int z,
                           int t,
                           FISTraster tile,
                           byte[] elems,
                           int[] idata,
                           int iOffset,
                           short[][] workSpace,
                           int spaceOffset,
                           int spaceStride)
    {
    }

    public void fillScaledColor(int row,
                          int col,
                          int z,
                          int t,
                          int tw,
                          int th,
                          int mode,
                          int desiredDepth,
                          int channelCount,
                          boolean inBlock,
                          int bandCount,
                          byte[] elems,
                          int[] idata,
                          int iOffset,
                          short[][] workSpace,
                          int spaceOffset,
                          int spaceStride)
    {
    }

    public void fillRotatedColor(int row,
                                   int col,
                                   int mode,
                                   int desiredDepth,
                                   int channelCount,
                                   boolean inBlock,
                                   int mask,
                                   byte[] elems,
                                   int[] idata,
                                   int iOffset,
                                   short[][] workSpace,
                                   int spaceOffset,
                                   int spaceStride)
    {
    }

    public void fillColor(int row,
                             int col,
                             int tw,
                             int th,
                             int mode,
                             byte[] elems,
                             int[] idata,
                             int iOffset,
                             short[][] workSpace,
                             int spaceOffset,
                             int spaceStride)
    {
        int edge;

        // Clip the incoming region to the clip bounds
        if (this.clipX > row) {
            // row and col are compared with clipX and clipY, so they act as x and y here. Example
            // with clipX 10, row 4 and tw 20: 6 columns are cut, leaving tw 14 starting at 10.
            edge = this.clipX - row;
            tw -= edge;
            row = this.clipX;
        }

        if (this.clipY > col) {
            // Same trim on the top edge. The start moves down to clipY and the height shrinks by
            // the rows cut.
            edge = this.clipY - col;
            th -= edge;
            col = this.clipY;
        }

        // Right edge. Example with clipX 10 and clipWidth 50, so the limit is 60: row 10 with tw
        // 70 becomes tw 50.
        edge = this.clipX + this.clipWidth;
        if (row + tw > edge) {
            tw = this.clipX + this.clipWidth - row;
        }

        // Bottom edge, by the same rule with clipY and clipHeight.
        edge = this.clipY + this.clipHeight;
        if (col + th > edge) {
            th = this.clipY + this.clipHeight - col;
        }

        // Passes the full clip rectangle first and then the trimmed block. When the block lies
        // wholly outside the clip, tw or th come out zero or negative and are passed on unchanged.
        this.writeBlock(this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                row, col, tw, th, elems, idata, iOffset,
                workSpace, spaceOffset, spaceStride);
    }

    public boolean isDone()
    {
        // Always reports unfinished, whatever has been filled.
        return false;
    }

    public FISTposition getOrigin()
    {
        return source.getOrigin();
    }

    public Object getData()
    {
        return null;
    }

    public int render(int row,
                      int col,
                      int xsub,
                      int ysub,
                      FISTrasterDest mode,
                      int depth,
                      int channels,
                      FISTresources padding)
    {
        return 0;
    }

    public int render(int start,
                      int dest,
                      int w,
                      int h,
                      FISTrasterDest stride,
                      int dx,
                      int dy)
    {
        return 0;
    }

    public int getSample(int segA,
                         int segB)
    {
        // Returns -1 for every pair of arguments.
        return -1;
    }

    public int getWidth()
    {
        return this.source.getWidth();
    }

    public int getHeight()
    {
        return this.source.getHeight();
    }

    public int getChannels()
    {
        return this.source.getChannels();
    }

    public int getBands()
    {
        return this.source.getBands();
    }

    public int getDepth()
    {
        return this.source.getDepth();
    }

    public double getAspectRatio()
    {
        return this.source.getAspectRatio();
    }

    public double getResolution()
    {
        return this.source.getResolution();
    }

    protected void writeBlock(int row,
                              int col,
                              int z,
                              int t,
                              int y,
                              int mode,
                              int desiredDepth,
                              int channelCount,
                              byte[] elems,
                              int[] idata,
                              int iOffset,
                              short[][] workSpace,
                              int spaceOffset,
                              int spaceStride)
    {
    }

    protected void setClipBounds(int x,
                                 int y,
                                 int width,
                                 int height)
    {
        // The rectangle is stored before the region is asked to fill, so any callback from the
        // region into this object's fill methods clips against the new bounds.
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        // Passes this object as the destination, together with three zero arguments.
        this.region.fillColor(this, 0, 0, 0);
    }

    public BaseClippedFISTraster(FISTraster rast,
                                 FISTregion region)
    {
        super();

        // Only the source and region are set here; the clip rectangle stays zero until
        // setClipBounds.
        this.source = rast;
        this.region = region;
    }
}
