package sybeVel;

/**
 * Released and changed messages take the same object and monitor-array pair.
 */
public interface FISTmsgRouter{
	public void postReleased(FISTobj obj,FISTobjMonitor[] ms);
	public void postChanged(FISTobj obj,FISTobjMonitor[] ms);
}
