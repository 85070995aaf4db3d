/*
 * Stub database base class in which every lookup gives no result. A subclass such as the
 * directory-backed database overrides only what it can answer and inherits these answers for the
 * rest. The directory version does not override getFileProps, getContextProps or exists, so it
 * gets null or false from here.
 */
package sybeVel.db;

import sybeVel.BaseFIST;

/**
 * This implementation of the FISTdb interface is the most basic that will
 * return null (or false) on accessing any of the operations.
 */
public class BaseFISTdb
    extends BaseFIST
    implements FISTdb
{

//- FISTobj ------------------------------------------------------------------

    protected void dispose() {
        // Adds no state of its own, so it only passes disposal up to BaseFIST.
        super.dispose();
    }


//- FISTdb -------------------------------------------------------------------

    public FISTdbProps getFileProps(FISTdbContext context, FISTdbFile f) {
        // Properties are not supported at this level, so callers must handle null.
        return null;
    }


    public FISTdbProps getContextProps(FISTdbContext context) {
        return null;
    }


    public FISTdbFileSet listFiles(FISTdbContext context) {
        return null;
    }


    public FISTdbFile getFile(FISTdbContext context, String filename) {
        return null;
    }


    public FISTdbContextSet listContexts(FISTdbContext context) {
        return null;
    }


    /**
     * Returning false means a context counts as absent unless a subclass overrides this.
     */
    public boolean exists(FISTdbContext context) {
        return false;
    }


    public FISTdbContext getChildContext(
        FISTdbContext context, String childname ) {
        return null;
    }


    public FISTdbContext getParentContext(FISTdbContext context) {
        return null;
    }


    public FISTdbContext getRootContext() {
        return null;
    }


//- BaseFISTdb ---------------------------------------------------------------

    protected BaseFISTdb() {
        // Protected, so only subclasses create instances.
        super();
    }

}
