/*
 * Named view of a document with a URL and an ordered list of pages. addPage references each page
 * and appends it under the lock, getPage and getPageCount read the list, and dispose empties and
 * drops it. BaseFISTdoc.addView passes each view to monitor, and its onLevelChanged reacts to
 * changes from views it holds.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;

import java.net.URL;
import java.util.Vector;

public class BaseFISTdocView extends BaseFIST implements FISTdocView {

    private URL url;
    private String name;
    private Vector pages;

    protected void dispose() {
        name = null;
        url = null;
        if (pages != null) {
            pages.removeAllElements();
            pages = null;
        }
        super.dispose();
    }

    public synchronized FISTdocViewPage getPage(int index) {
        if ((pages != null) && (index >= 0) && (index < pages.size())) {
            return (FISTdocViewPage) pages.elementAt(index);
        }
        return null;
    }

    /**
     * -1 means dispose has run; 0 means no pages yet.
     */
    public synchronized int getPageCount() {
        if (pages == null) return -1;
        return pages.size();
    }

    public synchronized URL getUrl() {
        return url;
    }

    public synchronized String getName() {
        return name;
    }

    /**
     * A null page is ignored. After dispose the page is no longer stored, but propagateChanges still runs,
     * outside the lock.
     */
    protected void addPage(FISTdocViewPage p) {
        if (p == null) return;
        reference(p);
        synchronized (this) {
            if (pages != null) {
                pages.addElement(p);
            }
        }
        propagateChanges();
    }

    protected synchronized void setUrl(URL url) {
        this.url = url;
    }

    protected synchronized void setName(String name) {
        this.name = name;
    }

    protected BaseFISTdocView() {
        pages = new Vector();
    }
}
