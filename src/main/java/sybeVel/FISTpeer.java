package sybeVel;

/**
 * The single operation, taking the watched object that changed.
 */
public interface FISTpeer{
	public void objectChanged(FISTobj obj);
}
