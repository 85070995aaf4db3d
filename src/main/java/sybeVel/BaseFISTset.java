package sybeVel;

/**
 * Base class for {@ref FISTset} implementations, built on {@ref FISTqueue}.
 */

public class BaseFISTset extends FISTqueue implements FISTset {
	/**. Releases the object's resources.  If your class allocated members,
	 * you may have to override it, but be sure to call the method of the
	 * super class.	 
	 */
	protected void dispose() {
		// Subclasses that override dispose() must still call this, so that the queue's dispose
		// runs.
		super.dispose();
	}

	/**
	 * A plain set has context type 0.
	 */
	public int getType() {
		return 0;
	}

	/**
	 * Adds an item; one already in the set is kept once.
	 */
	protected void addItem(Object item) {
		add(item);
	}

	/**
	 * Adds an item under the given id, replacing the id of one already in the set.
	 */
	protected void putItem(Object item, Object id) {
		put(item, id);
	}

	protected Object firstItem() {
		return peek(false);
	}

	protected Object lastItem() {
		return peek(true);
	}

	/**
	 * Marks the set complete; the size is known from then on.
	 */
	public void commit() {
		close();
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
