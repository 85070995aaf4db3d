/*
 * Read-only handle on one file of the directory-backed database. It reports the File's path and
 * name, opens the file as a FileInputStream, and compares by pathname. A null File makes the
 * accessors return null.
 */
package sybeVel.db;

import sybeVel.BaseFIST;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDirFISTdbFile
    extends BaseFIST
    implements FISTdbFile
{

    private File file;


    protected void dispose() {
        file = null;
        super.dispose();
    }


//  - FISTdbFile --------------------------------------------------------------

    public InputStream openStream() {
        if (file == null)
            return null;
        // A missing or unreadable path, or one that names a directory, throws
        // FileNotFoundException, which is an IOException and becomes null here. The caller must
        // close any stream it gets back.
        try {
            return new FileInputStream(file);
        }
        catch (IOException e) {
            return null;
        }
    }


    public String getPath() {
        if (file == null)
            return null;
        else
            return file.getPath();
    }


    public String getName() {
        if (file == null)
            return null;
        else
            return file.getName();
    }


//  - FISTobj -----------------------------------------------------------------

    public boolean equals(Object other) {
        if (other != null && other instanceof FileDirFISTdbFile) {
            if (file == null) {
                return ((FileDirFISTdbFile) other).file == null;
            }
            else {
                return file.equals( ((FileDirFISTdbFile) other).file );
            }
        }
        else
            return false;
    }


//- FileDirFISTdbFile -------------------------------------------------------

    File getFile() {
        return file;
    }


    /**
     * Package-private; instances come from FileDirFISTdb, which does not check that the file
     * exists.
     */
    FileDirFISTdbFile(File file) {
        super();
        this.file = file;
    }

}
