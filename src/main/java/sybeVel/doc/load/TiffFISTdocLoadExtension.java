/*
 * Chain of extensions holding keyed byte entries, linked through getNextExtension.
 */
package sybeVel.doc.load;

import java.util.Vector;

public interface TiffFISTdocLoadExtension {
    Vector getEntries();
    void setEntry(int key ,byte[] data);
    TiffFISTdocLoadExtension getNextExtension();
    int[] getCounts();
}
