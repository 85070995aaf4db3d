/*
 * One page of a view: name, URL, props, size, scale, a clipping flag, label, resource and property
 * name arrays, and parts laid out by parallel placements. addPart appends a part and its placement
 * together under one lock, so equal indexes in getPart and getPlacement form one pair. Props and
 * size are swapped with a reference before and a dereference after the locked step. getLink treats
 * a page whose only part is a link as a link page, and getAction reads the "act" action from
 * props.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;
import sybeVel.FISTdimension;
import sybeVel.FISTpropsObj;

import java.net.URL;
import java.util.Vector;

public class BaseFISTdocViewPage extends BaseFIST implements FISTdocViewPage {

    private URL url;
    private String name;
    private FISTpropsObj props;
    private String[] propertyNames;
    private String[] resourceNames;
    private String[] labels;
    /**
     * Parallel lists: entry i of placements places entry i of parts.
     */
    private Vector placements;
    private Vector parts;
    private FISTdimension size;
    private double scale;
    private boolean clipped;

    protected void dispose() {
        name = null;
        url = null;
        size = null;
        if (parts != null) {
            parts.removeAllElements();
            parts = null;
        }
        if (placements != null) {
            placements.removeAllElements();
            placements = null;
        }
        labels = null;
        resourceNames = null;
        propertyNames = null;
        props = null;
        super.dispose();
    }

    public synchronized FISTpropsObj getProps() {
        return props;
    }

    public synchronized String[] getPropertyNames() {
        return propertyNames;
    }

    public synchronized String[] getResourceNames() {
        return resourceNames;
    }

    public synchronized String[] getLabels() {
        return labels;
    }

    public synchronized FISTdocViewPlacement getPlacement(int index) {
        if ((placements != null) && (index >= 0) && (index < placements.size())) {
            return (FISTdocViewPlacement) placements.elementAt(index);
        }
        return null;
    }

    public synchronized FISTdocPart getPart(int index) {
        if ((parts != null) && (index >= 0) && (index < parts.size())) {
            return (FISTdocPart) parts.elementAt(index);
        }
        return null;
    }

    /**
     * -1 after dispose, 0 for a page without parts.
     */
    public synchronized int getPartCount() {
        if (parts == null) return -1;
        return parts.size();
    }

    public synchronized boolean isClipped() {
        return clipped;
    }

    public synchronized FISTdimension getSize() {
        return size;
    }

    /**
     * Returns the link only when the page holds exactly one part and that part is a FISTdocLink;
     * the nested synchronized calls reenter the lock already held.
     */
    public synchronized FISTdocLink getLink() {
        return (getPartCount() == 1 && getPart(0) instanceof FISTdocLink) ? (FISTdocLink) getPart(0) : null;
    }

    /**
     * Null when no props are set.
     */
    public synchronized sybeVel.FISTaction getAction() {
        return (props != null) ? props.getAction("act") : null;
    }

    public synchronized double getScale() {
        return scale;
    }

    public synchronized URL getUrl() {
        return url;
    }

    public synchronized String getName() {
        return name;
    }

    protected void setProps(FISTpropsObj props) {
        reference(props);
        FISTpropsObj old;
        synchronized (this) {
            old = this.props;
            this.props = props;
        }
        dereference(old);
    }

    protected synchronized void setPropertyNames(String[] propertyNames) {
        this.propertyNames = propertyNames;
    }

    protected synchronized void setResourceNames(String[] resourceNames) {
        this.resourceNames = resourceNames;
    }

    protected synchronized void setLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * A null part is skipped, but a null placement is stored, so getPlacement can return null at a
     * valid index. After dispose nothing is stored, yet propagateChanges still runs.
     */
    protected void addPart(FISTdocPart part, FISTdocViewPlacement placement) {
        if (part == null) return;
        reference(part);
        reference(placement);
        synchronized (this) {
            if ((parts != null) && (placements != null)) {
                parts.addElement(part);
                placements.addElement(placement);
            }
        }
        propagateChanges();
    }

    protected synchronized void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    /**
     * Same exchange as setProps: the new size is referenced first and the old one dereferenced
     * after the lock is released.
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

    protected synchronized void setScale(double scale) {
        this.scale = scale;
    }

    protected synchronized void setUrl(URL url) {
        this.url = url;
    }

    protected synchronized void setName(String name) {
        this.name = name;
    }

    /**
     * Defaults are no size, scale 0.0, not clipped, and no props.
     */
    protected BaseFISTdocViewPage() {
        size = null;
        scale = 0.00d;
        clipped = false;
        props = null;
        // Lists start empty so addPart can store at once; dispose later sets them to null.
        parts = new Vector();
        placements = new Vector();
    }
}
