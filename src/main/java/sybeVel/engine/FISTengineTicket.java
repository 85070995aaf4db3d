package sybeVel.engine;

import sybeVel.FISTobj;

/**
 * Handle for a submitted request. It reports completion, and whether its response was already asked for.
 */
public interface FISTengineTicket extends FISTobj
{
    public boolean isDone();
    public boolean isRedeemed();
    public FISTengine getEngine();
}
