/*
 * Turns bytes from an InputStream or a ByteFISTreader into character codes, either one byte per
 * code or, after enableUtf8, decoding sequences of up to four bytes.
 */
package sybeVel;

import java.io.IOException;
import java.io.InputStream;

public class StdCharFISTreader implements CharFISTreader {

	/**
	 * Bytes 0xC3 0xA9 give (195 & 31) << 6 | (169 & 63) = 192 + 41 = 233. A continuation byte
	 * below 128, a lead byte from 128 to 191, or end of input mid-sequence gives -1, and the bytes
	 * already read are consumed.
	 */
	public int readChar() {
		int c1 = readByte();
		if (c1 >= 128 && utf8) {
			if (c1 >= 192) {
				int c2 = readByte();
				if (c2 >= 128) {
					if (c1 < 224) {
						return (c1 & 31) << 6 |
							(c2 & 63);
					}
					int c3 = readByte();
					if (c3 >= 128) {
						if (c1 < 240) {
							return (c1 & 15) << 12 |
								(c2 & 63) << 6 |
								(c3 & 63);
						}
						int c4 = readByte();
						if (c4 >= 128) {
							return (c1 & 7) << 18 |
								(c2 & 63) << 12 |
								(c3 & 63) << 6 |
								(c4 & 63);
						}
					}
				}
			}
			return -1;
		}
		// Without UTF-8 mode, each byte is returned as 0..255, and -1 marks the end.
		return c1;
	}

	private int readByte() {
		ByteFISTreader r;
		InputStream s;
		switch (mode) {
		case 1:
			s = inputStream;
			if (s != null) {
				try {
					return s.read();
				} catch (IOException exc) {
				}
			}
			break;
		case 2:
			r = byteReader;
			if (r != null)
				return r.readByte();
			break;
		default:
			;
		}
		return -1;
	}

	private int mode;
	private InputStream inputStream;
	private ByteFISTreader byteReader;
	private boolean utf8;

	public StdCharFISTreader enableUtf8() {
		utf8 = true;
		return this;
	}

	/**
	 * Mode is set even for a null stream; readByte then returns -1.
	 */
	public StdCharFISTreader(InputStream input) {
		mode = 0;
		inputStream = null;
		byteReader = null;
		utf8 = false;
		inputStream = input;
		mode = 1;
	}

	public StdCharFISTreader(ByteFISTreader input) {
		mode = 0;
		inputStream = null;
		byteReader = null;
		utf8 = false;
		byteReader = input;
		mode = 2;
	}
}
