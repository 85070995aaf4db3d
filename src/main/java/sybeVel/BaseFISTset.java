package sybeVel;

/**
 * Base class for {@ref FISTset} implementations, built on {@ref FISTqueue}.
 */

public class BaseFISTset extends FISTqueue implements FISTset {
	/**. Releases the object's resources.  If your class allocated members,
	 * you may have to override it, but be sure to call the method of the
	 * super class.	 
	 */
	protected void release() {
		// Subclasses that override release() must still call this, so that the queue's release
		// runs.
		super.release();
	}

	/**. Calls the super class implementation, see {@ref FISTqueue}.
	 */
	protected BaseFISTset(int aCapacity) {
		super();
	}

	/**. Calls the super class implementation, see {@ref FISTqueue}.
	 */
	protected BaseFISTset() {
		super();
	}

}
