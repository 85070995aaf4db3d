/*
 * Gives one value per readByte call from the source passed to the constructor: a byte array (mode
 * 1), an InputStream (mode 2) or a StringBuffer (mode 3). A null source leaves mode 0, and every
 * read returns -1.
 */
package sybeVel;

import java.io.IOException;
import java.io.InputStream;

public class StdByteFISTreader implements ByteFISTreader {

	private int mode;
	private byte[] bytes;
	private InputStream stream;
	private StringBuffer buffer;
	private int pos;

	public int readByte() {
		switch (mode) {
		case 1:
			// Masking keeps values in 0..255, so the byte -1 reads as 255 and is not taken for end
			// of input.
			return pos < bytes.length ?
				bytes[pos++] & 0xFF : -1;
		case 2:
			// An IOException is swallowed and breaks out to the final -1, the same as end of
			// input.
			try {
				return stream.read();
			} catch (IOException exc) {
			}
			break;
		case 3:
			// Returns the whole char code, which can exceed 255.
			return pos < buffer.length() ?
				(int)buffer.charAt(pos++) : -1;
		default:
			;
		}
		return -1;
	}

	public StdByteFISTreader(byte[] bytes) {
		mode = 0;
		this.bytes = null;
		stream = null;
		buffer = null;
		pos = 0;
		this.bytes = bytes;
		if (this.bytes != null)
			mode = 1;
	}

	public StdByteFISTreader(InputStream stream) {
		mode = 0;
		bytes = null;
		this.stream = null;
		buffer = null;
		pos = 0;
		this.stream = stream;
		if (this.stream != null)
			mode = 2;
	}

	public StdByteFISTreader(StringBuffer sb) {
		mode = 0;
		bytes = null;
		stream = null;
		buffer = null;
		pos = 0;
		this.buffer = sb;
		if (this.buffer != null)
			mode = 3;
	}
}
