/*
 * Reads a ByteFISTbuffer's bytes from last to first: it walks each chunk backward, then steps to
 * the previous chunk index. It takes a reference on the buffer while data remains and drops it
 * when getBuf returns null.
 */
package sybeVel;

class ReverseByteFISTbufferReader extends BaseFIST implements ByteFISTreader {

	protected void dispose() {
		buffer = null;
		currentBuf = null;
		super.dispose();
	}

	private ByteFISTbuffer buffer;
	private byte[] currentBuf;
	private int bufIndex;
	private int position;

	public int readByte() {
		if (currentBuf != null) {
			if (position >= 0)
				return currentBuf[position--] & 0xFF;
			currentBuf = buffer.getBuf(--bufIndex);
			if (currentBuf != null) {
				position = buffer.getBufLen(currentBuf) - 1;
				return currentBuf[position--] & 0xFF;
			} else {
				// currentBuf is now null, so this and every later read return -1.
				dereference((FISTobj) buffer);
			}
		}
		return -1;
	}

	ReverseByteFISTbufferReader(ByteFISTbuffer buffer) {
		this.buffer = buffer;
		bufIndex = this.buffer.getLastBufIndex();
		currentBuf = this.buffer.getBuf(bufIndex);
		position = this.buffer.getBufLen(currentBuf) - 1;
		if (currentBuf != null)
			reference(this.buffer);
	}

}
