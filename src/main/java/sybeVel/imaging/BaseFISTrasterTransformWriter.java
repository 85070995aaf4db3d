package sybeVel.imaging;

/**
 * Forwards every call to next. Rotation calls also re-express the current transform span in the
 * new orientation.
 */
public class BaseFISTrasterTransformWriter implements FISTrasterTransformWriter {

    public void write(FISTrasterTransform transform)
    {
        next.write(transform);
    }

    public void writePosition(int x, int y)
    {
        next.writePosition(x, y);
    }

    public void writeDpi(double dpi)
    {
        next.writeDpi(dpi);
    }

    public void writeRotatedPage(int page)
    {
        // The span is adjusted only when enabled and a transform is set. Otherwise the page is
        // just forwarded.
        boolean enabled = isTransformEnabled();
        if (enabled && transform != null) {
            int spanX = transform.getSpanX();
            int spanY = transform.getSpanY();
            // Rotate the span back by the current angle
            switch (transform.getDepth()) {
                case 90: {
                    int tmp = spanX;
                    spanX = spanY;
                    spanY = -tmp;
                    break;
                }
                case 180: {
                    spanX = -spanX;
                    spanY = -spanY;
                    break;
                }
                case 270: {
                    int tmp = spanX;
                    spanX = -spanY;
                    spanY = tmp;
                    break;
                }
                default: {
                    break;
                }
            }

            // The span is reread from the transform's depth after this call. If that depth is
            // unchanged, the span comes out as it went in, but writeBegin and writeSpan are still
            // emitted.
            next.writeRotatedPage(page);
            // Rotate it again by the angle in effect after the call
            switch (transform.getDepth()) {
                case 90: {
                    int tmp = spanX;
                    spanX = -spanY;
                    spanY = tmp;
                    break;
                }
                case 180: {
                    spanX = -spanX;
                    spanY = -spanY;
                    break;
                }
                case 270: {
                    int tmp = spanX;
                    spanX = spanY;
                    spanY = -tmp;
                    break;
                }
                default: {
                    break;
                }
            }

            next.writeBegin();
            next.writeSpan(spanX, spanY);
        } else {
            next.writeRotatedPage(page);
        }

        // onFinish runs only when transforms are disabled.
        if (!enabled) {
            this.onFinish();
        }
    }

    public void writeFlip(boolean horizontal, boolean vertical)
    {
        next.writeFlip(horizontal, vertical);
    }

    public void writeQuality(int quality)
    {
        next.writeQuality(quality);
    }

    public void writeDepth(int depth)
    {
        next.writeDepth(depth);
    }

    public void writeSpan(int spanX, int spanY)
    {
        next.writeSpan(spanX, spanY);
    }

    public void writeScaled(double scale)
    {
        // The scale is multiplied by getScaleFactor, which is 1 in the base class, so the value
        // passes through unchanged there.
        next.writeScaled(this.getScaleFactor() * scale);
    }

    public void writeDpiFactor(double factor)
    {
        next.writeDpiFactor(factor);
    }

    public void writeRotation(int angle)
    {
        boolean enabled = isTransformEnabled();
        if (enabled && transform != null) {
            int current = transform.getDepth();
            // When the angle equals the current one, no span is written and only the rotation is
            // forwarded.
            if (angle != current) {
                int spanX = transform.getSpanX();
                int spanY = transform.getSpanY();
                // Rotate the span back by the current angle, then forward by the new one
                switch (current) {
                    case 90: {
                        int tmp = spanX;
                        spanX = spanY;
                        spanY = -tmp;
                        break;
                    }
                    case 180: {
                        spanX = -spanX;
                        spanY = -spanY;
                        break;
                    }
                    case 270: {
                        int tmp = spanX;
                        spanX = -spanY;
                        spanY = tmp;
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // Example: span (3,1) at 90 turned to 180. Undoing 90 gives (1,-3), and applying
                // 180 gives (-1,3).
                switch (angle) {
                    case 90: {
                        int tmp = spanX;
                        spanX = -spanY;
                        spanY = tmp;
                        break;
                    }
                    case 180: {
                        spanX = -spanX;
                        spanY = -spanY;
                        break;
                    }
                    case 270: {
                        int tmp = spanX;
                        spanX = spanY;
                        spanY = -tmp;
                        break;
                    }
                    default: {
                        break;
                    }
                }

                next.writeBegin();
                next.writeSpan(spanX, spanY);
            }
        }

        // The rotation is forwarded after the adjusted span, whether or not a span was written.
        next.writeRotation(angle);
        if (!enabled) {
            this.onFinish();
        }
    }

    public void writeMirror(boolean horizontal, boolean vertical)
    {
        next.writeMirror(horizontal, vertical);
    }

    public void writeBegin()
    {
        next.writeBegin();
    }

    public void writeEnd()
    {
        next.writeEnd();
    }

    public void writeClip(int x, int y)
    {
        next.writeClip(x, y);
    }

    public void writeFlush()
    {
        next.writeFlush();
    }

    public void writeRegion(int x, int y)
    {
        next.writeRegion(x, y);
    }

    public void writeCommit()
    {
        next.writeCommit();
    }

    public void writeResolution(double horizontal, double vertical)
    {
        next.writeResolution(horizontal, vertical);
    }

    protected void onFinish()
    {
    }

    protected boolean isTransformEnabled()
    {
        return true;
    }

    protected double getScaleFactor()
    {
        return 1;
    }

    protected void setTransform(FISTrasterTransform transform)
    {
        this.transform = transform;
    }

    protected BaseFISTrasterTransformWriter(FISTrasterTransformWriter next)
    {
        super();
        transform = null;
        this.next = next;
    }

    private FISTrasterTransform transform;
    private FISTrasterTransformWriter next;
}
