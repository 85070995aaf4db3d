/*
 * A file set built on BaseFISTset. add accepts only FISTdbFile, which keeps the casts in getFirst
 * and getLast valid for items added through it.
 */
package sybeVel.db;

import sybeVel.BaseFISTset;

public class StdFISTdbFileSet
    extends BaseFISTset
    implements FISTdbFileSet
{

//- FISTdbFileSet ------------------------------------------------------------

    public FISTdbFile getFirst() {
        return (FISTdbFile)firstItem();
    }


    public FISTdbFile getLast() {
        return (FISTdbFile)lastItem();
    }


    public void add(FISTdbFile file) {
        addItem(file);
    }


//- StdFISTdbFileSet ----------------------------------------------------------

    public StdFISTdbFileSet(int size) {
        // The size goes to BaseFISTset unchanged; FileDirFISTdb passes the count of all directory
        // entries.
        super(size);
    }


    public StdFISTdbFileSet() {
        super();
    }
}
