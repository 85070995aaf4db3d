package sybeVel;

/**.Reader implementation for the {@link CharFISTbuffer} class.  It
 * is returned by {@link CharFISTbuffer#reader()}, not directly
 * instantiated by the application programmer.
 */
class CharFISTbufferReader implements CharFISTreader
{
	/**. Returns the next character of the CharFISTbuffer.
	 * @return .The next unicode character (0..65535), or -1 when the end of the buffer has 
	 * been reached.
	 */
	public int readChar() {
		if (this.currentChars == null) {
			return -1; // EOF
		}
		// Block lengths are checked on every call, so characters written after the reader was
		// created are still read.
		if (this.position >= this.buffer.getBufLen(this.currentChars)) {
			this.currentChars = this.buffer.getBuf(++this.bufIndex);
			if (this.currentChars == null) {
				return -1;
			}
			this.position = 0;
		}
		// A char widens to 0..65535 and is never negative, so -1 stays reserved for EOF.
		return this.currentChars[this.position++];
	}
	
	CharFISTbufferReader(CharFISTbuffer buffer) {
		this.buffer = buffer;
		this.bufIndex = 0;
		// If nothing has been written yet, this is null and the first read returns -1.
		this.currentChars = this.buffer.getBuf(this.bufIndex);
		this.position = 0;
	}

	private char[] currentChars;

	private CharFISTbuffer buffer;
	private int bufIndex;
	private int position;
} // class CharFISTbufferReader
