package sybeVel;

/**
 * Attach and detach take the same object and monitor-array pair.
 */
public interface FISTmsgRouter{
	public void attachMonitors(FISTobj obj,FISTobjMonitor[] ms);
	public void detachMonitors(FISTobj obj,FISTobjMonitor[] ms);
}
