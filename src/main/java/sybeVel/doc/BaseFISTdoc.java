/*
 * Holds a document's title, URL, key, name and props, plus ordered lists of parts, parts views and
 * views, and a table of named values. Subclasses fill it through the protected add and set
 * methods. Each add method references the new object, appends it under the object's lock, then
 * calls propagateChanges outside the lock. Only views are also passed to monitor, so
 * onLevelChanged can react to them. Public getters are synchronized and return null or -1 once
 * dispose has cleared the lists; several values may share one key.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class BaseFISTdoc extends BaseFIST implements FISTdoc {

    private String title;
    private URL url;
    private String key;
    /**
     * Created empty in the constructor and set to null by dispose; the count getters use that null
     * to report -1.
     */
    private Vector parts;
    private Vector partsViews;
    private Vector views;
    private FISTpropsObj props;
    /**
     * Maps each key to one value, or to a Vector once addValue has stored more than one value
     * under that key.
     */
    private Hashtable values;
    /**
     * Keys in the order addValue first saw them; a key is appended only when the table had no
     * entry for it, so each key appears once.
     */
    private Vector keyList;
    /**
     * Cached array form of keyList, rebuilt lazily by getPropertyNames and reset to null whenever
     * a new key arrives.
     */
    private String[] propertyNames;
    private String docName;

    /**
     * Empties and drops every collection before BaseFIST's own dispose runs; afterwards the add
     * methods store nothing, the count getters return -1 and getValues returns null.
     */
    protected void dispose() {
        docName = null;
        title = null;
        url = null;
        key = null;
        if (views != null) {
            views.removeAllElements();
            views = null;
        }
        if (partsViews != null) {
            partsViews.removeAllElements();
            partsViews = null;
        }
        if (parts != null) {
            parts.removeAllElements();
            parts = null;
        }
        props = null;
        if (values != null) {
            values.clear();
            values = null;
        }
        if (keyList != null) {
            keyList.removeAllElements();
            keyList = null;
        }
        propertyNames = null;
        super.dispose();
    }

    /**
     * A Vector entry is copied into a fresh array and a single entry is wrapped in a one-element
     * array; for example, after addValue("a", x) and addValue("a", y) this returns {x, y}. Returns
     * null for a null key, an unknown key or after dispose.
     */
    public synchronized Object[] getValues(String key) {
        if ((key != null) && (values != null)) {
            Object o = values.get(key);
            if (o != null) {
                Object[] oArray;
                if (o instanceof Vector) {
                    Vector v = (Vector) o;
                    oArray = new Object[v.size()];
                    v.copyInto(oArray);
                } else {
                    oArray = new Object[1];
                    oArray[0] = o;
                }
                return oArray;
            }
        }
        return null;
    }

    /**
     * Returns the cached array when present, so every caller receives the same array; an empty key
     * list gives null rather than an empty array.
     */
    public synchronized String[] getPropertyNames() {
        if (propertyNames != null) return propertyNames;
        else if ((keyList != null) && (keyList.size() > 0)) {
            propertyNames = new String[keyList.size()];
            keyList.copyInto(propertyNames);
            return propertyNames;
        }
        return null;
    }

    public synchronized FISTpropsObj getProps() {
        return props;
    }

    public synchronized FISTdocView getView(int index) {
        if ((views != null) && (index >= 0) && (index < views.size())) {
            return (FISTdocView) views.elementAt(index);
        }
        return null;
    }

    /**
     * -1 means dispose has run, which differs from 0 for a document that simply has no views yet.
     */
    public synchronized int getViewCount() {
        if (views == null) {
            return -1;
        } else {
            return views.size();
        }
    }

    public synchronized FISTdocPartsView getPartsView(int index) {
        if ((partsViews != null) && (index >= 0) && (index < partsViews.size())) {
            return (FISTdocPartsView) partsViews.elementAt(index);
        }
        return null;
    }

    public synchronized int getPartsViewCount() {
        if (partsViews == null) {
            return -1;
        } else {
            return partsViews.size();
        }
    }

    public synchronized FISTdocPart getPart(int index) {
        if ((parts != null) && (index >= 0) && (index < parts.size())) {
            return (FISTdocPart) parts.elementAt(index);
        }
        return null;
    }

    public synchronized int getPartCount() {
        if (parts == null) {
            return -1;
        } else {
            return parts.size();
        }
    }

    public synchronized String getKey() {
        return key;
    }

    public synchronized URL getUrl() {
        return url;
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized String getDocName() {
        return docName;
    }

    /**
     * Only a view held in views triggers propagateChanges; addView is the one add method that
     * calls monitor.
     */
    protected void onLevelChanged(FISTobj o) {
        boolean changed = false;
        // only changes in the FISTdocViews matter here
        if (o instanceof FISTdocView && views != null && views.contains(o)) {
            changed = true;
        }
        if (changed) propagateChanges();
    }

    /**
     * A null value is ignored, and a null key falls back to the title, then to an empty key. A
     * FISTobj value is referenced before it is stored. The first value under a key is stored bare
     * and the key is appended to keyList; a second value turns the entry into a Vector holding
     * both. A FISTdocResource value is attached to this document after the lock is released, and
     * propagateChanges runs even after dispose has dropped the table.
     */
    protected void addValue(String key, Object o) {
        if (o == null) return;
        if (key == null) key = title;
        if (key == null) key = "";
        if (o instanceof FISTobj) reference((FISTobj) o);
        synchronized (this) {
            if (values != null) {
                Object oo = values.get(key);
                if (oo == null) {
                    values.put(key, o);
                    keyList.addElement(key);
                    propertyNames = null;
                } else {
                    // several values under one key are kept in a Vector
                    Vector v;
                    if (oo instanceof Vector) v = (Vector) oo;
                    else {
                        v = new Vector();
                        v.addElement(oo);
                        values.put(key, v);
                    }
                    v.addElement(o);
                }
            }
        }
        if (o instanceof FISTdocResource) ((FISTdocResource) o).attach(this);
        propagateChanges();
    }

    /**
     * The new props are referenced before the swap and the old ones dereferenced after it, so only
     * the field exchange happens under the lock.
     */
    protected void setProps(FISTpropsObj props) {
        reference(props);
        FISTpropsObj old;
        synchronized (this) {
            old = this.props;
            this.props = props;
        }
        dereference(old);
    }

    /**
     * Unlike addPart and addPartsView, the view is also handed to monitor so that its changes
     * reach onLevelChanged.
     */
    protected void addView(FISTdocView v) {
        if (v == null) return;
        reference(v);
        synchronized (this) {
            if (views != null) {
                views.addElement(v);
            }
        }
        monitor(v);
        propagateChanges();
    }

    protected void addPartsView(FISTdocPartsView pv) {
        if (pv == null) return;
        reference(pv);
        synchronized (this) {
            if (partsViews != null) {
                partsViews.addElement(pv);
            }
        }
        propagateChanges();
    }

    protected void addPart(FISTdocPart p) {
        if (p == null) return;
        reference(p);
        synchronized (this) {
            if (parts != null) {
                parts.addElement(p);
            }
        }
        propagateChanges();
    }

    protected synchronized void setKey(String key) {
        this.key = key;
    }

    protected synchronized void setUrl(URL url) {
        this.url = url;
    }

    protected synchronized void setTitle(String title) {
        this.title = title;
    }

    protected synchronized void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * Starts with empty lists and an empty table so the add methods can store at once; the text
     * fields and props stay null until set.
     */
    protected BaseFISTdoc() {
        docName = null;
        title = null;
        url = null;
        key = null;
        parts = new Vector();
        partsViews = new Vector();
        views = new Vector();
        props = null;
        values = new Hashtable();
        keyList = new Vector();
        propertyNames = null;
    }
}
