package sybeVel;

/**
 * The single operation, taking the object to attach.
 */
public interface FISTpeer{
	public void attach(FISTobj obj);
}
