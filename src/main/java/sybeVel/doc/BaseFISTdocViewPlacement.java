/*
 * Placement values that pages and parts views pair with each part: content, opacity, composite
 * mode, rotation, size and position. Plain values use synchronized setters named store..., while
 * size and position are exchanged with a reference before and a dereference after the locked swap.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;

/**
 * Holds content with its opacity, composite mode, rotation, size and position. Size and position
 * are reference counted, while content is not.
 */
public class BaseFISTdocViewPlacement extends BaseFIST implements FISTdocViewPlacement {

    private Object content;
    private double opacity;
    private int compositeMode;
    private int rotation;
    private FISTdimension size;
    private FISTposition position = null;

    /**
     * Drops the fields without dereferencing size or position.
     */
    protected void dispose() {
        position = null;
        size = null;
        content = null;
        super.dispose();
    }

    public synchronized Object getContent() {
        return content;
    }

    public synchronized double getOpacity() {
        return opacity;
    }

    public synchronized int getCompositeMode() {
        return compositeMode;
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized FISTdimension getSize() {
        return size;
    }

    public synchronized FISTposition getPosition() {
        return position;
    }

    protected synchronized void setContent(Object o) {
        content = o;
    }

    protected synchronized void storeOpacity(double opacity) {
        this.opacity = opacity;
    }

    protected synchronized void storeCompositeMode(int compositeMode) {
        this.compositeMode = compositeMode;
    }

    protected synchronized void storeRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Only the field exchange runs under the lock; passing null clears the size, and the previous
     * size is still dereferenced.
     */
    protected void setSize(FISTdimension size) {
        reference(size);
        FISTdimension old;
        synchronized (this) {
            old = this.size;
            this.size = size;
        }
        dereference(old);
    }

    protected void setPosition(FISTposition position) {
        reference(position);
        FISTposition old;
        synchronized (this) {
            old = this.position;
            this.position = position;
        }
        dereference(old);
    }

    protected BaseFISTdocViewPlacement() {
        // Position is already null from its field initializer, so only the other fields are set
        // here.
        size = null;
        rotation = 0;
        compositeMode = 0;
        // Opacity starts at 1.0 while rotation and composite mode start at 0, so a placement whose
        // setters were never called reports these values.
        opacity = 1.0d;
        content = null;
    }
}
