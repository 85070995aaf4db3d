package sybeVel;

/**
 Reader on ints.
*/
public interface IntFISTreader {
	/**
	 * Only inspects reader state. Read is the call that advances.
	 */
	boolean isExhausted() ;
	/**
	 Answers the next element which has not been read yet, or -1 for termination.
	*/
	int read() ;
}
