package sybeVel;

/**.Layer that extracts bitfields from a {@ref ByteFISTreader}.
 */
public class BitsFISTreader {
	/**. Standard constructor.
	 * @param o . Any source implementing the {@ref ByteFISTreader} interface.
	 */
	public BitsFISTreader(ByteFISTreader o) {
		this.source = o;
		bitCount = 0;
	}
	
	/**. Reads a sequence of bits from the file.
	 * @param nbits .Number of bits to read
	 * @return .The bits read, or -1 on EOF encountered.
	 */
	public int readBits(int nbits) {
		while (nbits > bitCount) {
			if (this.source == null) {
				return -1; // EOF
			}
			int b = this.source.readByte();
			if (b < 0) {
				// The source is dropped at EOF, so every later call returns -1 without reading.
				this.source = null;
				return -1; // EOF
			}
			// New bytes enter at the low end, and the unread bits lie just below bit position
			// bitCount. Example: reading 3 bits from an empty buffer loads 0xA5; bitCount becomes
			// 5 and the result is (0xA5 >> 5) & 7 = 5.
			bitBuffer = (bitBuffer << 8) | b;
			bitCount += 8;
		}
		bitCount -= nbits;
		return (bitBuffer >> bitCount) & ((1 << nbits) - 1);
	} // readBits()

	/**. Skips the remaining bits in the bit buffer.
	 */
	public void reset() {
		// Leftover bits are discarded, so the next read starts at the next byte boundary.
		bitCount = 0;
	}

	/**. Superclass override, drops the reference to the source.
	 */
	protected void finalize() {
		this.source = null;
	}

	/**. Reference to the source stream.
	 */
	private ByteFISTreader source = null;
	
	/**. Contains unprocessed bits.  The bit reader works by adding more bits into the buffer
	 * as they are needed and removing them by shifting as they are to be retrieved.
	 */
	private int bitBuffer;
	
	/**. Specifies the number of unprocessed bits in the buffer.
	 */
	private int bitCount;
} // class BitsFISTreader
