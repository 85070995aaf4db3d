/*
 * Reads a ByteFISTbuffer's bytes in order by walking its blocks through getBuf and getBufLen,
 * moving to the next block index once the current block's filled length is used up. The
 * constructor picks the starting block and position from the offset; the buffer is referenced only
 * if that block exists, and dereferenced when reading runs past the last block.
 */
package sybeVel;

/**.Reader implementation for the {@link ByteFISTbuffer} class.  It
 * is returned by {@link ByteFISTbuffer#reader(int)}, not directly
 * instantiated by the application programmer.
 */
class ByteFISTbufferReader extends BaseFIST implements ByteFISTreader
{
	public int readByte() {
		if (this.currentBuf == null) {
			return -1; // EOF
		}
		// The current block's filled length is the buffer's write position, so bytes appended
		// later are still read.
		if (this.position >= this.buffer.getBufLen(this.currentBuf)) {
			this.currentBuf = this.buffer.getBuf(++this.bufIndex);
			if (this.currentBuf == null) {
				dereference((FISTobj) this.buffer); // no more buffers
				return -1;
			}
			this.position = 0;
		}
		// Masking maps the signed byte to 0..255, e.g. (byte)-1 gives 255, keeping -1 free for
		// EOF.
		return (this.currentBuf[this.position++] & 255);
	}
	
	protected void dispose() {
		this.buffer = null;
		this.currentBuf = null;
		super.dispose();
	}

	ByteFISTbufferReader(ByteFISTbuffer buffer, int offset) {
		this.buffer = buffer;
		int step = this.buffer.getBufSize();
		if (step > 0) {
			// With block size 1024 and offset 2500, this gives block 2 and position 452.
			this.bufIndex = (offset / step);
			this.currentBuf = this.buffer.getBuf(this.bufIndex);
			this.position = (offset % step);
		}
		else {
			this.bufIndex = 0; // moves ahead
			this.currentBuf = this.buffer.getBuf(this.bufIndex);
			this.position = 0;
			// Without a fixed block size, the offset is consumed block by block using each block's
			// filled length.
			while (offset > 0 && this.currentBuf != null) {
				int len = this.buffer.getBufLen(this.currentBuf);
				if (offset < len) {
					this.position = offset;
					break;
				}
				this.currentBuf = this.buffer.getBuf(++this.bufIndex);
				offset -= len;
			}
		}
		if (this.currentBuf != null) {
			this.reference(this.buffer);
		}
	}

	private byte[] currentBuf;

	private int bufIndex;
	private int position;
	private ByteFISTbuffer buffer;
} // class ByteFISTbufferReader
