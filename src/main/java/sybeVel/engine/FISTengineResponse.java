/*
 * A response type with no members of its own beyond FISTobj.
 */
package sybeVel.engine;

import sybeVel.FISTobj;

public interface FISTengineResponse extends FISTobj
{
}
