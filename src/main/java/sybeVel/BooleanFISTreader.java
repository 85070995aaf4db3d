package sybeVel;

/**. Interface of classes that read bitwise binary data, such as
 * {@ref BooleanFISTbufferReader}.
 */
public interface BooleanFISTreader {
	/**. Reads a data bit.
	 * @return The next data bit.
	 */
	public boolean readBit();
        
        /**. Tells whether the bits are used up.
         * @return .True if no data is left to read.
         */
        public boolean isExhausted();
}
