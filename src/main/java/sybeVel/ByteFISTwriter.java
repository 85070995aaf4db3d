package sybeVel;

/**
 * Used at the low-level as a sink for data bytes.
 */
public interface ByteFISTwriter
{
	/**. Writes a byte into the sink.
	 * @param value .The byte to write.
	 */
	public void writeByte(byte value);
	
	
	/**. Writes a piece of byte data into the writer.
	 * @param in .An array of data to transfer to the writer.
	 * @param offset .Offset from the start of <var>in</var> to begin copying bytes
	 * from. 
	 * @param length .Number of bytes to copy.
	 */
	public void writeBytes(byte[] in,int offset,int length);
}
