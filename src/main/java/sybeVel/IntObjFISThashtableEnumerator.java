package sybeVel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class IntObjFISThashtableEnumerator implements Enumeration {

	IntObjFISThashtableEntry entry ;
	IntObjFISThashtableEntry[] table ;
	int index ;

	/**
	 * Answers to the next element in the enumeration
	 */
	public Object nextElement()
	{
		if( this.entry == null ) {
			// Steps down through the buckets, skipping empty ones, until a chain head is found or
			// index runs out.
			while( (index-- > 0) &&
				((this.entry = this.table[index]) == null) )
			{
			}
		}

		if( this.entry != null )
		{
			IntObjFISThashtableEntry e = entry ;
			entry = e.next ;
			return( e.value ) ;
		}
		else
			throw new java.util.NoSuchElementException( "IntObjFISThashtableEnumerator" ) ;
	}

	/**
	 * Answers true if there are more elements to be enumerated
	 * false otherwise
	 */

	public boolean hasMoreElements()
	{
		if( this.entry != null )
		{
			return( true ) ;
		}
		else
			do {
				// When index reaches 0, every bucket has been visited. Otherwise entry is left
				// set, so nextElement returns it without scanning.
				if( index-- <= 0 )
				{
					return( false ) ;
				}
			} while( (this.entry = table[index]) == null ) ;

		return( true ) ; // entry is already set to the right value ...
	}

	IntObjFISThashtableEnumerator( IntObjFISThashtableEntry[] t)
	{
		this.table = t ;
		// Starts past the end, so the first decrement selects the last bucket.
		this.index = table.length ;
	}
}
