/*
 * Base for document content items: a name, type, URL, props and three string lists (keys, resource
 * names, attribute names), plus a page count. Subclasses set fields through the protected setters.
 * The public add methods grow each list by placing the new names ahead of the existing ones.
 * getAction reads the action named "act" from props, and getLink returns the part itself when it
 * is also a FISTdocLink, so callers need no cast.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;
import sybeVel.FISTpropsObj;

import java.net.URL;

public class BaseFISTdocPart extends BaseFIST implements FISTdocPart {

    private String name;
    private String type;
    private URL url;
    private String[] keys;
    private String[] resourceNames;
    private String[] attributeNames;
    private FISTpropsObj props = null;

    protected void dispose() {
        name = null;
        type = null;
        url = null;
        keys = null;
        resourceNames = null;
        attributeNames = null;
        props = null;
        super.dispose();
    }

    public synchronized FISTpropsObj getProps() {
        return props;
    }

    public synchronized String[] getAttributeNames() {
        return attributeNames;
    }

    public synchronized String[] getResourceNames() {
        return resourceNames;
    }

    public synchronized String[] getKeys() {
        return keys;
    }

    public synchronized URL getUrl() {
        return url;
    }

    public synchronized String getType() {
        return type;
    }

    public FISTdocLink getLink() {
        return (this instanceof FISTdocLink) ? (FISTdocLink) this : null;
    }

    /**
     * Returns null while no props are set.
     */
    public synchronized sybeVel.FISTaction getAction() {
        return (props != null) ? props.getAction("act") : null;
    }

    public int getNumPages() {
        return numPages;
    }

    /**
     * A part laid out on a page beside others is a piece of it and holds no page of its own: 0.
     */
    public void setNumPages(int count) {
        numPages = count;
    }

    /**
     * Starts at 1, so a part counts as one page until setNumPages changes it.
     */
    private int numPages = 1;

    public synchronized String getName() {
        return name;
    }

    /**
     * The first call stores the given array itself; later calls build a new array with the new
     * names first, so existing {"a"} plus {"b", "c"} gives {"b", "c", "a"}. Null input is ignored
     * and duplicates are kept.
     */
    public synchronized void addAttributeNames(String[] names) {
        if (names == null) return;
        if (attributeNames == null) {
            attributeNames = names;
        } else {
            String[] extattrnames = new String[names.length + attributeNames.length];
            System.arraycopy(names, 0, extattrnames, 0, names.length);
            System.arraycopy(attributeNames, 0, extattrnames, names.length, attributeNames.length);
            attributeNames = extattrnames;
        }
    }

    /**
     * Merges the same way as addAttributeNames, with the new names ahead of the old ones.
     */
    public synchronized void addResourceNames(String[] names) {
        if (names == null) return;
        if (resourceNames == null) {
            resourceNames = names;
        } else {
            String[] extnames = new String[names.length + resourceNames.length];
            System.arraycopy(names, 0, extnames, 0, names.length);
            System.arraycopy(resourceNames, 0, extnames, names.length, resourceNames.length);
            resourceNames = extnames;
        }
    }

    /**
     * Merges the same way; the parameter shadows the field, hence this.keys.
     */
    public synchronized void addKeys(String[] keys) {
        if (keys == null)  return;
        if (this.keys == null) {
            this.keys = keys;
        } else {
            String[] extkeys = new String[keys.length + this.keys.length];
            System.arraycopy(keys, 0, extkeys, 0, keys.length);
            System.arraycopy(this.keys, 0, extkeys, keys.length, this.keys.length);
            this.keys = extkeys;
        }
    }

    /**
     * Only the swap runs under the lock; the new props are referenced first and the old ones
     * dereferenced afterwards.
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
     * Replaces the list outright, discarding any names gathered by addAttributeNames.
     */
    protected synchronized void setAttributeNames(String[] names) {
        attributeNames = names;
    }

    protected synchronized void setResourceNames(String[] names) {
        resourceNames = names;
    }

    protected synchronized void setKeys(String[] keys) {
        this.keys = keys;
    }

    protected synchronized void setUrl(URL url) {
        this.url = url;
    }

    protected synchronized void setType(String type) {
        this.type = type;
    }

    protected synchronized void setName(String name) {
        this.name = name;
    }

    protected BaseFISTdocPart() {
    }
}
