/*
 * Registry of saver classes keyed by lowercase format name, held in a lazily created singleton.
 * findSaver makes a fresh saver from the class name on every call. The annotation helpers use it
 * to write annotations either to a file or into a new in-memory buffer, and release the saver
 * afterwards.
 */
package sybeVel.doc.save;

import sybeVel.ByteFISTbuffer;
import sybeVel.LocalFISTenvironment;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class FISTdocSaveUtils {
    /**
     * Maps format names to fully qualified class names, not to instances.
     */
    private Hashtable saversByName;
    private static FISTdocSaveUtils instance;

    void instance_saveDocAnnots(Vector annots,int flags,String pageIp,File outFp) {
        FISTdocSaver fs = findSaver(pageIp);
        if ( fs == null ) {
            return;
        }
        if ( fs.supportsAnnotations()) {
            fs.setFile(outFp);
            fs.addAnnotations(annots,flags);
        }
        // release runs even when annotations are not supported.
        fs.release();
    }

    public static void saveAnnots(Vector annots,int flags,String pageIpFileName,File outFp) {
        getInstance().instance_saveDocAnnots(annots,flags,pageIpFileName,outFp);
    }

    /**
     * Returns null when no saver is found or it does not support annotations; otherwise returns
     * the buffer holding what addAnnotations wrote.
     */
    ByteFISTbuffer instance_saveDocAnnots(Vector annots,int flags,String pageIp) {
        FISTdocSaver saver = findSaver(pageIp);
        if ( saver == null) {
            return null;
        }
        ByteFISTbuffer buffer = null;
        if ( saver.supportsAnnotations() ) {
            buffer = new ByteFISTbuffer();
            saver.setWriter(buffer);
            saver.addAnnotations(annots,flags);
        }
        saver.release();
        return buffer;
    }

    public static ByteFISTbuffer buildAnnots(Vector annots,int flags,String pageIp) {
        return getInstance().instance_saveDocAnnots(annots,flags,pageIp);
    }

    public FISTdocSaver findSaver(String name) {
        if ( name == null) {
            return null;
        }
        // Keys are stored lowercase, so lookup ignores case: "PNG" finds the png saver.
        String s = (String)saversByName.get(name.toLowerCase());
        if ( s != null) {
            Object obj = LocalFISTenvironment.instantiate(s);
            // A class that loads but is not a FISTdocSaver yields null.
            if ( obj instanceof FISTdocSaver) {
                return (FISTdocSaver)obj;
            }
        }
        return null;
    }

    public static FISTdocSaver getSaver(String name) {
        return getInstance().findSaver(name);
    }

    FISTdocSaveUtils() {
        saversByName = new Hashtable();
        // Pairs of name and class name: each even entry is a key, and the odd entry after it is
        // its class.
        String[] x = {
            "tiff","sybeVel.doc.save.TiffFISTdocSaver",
            "png","sybeVel.doc.save.PngFISTdocSaver",
            "jpeg","sybeVel.doc.save.JpegFISTdocSaver",
            "modca","sybeVel.doc.save.ModcaFISTdocSaver",
            "dpview","sybeVel.doc.save.DpViewAnnotFISTdocSaver",
            "text","sybeVel.doc.save.TextFISTdocSaver"
        };
        for (int i = 0; i < x.length; i += 2) {
            saversByName.put(x[i],x[i + 1]);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized FISTdocSaveUtils getInstance() {
        if ( instance == null) {
            instance = new FISTdocSaveUtils();
        }
        return instance;
    }
}
