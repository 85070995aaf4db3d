/*
 * Declares what every engine request exposes, a progress object and an integer priority, next to
 * the constants -256 and 256.
 */
package sybeVel.engine;

import sybeVel.FISTobj;
import sybeVel.FISTprogress;

public interface FISTengineRequest extends FISTobj
{
    static final public int LOW_BOUND = -256;
    static final public int HIGH_BOUND = 256;

    public FISTprogress getProgress();

    public int getPriority();
}
