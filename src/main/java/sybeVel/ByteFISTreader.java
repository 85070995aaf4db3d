package sybeVel;

/**. Input for byte streams.
 * <br />The interface can be implemented by any byte-based input.
 */
public interface ByteFISTreader
{
	/**. Reads an 8-bit byte from the input.
	 * @return .An integer in the range 0..255 or -1 for "end of file"
	 * (EOF) encountered.
	 */
	public int readByte();
}
