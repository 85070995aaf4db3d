/*
 * Document part that groups other parts, each paired with a placement. The parts and placements
 * lists are parallel and are filled together by addPart under one lock, so the same index in
 * getPart and getPlacement refers to one pair. After dispose both lists are gone and getPartCount
 * returns -1.
 */
package sybeVel.doc;

import java.util.Vector;

public class BaseFISTdocPartsView extends BaseFISTdocPart implements FISTdocPartsView {

    private Vector parts;
    private Vector placements;

    protected void dispose() {
        if (parts != null) {
            parts.removeAllElements();
            parts = null;
        }
        if (placements != null) {
            placements.removeAllElements();
            placements = null;
        }
        super.dispose();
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

    public synchronized int getPartCount() {
        if (parts == null) return -1;
        return parts.size();
    }

    /**
     * A null part is skipped, but the placement is not checked, so getPlacement may return null
     * for a stored part. propagateChanges runs even when dispose has dropped the lists.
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

    protected BaseFISTdocPartsView() {
        parts = new Vector();
        placements = new Vector();
    }
}
