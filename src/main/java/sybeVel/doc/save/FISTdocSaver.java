/*
 * Contract for a document writer. The output target is set with setWriter, setOutputStream,
 * setFile or setUrl, and then documents or annotations are written in the saver's format. The
 * format name and file extension identify the saver, and canSave and acceptsObject let callers
 * check their input first.
 */
package sybeVel.doc.save;

import sybeVel.ByteFISTwriter;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

public interface FISTdocSaver extends FISTobj {
    String getFormatName();
    String getFileExtension();
    void addAnnotations(Vector annots,int flags);
    void saveDocuments(FISTdoc[] docs,FISTdocSpec[] specs,boolean skipAnnots,boolean async);
    /**
     * specGroups holds one array of specs per document.
     */
    void saveViewableDocuments(FISTdoc[] docs,FISTdocViewableSpec[][] specGroups);
    void saveDocs(FISTdoc[] docs);
    void saveDocument(FISTdoc doc,FISTdocSpec spec,boolean skipAnnots,boolean async);
    void saveViewableDocument(FISTdoc doc,FISTdocViewableSpec[] specs);
    void writeDocument(FISTdoc doc);
    boolean supportsAnnotations();
    void setWriter(ByteFISTwriter writer);
    void setOutputStream(OutputStream outputStream);
    void setFile(File file);
    void setUrl(URL url);
    void setProgress(FISTprogress progress);
    boolean acceptsObject(Object obj);
    boolean canSave(FISTdoc doc);
}
