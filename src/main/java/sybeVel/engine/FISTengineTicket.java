package sybeVel.engine;

import sybeVel.FISTobj;

/**
 * Handle for a submitted request. It reports completion and cancellation state.
 */
public interface FISTengineTicket extends FISTobj
{
    public boolean isDone();
    public boolean isCancelled();
    public FISTengine getEngine();
}
