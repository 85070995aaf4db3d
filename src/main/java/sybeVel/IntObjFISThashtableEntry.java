package sybeVel;

class IntObjFISThashtableEntry {

	IntObjFISThashtableEntry next ;	// next entry in the same bucket
	int key ;		// key of the entry
	Object value ;				// value associated with key ;
	/**
	 * Copies the chain from this entry onward. The value objects are shared, not cloned.
	 */
	protected Object clone()
	{
		IntObjFISThashtableEntry e = new IntObjFISThashtableEntry() ;

		e.key = this.key ;
		e.value = this.value ;
		e.next = (this.next != null) ? (IntObjFISThashtableEntry)this.next.clone() : null ;
		return( e ) ;
	}
}
