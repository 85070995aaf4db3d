/*
 * Paints solid colour into an int destination, with horizontal coordinates bounded by mode and
 * vertical ones by depth. writeRect fills everything outside a rectangle, writeRectAlt fills the
 * clipped rectangle itself, and writePixel sets one pixel. The rectangle writes take their colour
 * from fillBuffer, which keeps one mode-length row per cached colour. They pass a scan of minus
 * the width, so under the row-gap convention every row reads the same span again.
 */
package sybeVel.imaging;

/**
 * Class for declaration a standard writer objects
 */
public class StdIntFISTrasterWriter
extends BaseFISTrasterWriter
implements IntFISTrasterWriter
{
    /**
     * One-element buffer, created on first use and reused by every writePixel call.
     */
    private int[] pixelBuf=null;
    private IntFISTrasterDest dest;
    /**
     * Row cached for the colour equal to rotation, so that colour and one other can alternate
     * without refilling.
     */
    private int[] rotBuf=null;
    private int[] buf=null;
    
    @Override
    protected void dispose() {
        dest=null;
        pixelBuf=null;
        rotBuf=null;
        buf=null;
        super.dispose();
    }
    
    @Override
    public IntFISTrasterDest getDest() {
        return dest;
    }
    
    @Override
    public void writeRect(int x, int y, int w, int h, int color) {
        int xw=x+w;
        int yh=y+h;
        // A rectangle covering the whole area leaves nothing outside it, so nothing is written.
        if (x<=0 && y<=0 && xw>=this.mode && yh>=this.depth) {
            return;
        }
        if (dest==null) return;
        int[] in=fillBuffer(color);
        // A rectangle entirely outside the area means the whole area gets filled.
        if (x>=this.mode || xw<=0 || y>=this.depth || yh<=0) {
            dest.putInts(0, 0, this.mode, this.depth, in, 0, -this.mode);
            return;
        }
        // Full-width bands above and below the rectangle; for example, with depth 8, y=3 and h=2,
        // rows 0–2 and rows 5–7 are filled.
        if (y>0) {
            dest.putInts(0, 0, this.mode, y, in, 0, -this.mode);
        }
        if (yh<this.depth) {
            dest.putInts(0, yh, this.mode, this.depth-yh, in, 0, -this.mode);
        }
        // Clamping y and yh leaves just the rows the rectangle shares with the area, and the left
        // and right strips are drawn in those rows.
        if (y<0) {
            y=0;
        }
        if (yh>this.depth) {
            yh=this.depth;
        }
        if (y<yh) {
            if (x>0) {
                dest.putInts(0, y, x, yh-y, in, 0, -x);
            }
            if (xw<this.mode) {
                dest.putInts(xw, y, this.mode-xw, yh-y, in, 0, -(this.mode-xw));
            }
        }
    }
    @Override
    public void writeRectAlt(int x, int y, int w, int h, int color) {
        // Clipping shrinks the size by the overshoot: x=-3 with w=5 becomes x=0 with w=2.
        if (x<0) {
            w+=x;
            x=0;
        }
        if (y<0) {
            h+=y;
            y=0;
        }
        if ((x+w)>this.mode) {
            w=(this.mode-x);
        }
        if ((y+h)>this.depth) {
            h=(this.depth-y);
        }
        if (w<=0 || h<=0) return;
        if (dest!=null) {
            dest.putInts(x, y, w, h, fillBuffer(color), 0, -w);
        }
    }
    @Override
    public void writePixel(int x, int y, int color) {
        if (x<0 || y<0 || x>=this.mode || y>=this.depth) {
            return;
        }
        if (null!=dest) {
            // The bounds check above ensures only in-area pixels reach the destination.
            if (pixelBuf==null) {
                pixelBuf=new int[1];
            }
            pixelBuf[0]=color;
            dest.putInts(x, y, 1, 1, pixelBuf, 0, 0);
        }
    }
    
    protected int[] fillBuffer(int color) {
        boolean newFill=false;
        boolean compareNeed=false;
        int[] resBuf;
        // Selects the cache for this colour; a newly allocated row always needs filling.
        if (color==this.rotation) {
            if (rotBuf==null) {
                this.rotBuf=allocInts(this.mode);
                newFill=true;
            } else compareNeed=true;
            resBuf=rotBuf;
        } else {
            if (buf==null) {
                this.buf=allocInts(this.mode);
                newFill=true;
            } else compareNeed=true;
            resBuf=buf;
        }
        // Checking only the first entry is enough, because every fill writes the whole row in one
        // colour.
        if (compareNeed && resBuf[0]!=color) {
            newFill=true;
        }
        if (newFill) {
            int l=resBuf.length;
            for (int i=0, f=l;i<f;i++) {
                resBuf[i]=color;
            }
            return resBuf;
        }
        return resBuf;
    }
    
    public StdIntFISTrasterWriter(IntFISTraster tr, IntFISTrasterDest dest) {
        super(tr);
        this.dest=dest;
    }
}
