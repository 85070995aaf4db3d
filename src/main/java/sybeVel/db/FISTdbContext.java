package sybeVel.db;

import sybeVel.FISTobj;

/**
 * A context that refers a location in the database.
 */
public interface FISTdbContext
    extends FISTobj
{

    /**
     * Location of this context and its name.
     */
    String getPath();
    String getName();

}
