/*
 * Base for a pipeline stage that receives a source region and passes it down a chain of
 * destinations. setRegion records the region and hands it to notifyDest, which subclasses adjust
 * before it reaches the next stage, and only if that stage is itself an op destination. accepts
 * installs a destination only when canAccept agrees, which the base never does. The stage also
 * caches one scratch array per element type and regrows it only when a larger size is requested.
 * It computes step sizes rounded down to the multiplier set through setMultiplier.
 */
package sybeVel.imaging;

public class BaseFISTrasterOpDest extends BaseFISTimaging implements FISTrasterOpDest {

    protected void dispose()
    {
        byteBuffer = null;
        shortBuffer = null;
        intBuffer = null;
        floatBuffer = null;
        destination = null;
        super.dispose();
    }

    public void setRegion(int areaX, int areaY, int areaWidth, int areaHeight)
    {
        srcX = areaX;
        srcY = areaY;
        srcWidth = areaWidth;
        srcHeight = areaHeight;
        // The fields are stored before the notification, so an overriding notifyDest can read the
        // new region.
        notifyDest(srcX, srcY, srcWidth, srcHeight);
    }

    public void setMultiplier(int width)
    {
        divisor = width;
    }

    public int getAlignment()
    {
        return factor;
    }

    public boolean accepts(FISTrasterDest dest)
    {
        if (canAccept(dest)) {
            setDest(dest);
            return true;
        }

        return false;
    }

    public FISTrasterDest getNext()
    {
        return getDest();
    }

    public int getBits()
    {
        return bufferSize;
    }

    protected int computeStep(int length, int start, int end, int parts)
    {
        int step;
        // Splits length into parts and returns -1 if either is below 1; start and end are not
        // used. With divisor 8, length 100 and parts 3 give 33, rounded down to 32. No rounding
        // happens when the divisor is not below the step, so length 20 and parts 4 keep 5.
        if (length >= 1 && parts >= 1) {
            step = length / parts;
            if (divisor > 1 && divisor < step) {
                step = step / divisor * divisor;
            }
        } else {
            step = -1;
        }
        return step;
    }

    protected int computeRootStep(int size, int start, int end)
    {
        int step;
        if (size < 1) {
            step = -1;
        } else {
            // The square root is truncated: size 1000 gives 31, which divisor 8 rounds down to 24.
            step = (int) Math.sqrt(size);
            if (divisor > 1 && divisor < step) {
                step = step / divisor * divisor;
            }
        }
        return step;
    }

    protected int getQuarterLimit()
    {
        // Both limits derive from getMaxLimit, so overriding it rescales both; here they are 1024
        // and 2048.
        return getMaxLimit() / 4;
    }

    protected int getHalfLimit()
    {
        return getMaxLimit() / 2;
    }

    protected int getMaxLimit()
    {
        return 4096;
    }

    protected void setFactor(int value)
    {
        factor = value;
    }

    protected void notifyDest(int x, int y, int width, int height)
    {
        FISTrasterDest dest = getDest();
        // Only op destinations are told the region. Plain destinations, or no destination, receive
        // nothing.
        if (dest instanceof FISTrasterOpDest) {
            FISTrasterOpDest opDest = (FISTrasterOpDest) dest;
            opDest.setRegion(x, y, width, height);
        }
    }

    /**
     * Synchronized so that a destination set through accepts is visible to other threads calling
     * getNext.
     */
    protected synchronized FISTrasterDest getDest()
    {
        return destination;
    }

    protected synchronized void setDest(FISTrasterDest dest)
    {
        destination = dest;
    }

    protected boolean canAccept(FISTrasterDest dest)
    {
        return false;
    }

    protected synchronized float[] getFloatBuffer(int size)
    {
        // A cached array at least size long is reused as is, so it may be longer than requested
        // and still hold earlier data. A shorter one is freed and replaced. The int, short and
        // byte buffers follow the same rule.
        if (floatBuffer != null) {
            if (floatBuffer.length >= size) {
                return floatBuffer;
            }

            freeArray(floatBuffer);
            floatBuffer = null;
        }

        floatBuffer = allocFloats(size);
        return floatBuffer;
    }

    protected synchronized int[] getIntBuffer(int size)
    {
        if (intBuffer != null) {
            if (intBuffer.length >= size) {
                return intBuffer;
            }

            freeArray(intBuffer);
            intBuffer = null;
        }

        intBuffer = allocInts(size);
        return intBuffer;
    }

    protected synchronized short[] getShortBuffer(int size)
    {
        if (shortBuffer != null) {
            if (shortBuffer.length >= size) {
                return shortBuffer;
            }

            freeArray(shortBuffer);
            shortBuffer = null;
        }

        shortBuffer = allocShorts(size);
        return shortBuffer;
    }

    protected synchronized byte[] getByteBuffer(int size)
    {
        if (byteBuffer != null) {
            if (byteBuffer.length >= size) {
                return byteBuffer;
            }

            freeArray(byteBuffer);
            byteBuffer = null;
        }

        byteBuffer = allocBytes(size);
        return byteBuffer;
    }

    protected BaseFISTrasterOpDest(int bufferSize)
    {
        byteBuffer = null;
        shortBuffer = null;
        intBuffer = null;
        floatBuffer = null;
        destination = null;
        // Divisor 1 turns off rounding in the step helpers. srcWidth -1 marks that no region has
        // been set, which subclasses test with srcWidth > 0.
        divisor = 1;
        srcWidth = -1;
        this.bufferSize = bufferSize;
    }

    private FISTrasterDest destination;
    private float[] floatBuffer;
    private int[] intBuffer;
    private short[] shortBuffer;
    private byte[] byteBuffer;
    private int divisor;
    /**
     * Returned by getAlignment; the reducer sets it to its factor.
     */
    private int factor = 1;
    private int bufferSize;
    protected int srcHeight;
    protected int srcWidth;
    protected int srcY;
    protected int srcX;
}
