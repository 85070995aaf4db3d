/*
 * Typed view of a set of database files that exposes its first and last entries.
 */
package sybeVel.db;

import sybeVel.FISTset;

public interface FISTdbFileSet
    extends FISTset
{

    FISTdbFile getFirst();
    FISTdbFile getLast();

}
