/*
 * Static helpers for the file system: finding a temporary directory, listing drive roots by
 * letter, walking to a path's topmost ancestor and creating a directory chain.
 */
package sybeVel;

import java.io.File;
import java.util.Vector;

public class FISTfileUtils {

    public static String getTempDirectory() {
        try {
            String tmp = System.getProperty("java.io.tmpdir");
            if (tmp != null) return tmp;
        } catch (Exception ex) {
        }
        // Used when the java.io.tmpdir property is missing or cannot be read.
        String sep = File.separator;
        return new StringBuffer().append(sep).append("NetBrand").append(sep).append("temp").toString();
    }

    public static File[] listDrives(char aBeginDrive, char aEndDrive) {
        Vector drives = new Vector();
        char starting = Character.toUpperCase(aBeginDrive);
        char ending = Character.toUpperCase(aEndDrive);
        for (char drive = starting; drive <= ending; drive++) {
            // Builds a root such as C:\ for each letter in range; only those that exist as
            // directories are kept, and null is returned when none do.
            File dfile = new File(new StringBuffer().append("").append(drive).append(":\\").toString());
            if (dfile.isDirectory())
                drives.addElement(dfile);
        }
        if (drives.size() > 0) {
            File[] results = new File[drives.size()];
            drives.copyInto(results);
            drives.removeAllElements();
            return results;
        }
        // No drives found
        return null;
    }

    public static File getTopAncestor(File aFile) {
        if (aFile != null) {
            while (aFile != null) {
                String parent = aFile.getParent();
                // getParent is null at the first element of the path string, e.g. a/b/c yields a;
                // the disk is not consulted.
                if (parent == null) return aFile;
                aFile = new File(parent);
            }
        }
        return aFile;
    }

    public static boolean ensureDirectory(File aDirectory, boolean aCreate) {
        if (aDirectory == null)
            return false;
        if (aDirectory.isDirectory())
            return true;
        if (aCreate) {
            // Parents are created first by recursion; a path with no parent part, such as a bare
            // name, is never created and gives false.
            String parent = aDirectory.getParent();
            if (parent != null) {
                File parentFile = new File(parent);
                if (ensureDirectory(parentFile, true))
                    return aDirectory.mkdir();
            }
        }
        return false;
    }
}
