/*
 * A FISTaction whose next() always returns this same instance.
 */
package sybeVel;

public class NullFISTaction implements FISTaction {
	
	public FISTaction next() {
		return this;
	}

}
