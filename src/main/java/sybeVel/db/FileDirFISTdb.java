/*
 * Maps the database onto the file system: a context wraps a directory and a file entry wraps a
 * regular file. Each query builds new wrapper objects from java.io.File paths. The listing methods
 * read a directory once and keep only files or only subdirectories, and getParentContext climbs by
 * path and stops at the root given to the constructor. A method that takes a context returns null
 * unless the context is a FileDirFISTdbContext with a non-null File.
 */
package sybeVel.db;

import java.io.File;

/**
 * This implementation of the FISTdb interface implements the interface
 * methods in terms of directories and any file underlying. All properties
 * are ignored. Operations that modify the contents of the database will
 * not be supported.
 */
public class FileDirFISTdb
    extends BaseFISTdb
{

    private File rootFile;


    protected void dispose() {
        rootFile = null;
        super.dispose();
    }


    public FISTdbContext getContext(File dir) {
        // Builds a new wrapper on each call; contexts compare by their File, not by identity.
        return new FileDirFISTdbContext(dir);
    }


//  - FISTobj -----------------------------------------------------------------

    public boolean equals(Object other) {
        // File.equals compares abstract pathnames, so roots that name one directory by different
        // paths, such as "data" and "./data", count as different databases.
        if (other != null && other instanceof FileDirFISTdb) {
            if (rootFile == null) {
                return (((FileDirFISTdb) other).rootFile) == null;
            }
            else {
                return rootFile.equals( ((FileDirFISTdb) other).rootFile );
            }
        }
        else
            return false;
    }


    public int hashCode() {
        // Consistent with equals: based on the root, or 0 when it is null.
        return (rootFile == null) ? 0 : rootFile.hashCode();
    }


//  - FISTdb ------------------------------------------------------------------

    public FISTdbFileSet listFiles(FISTdbContext context) {
        if (context == null || !(context instanceof FileDirFISTdbContext))
            return null;
        File dir = ((FileDirFISTdbContext) context).getFile();
        if (dir == null)
            return null;
        // list() returns null when dir is not a directory or cannot be read; this is passed on as
        // null rather than as an empty set.
        String[] childnames = dir.list();
        if (childnames == null)
            return null;
        // Sized for every entry; commit marks the set complete once only files remain.
        StdFISTdbFileSet result = new StdFISTdbFileSet(childnames.length);
        for (int i = 0; i < childnames.length; ++i) {
            File child = new File(dir, childnames[i]);
            // Subdirectories are skipped, and isFile is also false for an entry removed between
            // listing and this check.
            if (child.isFile())
                result.add(new FileDirFISTdbFile(child));
        }
        result.commit();
        return result;
    }


    public FISTdbFile getFile(FISTdbContext context, String filename) {
        if (context == null || !(context instanceof FileDirFISTdbContext))
            return null;
        File dir = ((FileDirFISTdbContext) context).getFile();
        if (dir == null)
            return null;
        // The file's existence is not checked, so a missing name still gives a file object; its
        // openStream then returns null.
        File file = new File(dir, filename);
        return new FileDirFISTdbFile(file);
    }


    public FISTdbContextSet listContexts(FISTdbContext context) {
        if (context == null || !(context instanceof FileDirFISTdbContext))
            return null;
        File dir = ((FileDirFISTdbContext) context).getFile();
        if (dir == null)
            return null;
        String[] childnames = dir.list();
        if (childnames == null)
            return null;
        StdFISTdbContextSet result = new StdFISTdbContextSet(
            childnames.length
        );
        for (int i = 0; i < childnames.length; ++i) {
            File child = new File(dir, childnames[i]);
            // Only subdirectories become contexts, mirroring the regular-file filter in listFiles.
            if (child.isDirectory())
                result.add(new FileDirFISTdbContext(child));
        }
        result.commit();
        return result;
    }


    public FISTdbContext getChildContext(
        FISTdbContext context, String childname ) {
        if (context == null || !(context instanceof FileDirFISTdbContext))
            return null;
        File dir = ((FileDirFISTdbContext) context).getFile();
        if (dir == null)
            return null;
        // The child need not exist; a caller finds out only when listing it returns null.
        File child = new File(dir, childname);
        return new FileDirFISTdbContext(child);
    }


    public FISTdbContext getParentContext(FISTdbContext context) {
        if (context == null || !(context instanceof FileDirFISTdbContext))
            return null;
        File dir = ((FileDirFISTdbContext) context).getFile();
        if (dir == null)
            return null;
        // Comparing with the root stops navigation from climbing above the database root; like
        // equals, this compares pathnames.
        if (dir.equals(rootFile))
            return null;
        // getParent is null for a one-part relative path such as "docs", so a context like that
        // has no parent here.
        String parentpath = dir.getParent();
        if (parentpath == null)
            return null;
        File parent = new File(parentpath);
        return new FileDirFISTdbContext(parent);
    }


    public FISTdbContext getRootContext() {
        // A null root still yields a context, but its File is null, so the other methods return
        // null for it.
        return new FileDirFISTdbContext(rootFile);
    }


//- BaseFISTdb ---------------------------------------------------------------

    public FileDirFISTdb(File rootFile) {
        super();
        this.rootFile = rootFile;
    }

}
