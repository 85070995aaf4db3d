/*
 * A property tree whose factory hooks return FISTdbProps for new and copied nodes. The casts in
 * getProps and getChildProps stay valid as long as the tree's nodes come from these hooks.
 */
package sybeVel.db;

import sybeVel.BaseFISTprops;
import sybeVel.FISTpropsObj;

public class FISTdbProps
    extends BaseFISTprops
{

    public FISTdbProps getProps(String pathname) {
        return (FISTdbProps)getSubtree(pathname);
    }


    protected FISTdbProps getChildProps(String name) {
        return (FISTdbProps)getOrCreateChild(name);
    }


//- BaseFISTprops ------------------------------------------------------------

    protected BaseFISTprops newProps() {
        return new FISTdbProps();
    }


    protected BaseFISTprops newCopy(FISTpropsObj source) {
        // The cast assumes the source is itself a FISTdbProps; any other type throws
        // ClassCastException.
        return new FISTdbProps((FISTdbProps)source);
    }


//- FISTdbProps ------------------------------

    public FISTdbProps() {
        super();
    }


    public FISTdbProps(FISTdbProps source) {
        super(source);
    }

}
