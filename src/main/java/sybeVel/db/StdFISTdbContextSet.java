/*
 * A context set built on BaseFISTset. add accepts only FISTdbContext, which keeps the casts in
 * getFirst and getLast valid for items added through it.
 */
package sybeVel.db;

import sybeVel.BaseFISTset;

public class StdFISTdbContextSet
    extends BaseFISTset
    implements FISTdbContextSet
{

//- FISTdbContextSet ---------------------------------------------------------

    public FISTdbContext getFirst() {
        return (FISTdbContext)firstItem();
    }


    public FISTdbContext getLast() {
        return (FISTdbContext)lastItem();
    }


    public void add(FISTdbContext context) {
        addItem(context);
    }


//- StdFISTdbContextSet ------------------------------------------------------

    public StdFISTdbContextSet(int size) {
        // The size goes to BaseFISTset unchanged; FileDirFISTdb passes the count of all directory
        // entries.
        super(size);
    }


    public StdFISTdbContextSet() {
        super();
    }

}
