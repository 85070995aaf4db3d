/*
 * Wraps one directory File for the directory-backed database, answering path and name from that
 * File and comparing by it. A null File is allowed and makes getPath, getName and getFile return
 * null.
 */
package sybeVel.db;

import sybeVel.BaseFIST;

import java.io.File;

class FileDirFISTdbContext
    extends BaseFIST
    implements FISTdbContext
{

    private File file;


    protected void dispose() {
        file = null;
        super.dispose();
    }


//  - FISTdbContext ----------------------------------------------------------

    public String getPath() {
        if (file == null)
            return null;
        else
        return file.getPath();
    }


    public String getName() {
        if (file == null)
            return null;
        else {
            // File.getName is empty for a root such as "/", so the full path is used as the name
            // instead.
            String result = file.getName();
            if (result == null || result.length() <= 0) {
                String path = file.getPath();
                if (path != null) {
                    result = path;
                }
            }
            return result;
        }
    }


//  - FISTobj -----------------------------------------------------------------

    public boolean equals(Object other) {
        // Two contexts with null Files are equal, and otherwise File.equals decides by pathname.
        if (other != null && other instanceof FileDirFISTdbContext) {
            if (file == null) {
                return ((FileDirFISTdbContext) other).file == null;
            }
            else {
                return file.equals(((FileDirFISTdbContext) other).file);
            }
        }
        else
            return false;
    }


//  - FileDirFISTdbContext ----------------------------------------------------

    File getFile() {
        // Package-private, so only classes in this package can reach the underlying File.
        return file;
    }


//  - FileDirFISTdbContext ----------------------------------------------------

    FileDirFISTdbContext(File file) {
        super();
        this.file = file;
    }

}
