package sybeVel.imaging;

/**
 * Converts int pixels to bits by error diffusion and forwards them to the downstream bit dest.
 */
public class StdInt2BitFISTrasterConverter extends BaseFISTrasterOpDest implements IntFISTrasterDest {

    private Int2BitFISTrasterQuantizer quantizer;
    private int pixelFormat;
    private int levels;

    /*            IntFISTrasterDest Implementation */

    @Override
    public IntFISTraster source() {
        return null;
    }

    public void putInts(int x, int y, int w, int h, int[] rgb, int offset, int scansize) {
        BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
        if (dest == null) {
            return;
        }
        // Ints of packed bits per row: w = 33 gives 2.
        int ww = (w + 31) / 32;
        // quantize one row of packed bits at a time
        int wy = 1;
        int[] buf = new int[wy * ww];
        // Quantizer state starts fresh for each call and is carried from row to row, so diffusion
        // error flows down the rows of one call only.
        Object state = null;
        for (int j = 0; j < h; j += wy) {
            if (j + wy > h) {
                wy = h - j;
            }
            Object obj = quantizer.quantizeWithState(levels, w, wy, rgb, offset, scansize, buf, 0, ww, state);
            dest.writePixels(x, y, w, wy, buf, 0, 0, ww);
            state = obj;
            y += wy;
            // scansize is the padding after w pixels, so each row advances w + scansize ints.
            offset += wy * (w + scansize);
        }
    }

    /**
     * Can accept.
     *
     * @param obj
     *        the obj
     * @return true, if successful
     */
    protected boolean canAccept(FISTrasterDest obj) {
        return obj instanceof BitFISTrasterDest;
    }

    /**
     * Instantiates a new std int2_bit fist raster converter.
     *
     * @param levels
     *        the levels
     * @param pixelFormat
     *        the pixel format
     * @param dest
     *        the dest
     */
    public StdInt2BitFISTrasterConverter(int levels, int pixelFormat, BitFISTrasterDest dest) {
        super(1);
        this.levels = levels;
        this.pixelFormat = pixelFormat;
        setDest(dest);
        quantizer = new DiffusionInt2BitFISTrasterQuantizer();
    }
}
