package sybeVel.db;

import sybeVel.FISTobj;

/**
 * Interface definition for FIST Databases.
 *
 * A FISTdb is a kind of meta-filesystem that provides tree-like access to
 * properties associated with the contexts (virtual directories). Also, it
 * might support keeping files (streams) so it acts as datastore.
 */
public interface FISTdb
    extends FISTobj
{

    /**
     * Get properties associated with the specified file.
     */
    FISTdbProps getFileProps(FISTdbContext context, FISTdbFile file);


    /**
     * Get properties associated with the specified context.
     */
    FISTdbProps getContextProps(FISTdbContext context);


    /**
     * @return All files associated with the specified context or null on
     * fail.
     */
    FISTdbFileSet listFiles(FISTdbContext context);


    /**
     * Get the file specified by filename.
     *
     * @return The file or null on fail.
     */
    FISTdbFile getFile(FISTdbContext context, String filename);


    /**
     * @return The holding sub-contexts.
     */
    FISTdbContextSet listContexts(FISTdbContext context);


    /**
     * Check whether the context exists.
     */
    boolean exists(FISTdbContext context);


    /**
     * @return The child context of the specified parent context or null on
     * fail.
     */
    FISTdbContext getChildContext(FISTdbContext context, String childname);


    /**
     * @return The parent context of the specified context or null on fail.
     */
    FISTdbContext getParentContext(FISTdbContext context);


    /**
     * @return The root context.
     */
    FISTdbContext getRootContext();

}
