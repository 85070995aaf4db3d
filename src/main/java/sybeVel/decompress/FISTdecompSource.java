package sybeVel.decompress;

/**
 * Supplies compressed data one value at a time, read through nextSymbol.
 */
public interface FISTdecompSource
{
	/**
	 * Returns the next value.
	 *
	 * @return the next value, or a negative value at end of data.
	 */
	int nextValue();
}
