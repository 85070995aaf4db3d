/*
 * Typed view of a set of database contexts that exposes its first and last entries.
 */
package sybeVel.db;

import sybeVel.FISTset;

public interface FISTdbContextSet
    extends FISTset
{

    FISTdbContext getFirst();
    FISTdbContext getLast();

}
