/*
 * Fixed-length integer array whose storage depends on the bit width given at construction: 16 bits
 * or fewer use a short array, wider widths use an int array, and every accessor checks which one
 * exists.
 */
package sybeVel;

public class FISTarray {

    private int[] ints = null;

    private short[] shorts = null;

    private int bitWidth;

    protected void finalize() {
        shorts = null;
        ints = null;
    }

    public int[] getInts() {
        return ints;

    }

    public short[] getShorts() {
        return shorts;

    }

    public int get(int ndx) {
        // Short entries are sign-extended.
        return (shorts != null) ? (shorts[ndx]) : ints[ndx];

    }

    /**
     * Adds n away from zero: a negative entry becomes more negative and a non-negative one larger.
     * For example -5 with n 3 gives -8 and 5 gives 8.
     */
    public void addSigned(int ndx, int n) {
        if (shorts != null) {
            int os = shorts[ndx];

            shorts[ndx] = (os < 0) ? (short) (os - n) : (short) (os + n);

        } else {
            int oi = ints[ndx];

            ints[ndx] = (oi < 0) ? (oi - n) : (oi + n);

        }

    }

    public void add(int ndx, int n) {
        if (shorts != null) {
            // The compound assignment narrows to short, so results outside 16 bits wrap.
            shorts[ndx] += n;

        } else {
            ints[ndx] += n;

        }

    }

    public void set(int ndx, int n) {
        if (shorts != null) {
            // The cast keeps only the low 16 bits.
            shorts[ndx] = (short) n;

        } else {
            ints[ndx] = n;

        }

    }

    public int length() {
        return (shorts != null) ? shorts.length : ints.length;

    }

    public int getBitWidth() {
        return bitWidth;

    }

    public FISTarray(int width, int arrSize) {
        ints = null;
        bitWidth = width;
        if (bitWidth <= 16) {
            shorts = new short[arrSize];

        } else {
            ints = new int[arrSize];

        }

    }

}
