/*
 * Forwards each transform call to the next writer in a chain and changes only rotation and scale.
 * When a transform is attached and the rotation changes, it treats that transform's width and
 * height as an offset vector. It undoes the old angle on that vector, applies the new angle, and
 * sends clearRanges and the new offset: after the rotation in rotateBy, and before it in
 * setRotation. setScale multiplies by getScaleFactor, and setZoom goes through setScale. When
 * isTransformEnabled returns false, calls pass straight through and the onFinish hook runs
 * afterwards.
 */
package sybeVel.imaging;

public class BaseFISTrasterTransformWriter implements FISTrasterTransformWriter {

    public void write(FISTrasterTransform transform)
    {
        next.write(transform);
    }

    public void translate(int x, int y)
    {
        next.translate(x, y);
    }

    public void scaleBy(double dpi)
    {
        next.scaleBy(dpi);
    }

    public void rotateBy(int page)
    {
        // The angle comes from the attached transform's getDepth, read before and after the call
        // is forwarded. The two readings decide how the offset turns.
        boolean enabled = isTransformEnabled();
        if (enabled && transform != null) {
            int spanX = transform.getWidth();
            int spanY = transform.getHeight();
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
            // unchanged, the span comes out as it went in, but clearRanges and setOffset are still
            // emitted.
            next.rotateBy(page);
            // Rotate it again by the angle in effect after the call
            switch (transform.getDepth()) {
                // Applying 90 turns (a, b) into (-b, a), the reverse of the undo step, so (10,
                // -40) returns to (40, 10).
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

            next.clearRanges();
            next.setOffset(spanX, spanY);
        } else {
            next.rotateBy(page);
        }

        // onFinish runs only when transforms are disabled, after the plain rotation has been
        // forwarded.
        if (!enabled) {
            this.onFinish();
        }
    }

    public void toggleFlip(boolean horizontal, boolean vertical)
    {
        next.toggleFlip(horizontal, vertical);
    }

    public void setOffsetY(int quality)
    {
        next.setOffsetY(quality);
    }

    public void setOffsetX(int depth)
    {
        next.setOffsetX(depth);
    }

    public void setOffset(int spanX, int spanY)
    {
        next.setOffset(spanX, spanY);
    }

    public void setScale(double scale)
    {
        // getScaleFactor is 1 here, so the scale is forwarded unchanged unless a subclass
        // overrides it.
        next.setScale(this.getScaleFactor() * scale);
    }

    /** Without a display there is no pixel scale: the zoom is the scale */
    public void setZoom(double zoom)
    {
        setScale(zoom);
    }

    public void setSkew(double factor)
    {
        next.setSkew(factor);
    }

    public void setRotation(int angle)
    {
        boolean enabled = isTransformEnabled();
        if (enabled && transform != null) {
            int current = transform.getDepth();
            // An unchanged angle sends no clearRanges and no offset, but the rotation is still
            // forwarded below. Going from 90 to 180 with a 40 by 10 span: undoing 90 gives (10,
            // -40), and applying 180 gives (-10, 40).
            if (angle != current) {
                int spanX = transform.getWidth();
                int spanY = transform.getHeight();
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

                next.clearRanges();
                next.setOffset(spanX, spanY);
            }
        }

        // Forwarded in every case and after any offset change, whereas rotateBy forwards the
        // rotation before it computes the new offset.
        next.setRotation(angle);
        if (!enabled) {
            this.onFinish();
        }
    }

    public void setFlip(boolean horizontal, boolean vertical)
    {
        next.setFlip(horizontal, vertical);
    }

    public void clearRanges()
    {
        next.clearRanges();
    }

    public void clearYRangeIfSet()
    {
        next.clearYRangeIfSet();
    }

    public void setYRange(int x, int y)
    {
        next.setYRange(x, y);
    }

    public void clearXRangeIfSet()
    {
        next.clearXRangeIfSet();
    }

    public void setXRange(int x, int y)
    {
        next.setXRange(x, y);
    }

    public void resetZoom()
    {
        next.resetZoom();
    }

    public void setZoomRange(double horizontal, double vertical)
    {
        next.setZoomRange(horizontal, vertical);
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

    /**
     * Every method calls next without a null check, so next must be non-null. The transform stays
     * null until setTransform is called, and until then rotations pass straight through.
     */
    protected BaseFISTrasterTransformWriter(FISTrasterTransformWriter next)
    {
        super();
        transform = null;
        this.next = next;
    }

    private FISTrasterTransform transform;
    private FISTrasterTransformWriter next;
}
