package sybeVel.db;

import sybeVel.BaseFISTset;

public class StdFISTdbContextSet
    extends BaseFISTset
    implements FISTdbContextSet
{

//- FISTdbContextSet ---------------------------------------------------------

    public FISTdbContext getFirst() {
        // add accepts only contexts, which keeps these casts valid.
        return (FISTdbContext)getFirstObject();
    }


    public FISTdbContext getLast() {
        return (FISTdbContext)getLastObject();
    }


    /**
     * Typed add, so getFirst and getLast can cast.
     */
    public void add(FISTdbContext context) {
        addObject(context);
    }


//- StdFISTdbContextSet ------------------------------------------------------

    public StdFISTdbContextSet(int size) {
        super(size);
    }


    public StdFISTdbContextSet() {
        super();
    }

}
