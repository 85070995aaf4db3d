/*
 * Implements readhexstring: fills a string buffer from a byte stream by decoding pairs of hex
 * digits, then pushes the filled prefix and a flag that is true unless the stream ran out. The
 * buffer is popped first, then the stream.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.FISTpsUtils;

public class readhexstring_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		StringBuffer q = (StringBuffer) reader.popObject();
		ByteFISTreader in = (ByteFISTreader) reader.popObject();
		int p = 0;
		boolean eof = false;

		// An empty buffer reads nothing and pushes an empty string with true.
		if (q.length() > 0) {
			// high nibble still waiting for its low nibble, or -1
			int hi = -1;
			while (true) {
				int x = in.readByte();
				if (x < 0) {
					eof = true;
				} else {
					int y = FISTpsUtils.hexDigitValue(x);
					// Bytes that are not hex digits are skipped, so whitespace between digits is
					// ignored.
					if (y < 0)
						continue;

					if (hi < 0) {
						hi = y << 4;
						continue;
					}
					// A completed pair forms one character, e.g. digits 4 and 1 give 0x41.
					q.setCharAt(p++, (char) (hi + y));
					hi = -1;
					// The loop ends once the buffer is full; hi is then -1, so the pending-nibble
					// write below is skipped.
					if (p < q.length())
						continue;
				}

				// At end of stream a lone high nibble is stored with a zero low nibble; p is still
				// inside the buffer because reaching its end would have stopped the loop earlier.
				if (hi >= 0)
					q.setCharAt(p++, (char) hi);
				break;
			}
		}

		// A new buffer holds only the p characters written, so the caller's buffer is left at full
		// length.
		StringBuffer ret = new StringBuffer();
		if (p > 0)
			ret.append(new String(q).substring(0, p));
		reader.pushOperand(ret);
		reader.pushBoolean(!eof);
	}

}
