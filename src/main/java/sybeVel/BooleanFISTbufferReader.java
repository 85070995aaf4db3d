package sybeVel;

/**.{@ref IntFISTbufferReader} subclass that reads a {@link BooleanFISTbuffer}
 * a bit at a time.
 */
 
class BooleanFISTbufferReader extends IntFISTbufferReader implements BooleanFISTreader {
	/**.Standard constructor, see {@link IntFISTbufferReader#IntFISTbufferReader}.
	 * The recommended way to create an instance is using the {@ref BooleanFISTbuffer}'s
	 * {@link BooleanFISTbuffer#newReader() newReader}() method.
	 * @param b .The buffer to read.
	 */
	BooleanFISTbufferReader(BooleanFISTbuffer b) {
		super(b);
		this.buffer = b;
		// A mask of 0 makes the first readBit() fetch a word.
		this.mask = 0;
	}
	
	/**.For a description, see {@ref BooleanFISTreader#readBit()}.
	 */
	public boolean readBit() {
		if (this.mask == 0) {
			// A new word is fetched every 32 bits and read from the most significant bit down, the
			// same order writeBit() uses.
			this.currentWord = this.read();
			this.mask = 0x80000000;			
		}
		boolean ret = ((this.currentWord & this.mask) != 0);
		this.mask = this.mask >>> 1;
		return ret;
	}

	private BooleanFISTbuffer buffer;
	private int mask;
	private int currentWord;
	
} // class BooleanFISTbufferReader
