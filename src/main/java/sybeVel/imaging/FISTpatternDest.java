package sybeVel.imaging;

/**
 * Receives a pattern encoded by consecutive values in an array of
 * <code>int</code>.
 */
public interface FISTpatternDest {
/**
 * Sets the pattern array.
 */
	void setPattern(int[] pattern);

/**
 * Returns the pattern array.
 */
	int[] getPattern();

/**
 * Signals the end of the pattern.
 */
	void flush();
}
