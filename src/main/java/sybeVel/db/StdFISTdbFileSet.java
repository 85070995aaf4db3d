package sybeVel.db;

import sybeVel.BaseFISTset;

public class StdFISTdbFileSet
    extends BaseFISTset
    implements FISTdbFileSet
{

//- FISTdbFileSet ------------------------------------------------------------

    public FISTdbFile getFirst() {
        // add accepts only files, which keeps these casts valid.
        return (FISTdbFile)getFirstObject();
    }


    public FISTdbFile getLast() {
        return (FISTdbFile)getLastObject();
    }


    /**
     * Typed add, so getFirst and getLast can cast.
     */
    public void add(FISTdbFile file) {
        addObject(file);
    }


//- StdFISTdbFileSet ----------------------------------------------------------

    public StdFISTdbFileSet(int size) {
        super(size);
    }


    public StdFISTdbFileSet() {
        super();
    }
}
