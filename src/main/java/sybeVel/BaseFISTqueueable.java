package sybeVel;

/**
 * Default base class for {@ref FISTqueueable} implementations.  It keeps the
 * position values for up to two owner objects.
 */

public class BaseFISTqueueable extends BaseFIST implements FISTqueueable {

	private Object firstKey;

	private int firstValue;

	private Object secondKey;

	private int secondValue;

	private boolean overflowed;
	private Object lock = new Boolean(true);

	/**
	 * {@inheritDoc}
	 */
	public int findIndex(Object field) {
		synchronized (lock) {
			// Keys are compared by identity, not with equals(), so only the very object passed to
			// onMoved() is found.
			if (field == firstKey) {
				return firstValue;
			}
			else if (field == secondKey) {
				return secondValue;
			}
			else if (!overflowed) {
				return -123; // not found, and no entry was ever overwritten
			}
		}
		// Reached only after an overflow overwrote the second slot, so a missing key may once have
		// been tracked.
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onRemoved(Object field) {
		synchronized (lock) {
			if (field == firstKey) {
				firstKey = null;
			}
			else if (field == secondKey) {
				secondKey = null;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean onMoved(Object field, int pos) {
		synchronized (lock) {
			if (field == firstKey) {
				firstValue = pos;
			}
			else if (field == secondKey) {
				secondValue = pos;
			}
			else if (firstKey == null) {
				firstKey = field;
				firstValue = pos;
			}
			else if (secondKey == null) {
				secondKey = field;
				secondValue = pos;
			}
			else {
				// With both slots taken, the second entry is replaced and the flag is set, so
				// later misses in findIndex return -1.
				overflowed = true;
				secondKey = field;
				secondValue = pos;
			}
		}
		return true;
	}
	
	/**.
	 * Standard constructor, sets up an instance without any entries.
	 */
	public BaseFISTqueueable() {
		this.firstKey = null;
		this.firstValue = -1;
		this.secondKey = null;
		this.secondValue = -1;
		this.overflowed = false;
	}
}
