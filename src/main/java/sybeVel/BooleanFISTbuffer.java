package sybeVel;

/**.{@ref IntFISTbuffer} subclass that manages a buffer with
 * boolean values.  The values are written with {@link #writeBit(boolean)},
 * most significant bit first, and read back using the
 * {@ref BooleanFISTreader} obtained from {@link #newReader()}.
 */

public class BooleanFISTbuffer extends IntFISTbuffer {
	/**. Releases the object's resources.  If your class allocated members,
	 * you may have to override it, but be sure to call the method of the
	 * super class.	 
	 */
	protected void dispose() {
		super.dispose();
	}
	
	/**. Creates a reader for this buffer.
	 * @return .An instance of the reader capable of processing the data
	 * buffer.  It is a {@ref BooleanFISTreader}.
	 */
	public BooleanFISTreader newReader() {
		return new BooleanFISTbufferReader(this);
	}
	
	/**. Writes a boolean (bit) value to the buffer and increments its size
	 * if required.
	 * @param bit .The boolean value to write.
	 */
	public void writeBit(boolean bit) {
		if (bit) {
			// Bits fill the word from the most significant bit downwards.
			this.currentWord |= this.mask;
		}
		// The shift is unsigned, so the mask moves down from bit 31 without sign fill. After 32
		// bits it reaches 0 and the word is stored.
		this.mask = this.mask >>> 1;
		if (this.mask == 0) {
			super.put(this.currentWord);
			this.currentWord = 0;
			this.mask = 0x80000000;
		}
	}
	
	/**. Returns the number of bits written.
	 * @return .The number of bits, or -1 if the super class reports an error.
	 */
	public int getBitCount() {
		int ret = super.getSize();
		if (ret < 0) {
			return -1;
		}
		ret *= 32;
		// Counts the bits in the unfinished word, one per shift back towards bit 31. Example:
		// after 3 bits the mask is 0x10000000, which takes three shifts, so 3 is added.
		for (int mask = this.mask; mask != Integer.MIN_VALUE; mask = (mask << 1)) {
			if (mask == 0) {
				break;
			}
			++ret;
		}
		return ret;		
	}
	
	/**
	 * The unfinished word reaches the superclass storage only after all 32 of its bits are
	 * written.
	 */
	int readLast() { return this.currentWord; }
	
	/**. Standard constructor, see {@ref IntFISTbuffer}.
	 */
	public BooleanFISTbuffer() {
		super();
		this.mask = 0x80000000; // our next bit will be the MSB
	}
	
	private int mask;
	
	private int currentWord;
} // class BooleanFISTbuffer
