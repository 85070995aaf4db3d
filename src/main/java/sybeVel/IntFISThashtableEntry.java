package sybeVel;

class IntFISThashtableEntry {

	IntFISThashtableEntry next ;	// next entry in the same bucket
	int key ;		// key of the entry
	int value ;				// value associated with key ;
	/**
	 * Copies the whole chain from this entry onward, recursing once per entry.
	 */
	protected Object clone()
	{
		IntFISThashtableEntry e = new IntFISThashtableEntry() ;

		e.key = key ;
		e.value = value ;
		e.next = (next != null) ? (IntFISThashtableEntry)next.clone() : null ;
		return( e ) ;
	}
}
