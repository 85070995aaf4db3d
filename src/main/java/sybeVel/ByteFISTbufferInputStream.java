package sybeVel;

import java.io.InputStream;

/**. {@link InputStream} that reads the contents of a {@link ByteFISTbuffer}.
 */
class ByteFISTbufferInputStream extends InputStream {

	public void close() {
		this.reader.release();
	}

	// Reads a byte from the buffer reader.
	public int read() {
		// Returns 0..255 or -1, the values InputStream.read() requires.
		return this.reader.readByte();
	}

	/**. Constructor.
	 * @param buffer .Standard buffer.
	 * @param offset .Where to begin reading, as described by {@link ByteFISTbuffer#reader(int)}.
	 */
	ByteFISTbufferInputStream(ByteFISTbuffer buffer, int offset) {
		this.reader = new ByteFISTbufferReader(buffer, offset);
	}
	
	private ByteFISTbufferReader reader;

} // class ByteFISTbufferInputStream
