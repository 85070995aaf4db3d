/*
 * Named resource that gathers values from documents. attach records the document it belongs to,
 * applyTo sets further documents, and collectValues merges what each of them returns from
 * getValues for a key. Names are kept in an insertion-ordered list without duplicates and exposed
 * through a cached array. BaseFISTdoc.addValue calls attach when a FISTdocResource is stored as a
 * value.
 */
package sybeVel.doc;

import sybeVel.BaseFIST;
import sybeVel.FISTsysUtils;

import java.util.Vector;

public class BaseFISTdocResource extends BaseFIST implements FISTdocResource {

    private String[] names;
    private FISTdoc[] docs;
    private Vector nameList;
    private FISTdoc attached = null;

    protected void dispose() {
        attached = null;
        if (nameList != null) {
            nameList.removeAllElements();
            nameList = null;
        }
        names = null;
        docs = null;
        super.dispose();
    }

    /**
     * Stores the given array as passed and reports whether it differs from the previous one
     * according to FISTsysUtils.equalArrays.
     */
    public synchronized boolean applyTo(FISTdoc[] docs) {
        boolean changed = !FISTsysUtils.equalArrays(docs, this.docs);
        this.docs = docs;
        return changed;
    }

    /**
     * Rebuilds the cached array only after addName has reset it; returns null while no name has
     * ever been added.
     */
    public synchronized String[] getNames() {
        if (names != null) {
            return names;
        } else if (nameList != null) {
            names = new String[nameList.size()];
            nameList.copyInto(names);
            return names;
        } else {
            return null;
        }
    }

    public synchronized void attach(FISTdoc doc) {
        attached = doc;
    }

    // merges the values of the attached doc and of all applied docs
    protected Object[] collectValues(String key) {
        // Values from the attached doc come first, then those of each applied doc in order; null
        // docs and null results are skipped. When only one source yields values, its array is
        // returned as is; otherwise the arrays are concatenated, so [a] and [b, c] give [a, b, c].
        Object[] list0 = null;
        FISTdoc doc = getAttached();
        if (doc != null) {
            list0 = doc.getValues(key);
        }
        FISTdoc[] docs = getDocs();
        if (docs != null) {
            Object[] listI;
            Vector list = null;
            for (int i = 0; i < docs.length; i++) {
                doc = docs[i];
                if (doc != null) {
                    listI = doc.getValues(key);
                    if (listI != null) {
                        if (list0 == null) {
                            list0 = listI;
                        } else {
                            if (list == null) {
                                list = new Vector();
                                list.addElement(list0);
                            }
                            list.addElement(listI);
                        }
                    }
                }
            }
            // Two passes: the first sums the lengths to size the result, the second copies each
            // array at the running offset d.
            if (list != null) {
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    count += ((Object[]) list.elementAt(i)).length;
                }
                Object[] res = new Object[count];
                int d = 0;
                for (int i = 0; i < list.size(); i++) {
                    listI = (Object[]) list.elementAt(i);
                    System.arraycopy(listI, 0, res, d, listI.length);
                    d += listI.length;
                }
                return res;
            }
            return list0;
        }
        return list0;
    }

    protected synchronized FISTdoc[] getDocs() {
        return docs;
    }

    /**
     * Null and repeated names are ignored; a new name clears the cached array so that getNames
     * rebuilds it.
     */
    protected synchronized void addName(String name) {
        if (name == null) {
            return;
        }
        if (nameList == null) {
            nameList = new Vector();
        } else if (nameList.contains(name)) return;
        nameList.addElement(name);
        names = null;
    }
    protected synchronized FISTdoc getAttached() {
        return attached;
    }

    protected BaseFISTdocResource() {
        nameList = null;
        names = null;
        docs = null;
    }
}
