package sybeVel;

/**. Interface to Character input streams.
 */
public interface CharFISTreader
{
	/**. Reads a character from an input stream.
	 * @return .An integer in the range 0..65535 or -1 for "end of file"
	 * (EOF) encountered.
	 */
	public int readChar();
}
