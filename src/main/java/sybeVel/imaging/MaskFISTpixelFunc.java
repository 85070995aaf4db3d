/*
 * Tiles a packed one-bit mask over the plane: where a bit is set the fallback's result or the
 * fixed default replaces the value, elsewhere the value passes through.
 */
package sybeVel.imaging;

public class MaskFISTpixelFunc implements FISTpixelFunc {
    private FISTpixelFunc fallback = null;
    private int defaultValue;

    private int[] maskBits;
    private int width;
    private int wordsPerRow;
    private int rowCount;

    public int apply(int x, int y, int val) {
        int rx = x % width;
        int ry = y % rowCount;
        // The word index skips the width header at [0], and bit 31 is column 0; rx = 33 picks word
        // 1 of the row and mask 0x40000000.
        int mi = 1 + ry * wordsPerRow + (rx >> 5);
        int bi = Integer.MIN_VALUE >>> (rx & 31);
        if ((maskBits[mi] & bi) != 0) {
            if (fallback != null) {
                return fallback.apply(x, y, val);
            }
            return defaultValue;
        }
        return val;
    }

    public MaskFISTpixelFunc(int[] maskBits, FISTpixelFunc fallback) {
        setMask(maskBits);
        this.fallback = fallback;
    }

    public MaskFISTpixelFunc(int[] maskBits, int defaultValue) {
        setMask(maskBits);
        this.defaultValue = defaultValue;
    }

    // maskBits[0] holds the mask width; the rest are rows of packed bits
    private void setMask(int[] maskBits) {
        this.maskBits = maskBits;
        this.width = maskBits[0];
        this.wordsPerRow = (this.width + 31) / 32;
        // Trailing words that fill no whole row are ignored; width 40 gives 2 words per row.
        this.rowCount = (maskBits.length - 1) / wordsPerRow;
    }
}
