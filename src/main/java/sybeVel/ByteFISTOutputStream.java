package sybeVel;

import java.io.IOException;
import java.io.OutputStream;

/**. {@link OutputStream} that passes the bytes written on to a {@ref ByteFISTwriter}.
 * After closing, written bytes are ignored.
 */
public class ByteFISTOutputStream extends OutputStream {

	public void close() throws IOException {
		// Only the target is dropped; the target is not closed, and later writes are ignored.
		this.target = null;
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		// The field is copied to a local, so a concurrent close() cannot null it between the check
		// and the call.
		ByteFISTwriter target = this.target;
		if (target != null) {
			target.writeBytes(buffer, offset, length);
		}
	}

	public void write(int b) throws IOException {
		ByteFISTwriter target = this.target;
		if (target != null) {
			target.writeByte((byte)b);
		}
	}

	/**.Standard constructor.
	 * @param target .The byte-based sink to write to.
	 */
	public ByteFISTOutputStream(ByteFISTwriter target) {
		this.target = target;
	}
	
	private ByteFISTwriter target;
	

} // class ByteFISTOutputStream
