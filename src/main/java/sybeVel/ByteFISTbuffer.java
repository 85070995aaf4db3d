package sybeVel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**. Maintains a segmented buffer with bytes.  In contrast to an
 * implementation using one large {@ref byte} array, its contents are 
 * kept in blocks of a fixed size, so that growing the buffer does not
 * copy the bytes written before.
 */
public class ByteFISTbuffer extends BaseFIST implements ByteFISTwriter
{
	/**. Returns a byte reader object that will read the bytes from the buffer
	 * starting with offset 0.
	 * See {@ref ByteFISTreader}.
	 * @return .A byte reader object.
	 */
	public ByteFISTreader reader() {
		return this.reader(0);
	}

	/**. Returns a byte reader object that will read the bytes from the buffer
	 * starting with a given offset.
	 * @param offset .The offset of the first byte to read.
	 * @return .A byte reader object.
	 */
	public ByteFISTreader reader(int offset) {
		return new ByteFISTbufferReader(this, offset);
	}
	
	/**. Returns a {@ref ByteFISTreader} that iterates the buffer 
	 * starting from the last byte written.
	 * @return .An instance of {@link ReverseByteFISTbufferReader} that operates on this
	 * buffer.
	 */
	public ByteFISTreader reverseReader() {
	    return new ReverseByteFISTbufferReader(this);
	}

	/**. Redirects writing to {@link #appendBytes(byte[],int,int)}.
	 * @param data .The data to add to the buffer.
	 * @param offset .The index in <var>data</var> from which the first byte is taken.
	 * This can be zero.
	 * @param length .The number of bytes to move into the buffer. See 
	 * {@link #appendBytes(byte[],int,int)}.
	 */
	public void writeBytes(byte[] data, int offset, int length) {
		this.appendBytes(data, offset, length);
	}

	/**. Redirects to {@link #putByte(int)}.
	 * @param value .The byte value to add to the buffer.
	 */
	public void writeByte(byte value) {
		this.putByte(value);
	}

	/**. Passes the whole buffer contents to a processor, in traversal order.
	 * @param target .Receives the buffer pieces via
	 * {@link FISTbyteProcessor#process(byte[],int,int)}.
	 * @return .True if the processor accepted all bytes, false otherwise or if
	 * the buffer is empty.
	 */
	public boolean process(FISTbyteProcessor target) {
		return this.processFrom(target, 0);
	}

	/**. Passes the buffer contents from an offset to the end to a processor, in
	 * traversal order.
	 * @param target .Receives the buffer pieces via
	 * {@link FISTbyteProcessor#process(byte[],int,int)}.
	 * @param offset .The offset from which to start processing.  0 for processing from the beginning.
	 * @return .True if the processor accepted all bytes, false otherwise or if
	 * the range is empty.
	 */
	public boolean processFrom(FISTbyteProcessor target,int offset) {
		return this.processRange(target, offset, this.getSize());
	}

	/**. Passes a slice of the buffer contents to a processor, in traversal order.
	 * @param target .Receives the buffer pieces via
	 * {@link FISTbyteProcessor#process(byte[],int,int)}.
	 * @param offset .The offset from which to start processing.  0 for processing from the beginning.
	 * @param size .The offset at which to end processing (relative to {@link #getSize()}).
	 * @return .True if the processor accepted all bytes, false otherwise or if
	 * the range is empty.
	 */
	public boolean processRange(FISTbyteProcessor target,int offset,int size)
	{
		// From here on, size is the byte count. Example: offset 100 and end 1500 give 1400 bytes.
		size -= offset;
		if (size <= 0) {
			return false;
		}
		// Offsets at or past storedLength lie in the current block. Example: with two full
		// 1024-byte blocks, offset 2100 is index 52 of currentBuf.
		if (offset >= this.storedLength) {
			// no need to start at the current position.
			return (target.process(this.currentBuf, offset - this.storedLength, size) >= size);
		}
		int pos = 0;
		int ofs = 0;
		int end;
		do {
			// The full blocks are walked, adding up their lengths, until the block holding offset
			// is found.
			byte[] part = (byte[])this.extraBuffers.elementAt(pos++);
			end = ofs + part.length;
			if (end > offset) {
				// start at this bit:
				int eff_size;
				byte[] top = part;
				ofs = offset - ofs;
				// Each pass hands over the smaller of the remaining count and the rest of the
				// block.
				while ((eff_size = (size > top.length - ofs) ? top.length - ofs : size) > 0) {
					// A processor that accepts fewer bytes than offered stops the whole transfer
					// with false.
					if (target.process(top, ofs, eff_size) < eff_size) {
						return false;
					}
					size -= eff_size;
					if (size <= 0) {
						break;
					}
					ofs = 0;
					if (pos < this.extraBuffers.size()) {
						top = (byte[])this.extraBuffers.elementAt(pos++);
					}
					else {
						// After the full blocks comes the current block; its bytes follow the last
						// full block.
						top = this.currentBuf; // the last buffer that would not count anymore
					}
				}
				return true;
			}
			ofs = end;
		} while (pos < this.extraBuffers.size());
		return false;
	}
	
	/**. Reads the contents of the buffer and returns them as a list of bytes.
	 * @return .A copy of the contents, or null if the buffer is empty.
	 */
	public byte[] toByteArray() {
		// The total is the full blocks plus the filled part of the current block.
		int total_size = this.storedLength + this.position;
		if (total_size <= 0) {
			return null; // must be empty
		}
		byte[] data = new byte[total_size];
		int ofs = 0;
		// Copying stops when all bytes are copied or getBuf() runs out of blocks.
		for (int i = 0; ofs < total_size; ++i) {
			byte[] contents = this.getBuf(i);
			if (contents == null) {
				break;
			}
			int len = getBufLen(contents);
			// The current block is copied only up to position, and full blocks are copied whole.
			System.arraycopy(contents, 0, data, ofs, len);
			ofs += len;
		}
		return data;
	}
	
	/**. Writes the contents of the buffer to an output stream.
	 * @param out .The output stream to write the data into.  Nothing is written
	 * if it is null.
	 */
	public void writeTo(OutputStream out) throws IOException {
		// A null stream ends the loop at once, so nothing is written.
		for (int i = 0; out != null; ++i) {
			byte[] contents = this.getBuf(i);
			if (contents == null) {
				break;
			}
			int len = getBufLen(contents);
			out.write(contents, 0, len);
		}
	}
	
	/**. Creates an {@ref InputStream} that reads the buffer's contents
	 * from the beginning.
	 * @return .An instance of an {@link InputStream}.
	 */
	public InputStream asInputStream() {
		return new ByteFISTbufferInputStream(this, 0);
	}
	
	/**. Copies the buffer's contents to a {@ref ByteFISTwriter}.
	 * @param target .A {@ref ByteFISTwriter} that accepts the bytes.  Nothing is
	 * copied if it is null.
	 */
	public void copyTo(ByteFISTwriter target) {
		for (int i = 0; target != null; ++i) {
			byte[] contents = this.getBuf(i);
			if (contents == null) {
				break;
			}
			int len = getBufLen(contents);
			target.writeBytes(contents, 0, len);
		}
	}

	/**. Writes a slice of a data array at a given position of the buffer.
	 * You must make sure, that the target area has already been written 
	 * before invoking this method.
	 * @param offset .The offset from the buffer's beginning to write to.
	 * @param in .The array to copy data from.
	 * @param inOfs .Offset from the start of <var>in</var> to begin copying bytes
	 * from.
	 * @param length .The number of data bytes to copy.
	 */
	public void writeAt(int offset, byte[] in, int inOfs, int length) {
		if (length <= 0) {
			return; // does not make sense to copy 0 bytes
		}
		// When the target lies in the current block, the whole slice is copied there in one step.
		if (offset >= this.storedLength) {
			// no need to start at the current position.
			System.arraycopy(in, inOfs, this.currentBuf, offset - this.storedLength, length);
			return;
		}
		int pos = 0;
		int ofs = 0;
		int end;
		do {
			byte[] part = (byte[])this.extraBuffers.elementAt(pos++);
			end = ofs + part.length;
			if (end > offset) {
				// start at this bit:
				int eff_size;
				byte[] top = part;
				ofs = offset - ofs;
				// Each pass overwrites the smaller of the remaining length and the rest of the
				// block, then moves on to the following block.
				while ((eff_size = (length > top.length - ofs) ? top.length - ofs : length) > 0) {
					System.arraycopy(in, inOfs, top, ofs, eff_size);
					length -= eff_size;
					if (length <= 0) {
						break;
					}
					ofs = 0;
					inOfs += eff_size;
					if (pos < this.extraBuffers.size()) {
						top = (byte[])this.extraBuffers.elementAt(pos++);
					}
					else {
						top = this.currentBuf; // the last buffer that would not count anymore
					}
				}
				return;
			}
			ofs = end;
		} while (pos < this.extraBuffers.size());
	}

	/**. Appends the contents of an {@ref ByteFISTreader} to the buffer.
	 * @param in .A reader to obtain the data from, until it 
	 * returns -1 (EOF).
	 */
	public void drainFrom(ByteFISTreader in) {
		int o;
		// Stops at the first negative value, which is the reader's EOF.
		while ((o = in.readByte()) >= 0) {
			this.putByte(o);
		}
	}

	/**. Appends the contents of an {@ref InputStream} to the buffer, until
	 * the stream ends or no block can be allocated.
	 * @param in .A stream to obtain the data from.  This must have been opened already.
	 */
	public void readFrom(InputStream in) throws IOException {
		while (true) {
			if (this.currentBuf == null) {
				if (!this.allocBuffer()) {
					break;
				}
			}
			else if (this.position >= this.currentBuf.length) {
				// A full block is moved to the list of full blocks before the next block is taken.
				this.nextBuffer();
				if (!this.allocBuffer()) {
					break;
				}
			}
			int eff_size = this.currentBuf.length - this.position;
			// read() may deliver fewer bytes than requested, so the loop keeps filling the same
			// block until it is full.
			int read = in.read(this.currentBuf, this.position, eff_size);
			if (read < 0) {
				break;
			}
			this.position += read;
		}
	}
	
	/**. Append bytes to the buffer.
	 * @param in .The array to copy data from.
	 * @param offset .Offset from the start of <var>in</var> to begin copying bytes
	 * from.
	 * @param length .The number of data bytes to copy to the end of the buffer.
	 */
	public void appendBytes(byte[] in, int offset, int length) {
		int chunk;
		// If no block can be allocated, the rest of the input is dropped without notice.
		for (; length > 0; length -= chunk) {
			if (this.currentBuf == null) {
				if (!this.allocBuffer()) {
					break;
				}
			}
			else if (this.position >= this.currentBuf.length) {
				this.nextBuffer();
				if (!this.allocBuffer()) {
					break;
				}
			}
			int eff_size = this.currentBuf.length - this.position;
			chunk = length;
			if (chunk > eff_size) {
				chunk = eff_size;
			}
			System.arraycopy(in, offset, this.currentBuf, this.position, chunk);
			this.position += chunk;
			offset += chunk;
		}
	}
	
	/**. Appends a byte value to the buffer.
	 * @param val .The data byte to append to the buffer's contents.
	 */
	public void putByte(int val) {
		if (this.currentBuf == null) {
			if (!this.allocBuffer()) {
				return;
			}
		}
		else if (this.position >= this.currentBuf.length) {
			this.nextBuffer();
			if (!this.allocBuffer()) {
				return;
			}
		}
		this.currentBuf[this.position++] = (byte)val;
	}
	
	/**. You can use this concrete method to remove any unused extra space
	 * in the current buffer.
	 * WARNING: Use it only when you are sure that you will not add any
	 * more bytes.
	 */
	public void trim() {
		if (this.currentBuf != null && this.position < this.currentBuf.length) {
			// An empty current block is freed completely rather than shrunk to zero length.
			if (this.position <= 0) {
				freeArray(this.currentBuf);
				this.currentBuf = null;
			}
			else {
				// If the smaller block cannot be allocated, the larger one is kept as it is.
				byte[] top = allocBytes(this.position);
				if (top != null) {
					System.arraycopy(this.currentBuf, 0, top, 0, this.position);
					freeArray(this.currentBuf);
					this.currentBuf = top;
				}
			}
		}
	}
	
	/**. Empties the buffer.  The filled blocks are kept for reuse by
	 * subsequent writes.
	 */
	public void seal() {
		// The full blocks move into the reuse pool. The current block stays, and position 0 means
		// it is overwritten from its start.
		if (extraBuffers != null && extraBuffers.size() > 0) {
			if (this.pastBuffers != null) {
				for (int i = 0; i < this.extraBuffers.size(); ++i) {
					this.pastBuffers.addElement(this.extraBuffers.elementAt(i));
				}
				this.extraBuffers.removeAllElements();
			}
			else {
				// When the pool is empty, the vector itself becomes the pool rather than being
				// copied.
				this.pastBuffers = this.extraBuffers;
			}
		}
		this.extraBuffers = null;
		this.storedLength = 0;
		this.position = 0;
	}

	/**. Subclass override that empties and drops the buffers.
	 */
	protected void dispose() {
		if (this.extraBuffers != null) {
			this.extraBuffers.removeAllElements();
			this.extraBuffers = null;
		}
		this.currentBuf = null;
		if (this.pastBuffers != null) {
			this.pastBuffers.removeAllElements();
			this.pastBuffers = null; 
		}
		super.dispose();
	}

	/**.Returns the number of bytes currently stored.
	 * @return .Always a positive number, or zero if the buffer is empty.
	 */
	public int getSize() {
		return this.storedLength + this.position;
	}

	int getBufLen(byte[] buf) {
		if (buf == this.currentBuf) {
			// The current block holds position bytes, and every block before it is full.
			return this.position; // the last buffer is normally filled up only partially
		}
		else {
			return buf.length; // all others are complete
		}
	}
	
	byte[] getBuf(int i) {
		int buf_count = 0;
		if (this.extraBuffers != null) { 
			buf_count = this.extraBuffers.size();
		}
		// Index buf_count is the current block and anything higher is null, which ends the
		// callers' loops.
		if (i < 0 || i > buf_count) {
			return null;
		}
		if (i < buf_count) {
			return (byte[])this.extraBuffers.elementAt(i);
		}
		else {
			return this.currentBuf;
		}
	}
	
	int getLastBufIndex() {
		// This is the index of the current block, equal to the number of full blocks.
		return (this.extraBuffers != null) ? this.extraBuffers.size() : 0;
	}
	
	int getBufSize() {
		return this.bufferSize;
	}
	
	// IMPLEMENTATION
	   
	private void nextBuffer() {
		if (this.extraBuffers == null) {
			this.extraBuffers = new Vector();
			this.storedLength = 0;
		}
		this.extraBuffers.addElement(this.currentBuf);
		// storedLength is the sum of the full blocks. Example: two 1024-byte blocks give 2048.
		this.storedLength += this.currentBuf.length;
		this.currentBuf = null;
		this.position = 0;
	}
	
	private boolean allocBuffer() {
		if (this.pastBuffers != null) {
			// Pooled blocks are reused from the front, in the order they were sealed.
			this.currentBuf = (byte[])this.pastBuffers.elementAt(0);
			this.pastBuffers.removeElementAt(0);
			if (this.pastBuffers.size() <= 0) {
				// The pool is dropped once it is empty, so the null test above is the only
				// emptiness check needed.
				this.pastBuffers = null;
			}
		}
		else {
			// If allocBytes() returns null, the caller stops writing.
			this.currentBuf = allocBytes(this.bufferSize);
		}
		if (this.currentBuf == null) {
			return false; // allocation failed
		}
		this.position = 0;
		return true;		
	}
	
	/**.Initialises the buffer using a custom block size.  The constructor
	 * {@link #ByteFISTbuffer()} defaults to 1024.
	 */
	public ByteFISTbuffer(int bufferSize) {
		this.storedLength = 0;
		this.currentBuf = null;
		this.position = 0;
		this.pastBuffers = null;
		this.bufferSize = bufferSize;
	}
	
	/**.Initialises the buffer using a block size of 1024 bytes.
	 * See {@link #ByteFISTbuffer(int)} for other block sizes.
	 */
	public ByteFISTbuffer() {
		this.storedLength = 0;
		this.currentBuf = null;
		this.position = 0;
		this.pastBuffers = null;
		this.bufferSize = 1024;
	}
	private int storedLength;
	private byte[] currentBuf;
	private int position;
	private	Vector pastBuffers;
	private Vector extraBuffers = null;

	private int bufferSize;
}
