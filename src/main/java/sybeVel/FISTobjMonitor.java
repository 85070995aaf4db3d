package sybeVel;

/**
 * Both callbacks receive the affected object, so one monitor can watch several.
 */
public interface FISTobjMonitor{
	public void onAdded(FISTobj fo);
	public void onRemoved(FISTobj fo);
}
