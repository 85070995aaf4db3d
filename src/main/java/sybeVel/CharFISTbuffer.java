package sybeVel;

import java.util.Vector;

/**
 * Maintains a segmented buffer with characters (unicode).  See {@link ByteFISTbuffer}.
 */
public class CharFISTbuffer extends BaseFIST
{
	/**. Returns a character reader object that will read the characters from the buffer
	 * starting with offset 0.
	 * See {@ref CharFISTreader}.
	 * @return .A character reader object.
	 */
	public CharFISTreader reader() {
		return new CharFISTbufferReader(this);
	}

	/**. Generates a text {@ref String} from the buffer's contents.
	 * @return .The text, or null if the buffer is empty.
	 */
	public String toText() {
		int total_size = this.storedLength + this.position;
		if (total_size <= 0) {
			return null; // must be empty
		}
		StringBuffer chars = new StringBuffer(total_size);
		// The loop ends when getBuf() returns null past the current block.
		for (int i = 0; true; ++i) {
			char[] contents = this.getBuf(i);
			if (contents == null) {
				break;
			}
			int len = getBufLen(contents);
			chars.append(contents, 0, len);
		}
		return new String(chars);
	}
	
	/**. Reads the contents of the buffer and returns them as a list of characters.
	 * @return .A copy of the contents, or null if the buffer is empty.
	 */
	public char[] toCharArray() {
		int total_size = this.storedLength + this.position;
		if (total_size <= 0) {
			return null; // must be empty
		}
		// The array is sized to the full blocks plus the filled part of the current block.
		char[] chars = new char[total_size];
		int ofs = 0;
		for (int i = 0; ofs < total_size; ++i) {
			char[] contents = this.getBuf(i);
			if (contents == null) {
				break;
			}
			int len = getBufLen(contents);
			System.arraycopy(contents, 0, chars, ofs, len);
			ofs += len;
		}
		return chars;
	}

	/**. Writes a slice of a character array at a given position of the buffer.
	 * You must make sure, that the target area has already been written
	 * before invoking this method.
	 * @param offset .The offset from the buffer's beginning to write to.
	 * @param in .The array to copy data from.
	 * @param inOfs .Offset from the start of <var>in</var> to begin copying characters
	 * from.
	 * @param length .The number of data characters to copy.
	 */
	public void writeAt(int offset, char[] in, int inOfs, int length) {
		if (length <= 0) {
			return; // does not make sense to copy 0 chars
		}
		if (offset >= this.storedLength) {
			// no need to start at the current position.
			System.arraycopy(in, inOfs, this.currentChars, offset - this.storedLength, length);
			return;
		}
		int pos = 0;
		int ofs = 0;
		int end;
		do {
			// In this class the full blocks are kept in pastBuffers; there is no reuse pool.
			char[] part = (char[])this.pastBuffers.elementAt(pos++);
			end = ofs + part.length;
			if (end > offset) {
				// start at this bit:
				int eff_size;
				char[] top = part;
				ofs = offset - ofs;
				// Each pass overwrites the smaller of the remaining length and the rest of the
				// block.
				while ((eff_size = (length > top.length - ofs) ? top.length - ofs : length) > 0) {
					System.arraycopy(in, inOfs, top, ofs, eff_size);
					length -= eff_size;
					if (length <= 0) {
						break;
					}
					ofs = 0;
					inOfs += eff_size;
					if (pos < this.pastBuffers.size()) {
						top = (char[])this.pastBuffers.elementAt(pos++);
					}
					else {
						top = this.currentChars; // the last buffer that would not count anymore
					}
				}
				return;
			}
			ofs = end;
		} while (pos < this.pastBuffers.size());
	}

	/**. Appends the content of a Java {@ref String} to the buffer.
	 * @param in .The string to copy data from.
	 */
	public void writeString(String in) {
		int inOfs = 0;
		int chunk;
		// A null string throws NullPointerException, and an empty one appends nothing.
		for (int length = in.length(); length > 0; length -= chunk) {
			if (this.currentChars == null) {
				if (!this.allocBuffer()) {
					break;
				}
			}
			else if (this.position >= this.currentChars.length) {
				this.nextBuffer();
				if (!this.allocBuffer()) {
					break;
				}
			}
			int eff_size = this.currentChars.length - this.position;
			chunk = length;
			if (chunk > eff_size) {
				chunk = eff_size;
			}
			// Copies chunk characters starting at inOfs into the current block at position.
			in.getChars(inOfs, inOfs + chunk, this.currentChars, this.position);			
			this.position += chunk;
			inOfs += chunk;
		}
	}

	
	/**. Appends the content of an array slice to the buffer.
	 * @param in .The character array to copy data from.
	 * @param offset .Offset from the start of <var>in</var> to begin copying characters
	 * from.
	 * @param length .The number of data characters to copy to the end of the buffer.
	 */
	public void writeChars(char[] in, int offset, int length) {
		int chunk;
		// If allocation fails, the remaining characters are dropped without notice.
		for (; length > 0; length -= chunk) {
			if (this.currentChars == null) {
				if (!this.allocBuffer()) {
					break;
				}
			}
			else if (this.position >= this.currentChars.length) {
				this.nextBuffer();
				if (!this.allocBuffer()) {
					break;
				}
			}
			int eff_size = this.currentChars.length - this.position;
			chunk = length;
			if (chunk > eff_size) {
				chunk = eff_size;
			}
			System.arraycopy(in, offset, this.currentChars, this.position, chunk);
			this.position += chunk;
			offset += chunk;
		}
	}
	
	/**. Appends a character value to the buffer.
	 * @param val .The data character to append to the buffer's contents.
	 */
	public void writeChar(char val) {
		if (this.currentChars == null) {
			if (!this.allocBuffer()) {
				return;
			}
		}
		else if (this.position >= this.currentChars.length) {
			this.nextBuffer();
			if (!this.allocBuffer()) {
				return;
			}
		}
		this.currentChars[this.position++] = val;
	}
	
	/**.Returns the number of characters currently stored.  
	 * @return .Always a positive number, or zero if the buffer is empty.
	 */
	public int getSize() {
		return this.storedLength + this.position;
	}

	// IMPLEMENTATION

	/**. Subclass override that empties and drops the buffers.
	 */
	protected void dispose() {
		if (this.pastBuffers != null) {
			this.pastBuffers.removeAllElements();
			this.pastBuffers = null; 
		}
		this.currentChars = null;
		super.dispose();
	}

	
	int getBufLen(char[] buf) {
		if (buf == this.currentChars) {
			// The current block holds position characters, and every earlier block is full.
			return this.position; // the last buffer is normally filled up only partially
		}
		else {
			return buf.length; // all others are complete		
		}
	}

	char[] getBuf(int i) {
		int buf_count = 0;
		if (this.pastBuffers != null) { 
			buf_count = this.pastBuffers.size();
		}
		// Index buf_count is the current block and anything higher is null; the current block is
		// null before the first write.
		if (i < buf_count) {
			return (char[])this.pastBuffers.elementAt(i);
		}
		else {
			if (i == buf_count) {
				return this.currentChars;
			}
			else {
				return null;
			}
		}
	}
	
	private void nextBuffer() {
		if (this.pastBuffers == null) {
			this.pastBuffers = new Vector();
			this.storedLength = 0;
		}
		this.pastBuffers.addElement(this.currentChars);
		// storedLength is the sum of the full blocks, so the offset where the current block starts
		// is known.
		this.storedLength += this.currentChars.length;
		this.currentChars = null;
		this.position = 0;
	}
	
	private boolean allocBuffer() {
		// Every new block is freshly allocated, because this class keeps no pool of used blocks.
		this.currentChars = allocChars(this.bufferSize);
		if (this.currentChars == null) {
			return false; // allocation failed
		}
		this.position = 0;
		return true;		
	}

	
	
	/**.Standard constructor, specifies a buffer size.
	 * See {@ref ByteFISTbuffer#ByteFISTbuffer(int)}.
	 * @param bufferSize .Buffer allocation unit.
	 */
	public CharFISTbuffer(int bufferSize) {
		this.storedLength = 0;
		this.currentChars = null;
		this.position = 0;
		this.bufferSize = bufferSize;
	}
	
	/**.Recommended constructor, default buffer size.
	 * The default buffer size is 1024 characters.
	 */
	public CharFISTbuffer() {
		this.storedLength = 0;
		this.currentChars = null;
		this.position = 0;
		this.bufferSize = 1024;
	}

	private int storedLength;
	private char[] currentChars;
	private int position;
	private	Vector pastBuffers = null;

	private int bufferSize;
} // class CharFISTbuffer
