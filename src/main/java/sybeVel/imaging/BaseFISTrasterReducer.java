/*
 * Shrinks regions and edges by an integer factor, rounding up, for a stage that scales its source
 * down. Regions passed downstream have their width and height divided this way, and setFactorValue
 * also publishes the factor as the alignment. The factor starts at 0 and every helper divides by
 * it, so setFactorValue must be called with at least 1 first.
 */
package sybeVel.imaging;

public class BaseFISTrasterReducer extends BaseFISTrasterOpDest {

    protected int reduceDimensions(int length, int start, int end, int parts)
    {
        // start and end are reduced before the call, but the step helpers ignore them, so only
        // length and parts decide the result.
        return computeStep(length, (start + factor2 - 1) / factor2, (end + factor2 - 1) / factor2, parts);
    }

    protected int reduceRootDimensions(int size, int start, int end)
    {
        return computeRootStep(size, (start + factor2 - 1) / factor2, (end + factor2 - 1) / factor2);
    }

    protected int reduceSpanX(int value)
    {
        int result = value;
        // Before setRegion, srcWidth is -1 and the value passes through.
        if (srcWidth > 0) {
            result = reduceEdge(value, super.srcY);
        }

        return result;
    }

    protected int reduceSpanY(int value)
    {
        int result = value;
        if (srcWidth > 0) {
            result = reduceEdgeOther(value, srcX);
        }

        return result;
    }

    protected int reduceDimension(int value)
    {
        return (value + factor2 - 1) / factor2;
    }

    protected int reduceCeil(int value)
    {
        return (value + factor2 - 1) / factor2;
    }

    protected int reduceEdge(int value, int origin)
    {
        int result = value;
        int offset = value - origin;
        // Only the part past origin is divided, rounding up: origin 10, factor 4 and value 21 give
        // offset 11, so 10+3 = 13. Values at or before origin come back unchanged.
        if (offset > 0) {
            result = origin + (offset + factor2 - 1) / factor2;
        }

        return result;
    }

    protected int reduceEdgeOther(int value, int origin)
    {
        int result = value;
        int offset = value - origin;
        if (offset > 0) {
            result = origin + (offset + factor2 - 1) / factor2;
        }

        return result;
    }

    protected void notifyDest(int x, int y, int width, int height)
    {
        // Sizes are divided rounding up, so a width of 10 with factor 4 becomes 3; the position is
        // passed unchanged.
        super.notifyDest(x, y, (width + (factor2 - 1)) / factor2, (height + (factor2 - 1)) / factor2);
    }

    protected int getFactor()
    {
        return factor2;
    }

    protected void setFactorValue(int value)
    {
        factor2 = value;
        setFactor(factor2);
    }

    protected BaseFISTrasterReducer(int bufferSize)
    {
        super(bufferSize);
    }

    private int factor2;
}
