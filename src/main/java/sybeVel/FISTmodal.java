package sybeVel;

// the basic operation capability
public interface FISTmodal{
	/**
	 * The single operation declared; it takes no arguments and returns nothing.
	 */
	public void run();
}
