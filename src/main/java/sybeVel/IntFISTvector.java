package sybeVel;

/**
 * A growable array of ints, whose values are referenced by integer offsets.
 * It extends its capacity automatically; the increment by which the
 * capacity grows can be set.
 */

public class IntFISTvector extends BaseFIST	// like a regular vector, only it contains integers only
{
	protected void dispose()
	{
		elementData = null ;
		super.dispose() ;
	}


	/////////////////
	// CONSTRUCTOR //
	/////////////////
	//
	public IntFISTvector() {
		// No storage is allocated until the first element needs room.
		count = 0 ;
		capacity = 0 ;
		capacityIncrement = 0 ;
		elementData = null ;
	}
	///////////
	// SPACE //
	///////////
	//
	public synchronized int last() {
		// With count 0 this indexes -1, or reaches a still-null array, and throws.
		return elementData[ count - 1 ] ;
	}
	public synchronized void clear() {
		// The array and its old values are kept. Only count is reset.
		count = 0 ;
	}
	public synchronized int get(int index) {
		// Only array bounds are checked, not count, so slots between count and capacity are
		// reachable.
		return elementData[ index ] ;
	}
	public synchronized void set(int obj, int index) {
		elementData[ index ] = obj ;
	}
	public synchronized void addElement(int obj) {
		ensureCapacity(count + 1) ;
		elementData[ count++ ] = obj ;
	}
	public synchronized void insert(int obj, int index) {
		ensureCapacity(count + 1) ;

		// Shifts [index, count) up by one. Index must lie in 0..count.
		System.arraycopy( elementData, index, elementData, index + 1, count - index) ;
		elementData[ index ] = obj ;
		count++ ;
	}

	public synchronized void removeAt(int index) {
		int j = count - index - 1 ;
		if (j > 0) {
			// The slot at the old count - 1 keeps its previous value after the shift.
			System.arraycopy(elementData, index + 1, elementData, index, j) ;
		}
		count-- ;
	}

	public int indexOf(int elem) {
		return indexOfFrom( elem, 0 ) ;
	}
	public synchronized int indexOfFrom(int elem,  int index) {
		for (int i = index ; i < count ; i++) {
			if( elem == elementData[ i ] )
			{
				return( i ) ;
			}
		}
		return( -1 ) ;
	}
	public boolean contains(int elem) {
		return( indexOfFrom( elem, 0) >= 0 ) ;
	}
	public int lastIndexOf(int elem) {
		return lastIndexOfFrom( elem, this.count ) ;
	}
	public synchronized int lastIndexOfFrom(int elem, int index) {// searches backwards from index - 1
		// Starts at index - 1, so passing count searches the whole vector.
		for ( int i = index ; --i >= 0 ;) {
			if (elem == elementData[ i ] )
			{
				return( i ) ;
			}
		}
		return( -1 ) ;
	}
	public synchronized boolean isEmpty() {
		return( ( count == 0 ) ) ;
	}
	public synchronized int size() {
		return( count ) ;
	}

	public synchronized void setSize(int newCount) {
		if ( newCount <= count ) {
			// Dropped slots are zeroed, so growing again with setSize exposes zeros there and not
			// old values.
			for ( int i = newCount ; i < count ; i++) {
				elementData[ i ] = 0 ;
			}
		}
		else ensureCapacity( newCount) ;
		count = newCount ;
	}
	public synchronized void ensureCapacity(int newCapacity) {
		if (newCapacity > capacity) {
			int[] oldData = elementData ;
			// Growth from capacity 0 goes 4, 12, 28, and never below the requested size.
			int newCount = (capacityIncrement > 0)
			   ? (capacity + capacityIncrement) : (capacity + 2) * 2 ;

			if( newCount < newCapacity )
			{
				newCount = newCapacity ;
			}
			elementData = allocInts( newCount ) ;
			capacity = newCount ;
			if( oldData != null)
			{
				// Only the count live elements are copied before the old array is handed on.
				if (count > 0) System.arraycopy(oldData, 0, elementData, 0, count) ;
				freeArray( oldData) ;
			}
		}
	}

	/**
	 * Copies the components of this vector into the specified array.
	 */
	public synchronized void copyTo(int[] anArray) {
		if (elementData != null) System.arraycopy(elementData, 0, anArray, 0, count) ;
	}
	/**
	 * The number of valid components in this vector's storage, from the
	 * beginning. Components <tt>elementData[0]</tt> through <tt>elementData
	 * [count-1]</tt> are the actual items.
	 *
	 */
	private int count ;

	/**
	 * Amount by which to increment the capacity. If less than or equal to
	 * 0, the capacity grows to (capacity + 2) * 2.
	 *
	 */
	private int capacityIncrement ;

	private int[] elementData = null ;

	private int capacity ;	// capacity == elementData.length
}
