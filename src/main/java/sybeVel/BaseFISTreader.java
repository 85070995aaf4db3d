package sybeVel;

import java.util.Hashtable;

/**. Implements high-level protected methods used when reading data from
 * files, with a stack of byte sources and a selectable byte order.
 */

public class BaseFISTreader extends BaseFIST {
	/**.  Pops the parameters that were pushed with a recent call to 
	 * {@link #push(ByteFISTreader)} off the reader stack.
	 */
	protected void pop() {
		// The offset stored next to the source by push() is read before that entry is popped.
		if (this.stack != null) {
			this.offset = this.stack.peekInt(0);
			this.source = (ByteFISTreader)this.stack.popObject();
		}
	}

	/**. Switches temporarily to another file by pushing the current 
	 * parameters on the reader stack and setting new ones.  Nestable.
	 * Pop them using {@link #pop()}.
	 * @param reader .The new byte-based source file.
	 */
	protected void push(ByteFISTreader reader) {
		if (this.stack == null) {
			// The stack is created on the first push and registered with reference().
			this.reference(this.stack = new FISTstack());
		}
		// Source and offset are saved together so that pop() resumes the outer source at the byte
		// where it stopped.
		this.stack.pushObjectWithType(this.source, this.offset);
		// setReader() resets the offset to 0, so offsets inside the pushed source count from its
		// own start.
		this.setReader(reader);
	} // push()
	
	/**. Gets the number of bytes read from the current source file.
	 * @return The offset of the next byte to be read, counted from the
	 * beginning, starting with 0.  -1 if there is no source or on
	 * end-of-file encountered.
	 */
	protected int getOffset() {
		if (this.source != null) {
			return this.offset; // which is always -1 at end-of-file()
		}
		return -1; // EOF
	}
	
	/**. Switches to reading a block of data that was saved before with
	 * {@link #saveBuffer(String, int)}, see {@link #push(ByteFISTreader)}.
	 * @param bufferKey .The key the block was saved with.
	 * @return .True if a block was found.
	 */

	protected boolean restoreBuffer(String bufferKey) {
		if (this.buffers != null) {
			BaseFISTreaderBuf buf = (BaseFISTreaderBuf)this.buffers.get(bufferKey);
			if (buf != null) {
				// The saved bytes are read through a pushed reader, and the caller has to pop() to
				// return to the file.
				this.push(new StdByteFISTreader(buf.data));
				return true;
			}
		}
		return false;
	}
		
	/**. Reads a block of data from the file and saves it under a key, so that
	 * it can be read again using {@link #restoreBuffer(String)}.
	 * @param bufferKey .Unique identification for this buffer.
	 * @param length .Buffer length.  Nothing is done if it is not positive.
	 */ 
	protected void saveBuffer(String bufferKey, int length) {
		if (length <= 0) {
			return;
		}
		BaseFISTreaderBuf buf = new BaseFISTreaderBuf();
		// This is the offset before the block is read, or -1 if EOF was already reached.
		buf.file_offs = this.offset;
		// At EOF, readBytes() pads the block with zeroes and the offset becomes -1.
		buf.data = this.readBytes(length);
		if (this.buffers == null) {
			this.buffers = new Hashtable();
		}
		// Saving again under an existing key replaces the earlier block.
		this.buffers.put(bufferKey, buf);
		
	}

	/**. Superclass override.
	 */
	protected void dispose() {
		// The saved blocks and the stack are dropped before the superclass releases its own
		// resources.
		this.source = null;
		this.stack = null;
		if (this.buffers != null) {
			this.buffers.clear();
			this.buffers = null;
		}
		super.dispose();
	} // dispose()
	
	/**. Reads an unsigned 8-bit byte from the file using the current reader.
	 * @return .An integer in the range 0..255 or -1 for "end of file"
	 * (EOF) encountered.
	 */
	protected int readByte() {
		int ret = -1;
		if (this.source != null) {
			ret = this.source.readByte();
		}
		if (ret < 0) {
			// Once the offset is -1 it stays -1, because the increment below only runs for
			// non-negative offsets.
			this.offset = -1; // end of file
		}
		else if (this.offset >= 0) {
			++this.offset;
		}
		return ret;
	}
	
	/**. Reads a signed 16-bit word from the file, in the current byte order.
	 * @return .An integer in the range -32768..32767 or -1 on failure.
	 */
	protected int readSignedInt16() {
		int value = this.readInt16();
		// readInt16() is negative only on EOF, so the 16-bit range check below never sees a
		// negative value.
		if (value < 0) {
			return -1;
		}
		if (value < 0x8000) {
			return value;
		}
		else {
			// Example: 0xFFFE is 65534, and 65534 - 65536 gives -2.
			return value - 0x10000;
		}
	}
	
	/**. Reads an unsigned 16-bit word from the file, in the current byte order.
	 * @return .An integer in the range 0..65535 or -1 on failure.
	 */
	protected int readInt16() {
		// Both bytes are read even when the first one hits EOF; if either is missing the result is
		// -1.
		int b0 = this.readByte();
		int b1 = this.readByte();
		if (b0 < 0 || b1 < 0) {
			return -1; // EOF
		}
		if (this.bigEndian) {
			return ((b0 << 8) | b1);
		}
		else {
			return ((b1 << 8) | b0);
		}
	} // readInt16()

	/**. Reads a signed 24-bit word from the file, in the current byte order.
	 * @return .An integer in the range -8388608..8388607 or -1 on failure.
	 */
	protected int readSignedInt24() {
		int value = this.readInt24();
		// An EOF result of -1 is below 0x800000 and is passed through unchanged. Example: 0x800000
		// becomes -8388608.
		if (value >= 0x800000) {
			return value - 0x1000000;
		}
		else {
			return value;
		}
	}
	
	/**. Reads an unsigned 24-bit word from the file, in the current byte order.
	 * @return .An integer in the range 0..16777215 or -1 on failure.
	 */
	protected int readInt24() {
		int b0 = this.readByte();
		int b1 = this.readByte();
		int b2 = this.readByte();
		if (b0 < 0 || b1 < 0 || b2 < 0) {
			return -1; // EOF
		}
		if (this.bigEndian) {
			return ((((b0 << 8) | b1) << 8) | b2);
		}
		else {
			return ((((b2 << 8) | b1) << 8) | b0);
		}
	} // readInt24()

	/**. Reads a 32-bit word from the file, in the current byte order.
	 * @return .The 32-bit value, or -1 on failure.
	 */
	protected int readInt32() {
		int b0 = this.readByte();
		int b1 = this.readByte();
		int b2 = this.readByte();
		int b3 = this.readByte();
		// A word of 0xFFFFFFFF read from the file also comes back as -1.
		if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
			return -1; // EOF
		}
		if (this.bigEndian) {
			// Example: the bytes 12 34 56 78 give 0x12345678 big-endian and 0x78563412
			// little-endian.
			return ((((((b0 << 8) | b1) << 8) | b2) << 8) | b3);
		}
		else {
			return ((((((b3 << 8) | b2) << 8) | b1) << 8) | b0);
		}
	} // readInt32()
	
	/**. Skips 8-bit bytes in the file.
	 * @param bytes .The number of bytes to move ahead.
	 * @return .True if end-of-file (EOF) was encountered, false otherwise.
	 */
	protected boolean skipBytes(int bytes) {
		// A count of zero or less skips nothing and returns false.
		while (bytes-- > 0) {
			if (this.readByte() < 0) {
				return true;
			}
		}
		return false;
	}

	/**. Reads a series of unsigned 8-bit bytes from the file.
	 * @param length .The number of bytes to read.  If the count is beyond the end
	 * of the file, the remaining resulting bytes will equal zero.
	 * @return .The byte data array so read, padded with zeroes if the number of bytes
	 * did not suffice to fill the buffer.
	 */
	protected byte[] readBytes(int length) {
		// A negative length throws NegativeArraySizeException here.
		byte[] data = new byte[length];
		for (int i = 0; i < length; ++i) {
			int value = this.readByte();
			if (value < 0) {
				break;
			}
			data[i] = (byte)value;
		}
		return data;
	}

	/**. Reads a series of 8-bit characters from the file.
	 * @param chars .The number of characters to read.
	 * @return .The string so read.  It is shorter than <var>chars</var> if
	 * the end-of-file (EOF) was encountered.
	 */
	protected String readString(int chars) {
		StringBuffer str = new StringBuffer(chars);
		while (chars-- > 0) {
			int value = this.readByte();
			if (value < 0) {
				break;
			}
			// Each byte becomes the char with the same code 0..255, with no character-set
			// decoding.
			str.append((char)value);
		}
		return new String(str);
	} 

	/**. Swaps reading from one file to another.  This sets the offset counter to zero.
	 * Subsequent invocations of readXxx() will read bytes from the new file.
	 * @param reader .The new FISTreader emitting bytes.
	 */
	protected void setReader(ByteFISTreader reader) {
		this.source = reader;
		this.offset = 0;
	}
	
	/**. Specifies whether integers with two or more bytes are read
	 * big-endian (true) or little-endian (false).  This parameter is initialized by the
	 * constructor but can be overruled if required for a particular format
	 * or when reading a particular file.
	 * @param flag .True if the most significant byte is first read,
	 * false if the least significant byte is first read. See {@ref isBigEndian()}.
	 */
	protected void setBigEndian(boolean flag) {
		this.bigEndian = flag;
	}

	/**. Reports the endianness.
	 * @return .True if the most significant byte is first read, false if the
	 * least significant byte is first read. See {@ref setBigEndian()}.
	 */
	protected boolean isBigEndian() {
		return this.bigEndian;
	} // isBigEndian()
		
	/**.Standard constructor, sets up an empty instance.
	 * @param bigEndian .Endianness; true for most-significant byte first (Big-Endian).
	 */
	protected BaseFISTreader(boolean bigEndian) {
		this.stack = null;
		this.buffers = null;
		this.bigEndian = bigEndian;
	} // BaseFISTreader()

	private int offset;
	private ByteFISTreader source = null;
	private FISTstack stack;
	private Hashtable buffers;
	private boolean bigEndian;

} // class BaseFISTreader
