package sybeVel;

/**. Interface of classes that read bitwise binary data, such as
 * {@ref BooleanFISTbufferReader}.
 */
public interface BooleanFISTreader {
	/**. Reads a data bit.
	 * @return The next data bit.
	 */
	public boolean readBit();
        
        /**. Tells whether there are more bits.
         * @return .True if reachable data exists.
         */
        public boolean hasMore();
}
