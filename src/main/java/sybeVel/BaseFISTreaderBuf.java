package sybeVel;

/**.Saves a buffer with the file's data.
 */
class BaseFISTreaderBuf {
	/**
	 * contains an array of {@ref byte} values containing a 
	 * slice of the file.
	 */
	byte[] data;
	/**. contains the file offset from which <var>data</var> was taken
	 */
	int file_offs;
} // class BaseFISTreaderBuf
