package sybeVel;

import java.util.Enumeration;

/**
 * This class implements a hashtable, which maps int keys to non-null
 * object values. <p>
 *
 * An instance of this hashtable has two parameters that affect its
 * efficiency: its <i>capacity</i> and its <i>load factor</i>. When the
 * number of entries in the hashtable reaches the product of the load
 * factor and the current capacity, the capacity is increased by calling
 * the <code>rehash</code> method. The default load factor is .75. <p>
 *
 * The initial capacity controls a tradeoff between wasted space and
 * the need for <code>rehash</code> operations, which are time consuming.
 * Setting the initial capacity too high can waste space.<p>
 */

public class IntObjFISThashtable extends BaseFIST
{
	// constructors, to ensure the creation of properly formed
	// objects
	public IntObjFISThashtable()
	{
		// By default there are 101 buckets and a threshold of 75.
		this( 101, 0.75f) ;
	}
	public IntObjFISThashtable(int initialCapacity)
	{
		this( initialCapacity, 0.75f) ;
	}
	public IntObjFISThashtable(int initialCapacity, float loadFactor)
	{
		if( initialCapacity <= 0 ||
			loadFactor <= 0.0 )
		{
			throw new IllegalArgumentException() ;
		}
		this.loadFactor = loadFactor ;

		this.table = new IntObjFISThashtableEntry[initialCapacity] ;
		this.threshold = (int)(initialCapacity * loadFactor) ;
	}

	// protected field destructor:
	protected void dispose()
	{
		super.dispose() ;
	}

	// private instance variables

	private float loadFactor ;
	private int threshold ;
	private int count ;
	private IntObjFISThashtableEntry[] table ; // will contain entries ...


	/**
	 * Answers to the keys which this hashtable maps to a value, or null if it is empty.
	 **/
	public synchronized int[] keys() {
		if( count <= 0 )
		{
			// An empty table answers null, not a zero-length array.
			return null ;
		}
		else
		{
			IntObjFISThashtableEntry[] table = this.table ;
			// The array is sized by count, which must equal the number of chained entries.
			int[] k = new int[ count ] ;
			int c = 0 ;
			// Keys come out in bucket order from the last bucket down, not in insertion order.
			for( int i = table.length - 1 ; i >= 0 ; i-- )
			{
				IntObjFISThashtableEntry q = table[ i ] ;
				for( ; q != null ; q = q.next )
				{
					k[ c++ ] = q.key ;
				}
			}
			return( k ) ;
		}
	}

	/**
	 * Looks up a key within the hashtable, if the key is in
	 * the hashtable, the value associated with that key is returned,
	 * otherwise null is returned.<p>
	 **/
	public synchronized Object get(int key)
	{
		IntObjFISThashtableEntry[] table = this.table ;
		int hash = key ;
		// The sign bit is masked off so negative keys map to a valid bucket.
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		for( IntObjFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{
						return e.value ;
					}
					break ;
				}
			}
		}
		// Null always means the key is absent, because put rejects null values.
		return( null ) ;
	}

	public synchronized boolean containsKey(int key)
	{
		IntObjFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		for( IntObjFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{
						return( true ) ;
					}
					break ;
				}
			}
		}
		return( false ) ;
	}

	/**
	 * Scans every bucket and answers the key of the first equal value in scan order. A stored key
	 * of -1 cannot be told apart from no match.
	 */
	public synchronized int keyOf( Object value)
	{
		// Null is rejected up front. Stored values are never null, so calling equals on them
		// cannot fail.
		if( value == null )
		{
			throw new NullPointerException() ;
		}

		IntObjFISThashtableEntry[] table = this.table ;

		for (int i = table.length; i-- > 0 ;)
		{
			for( IntObjFISThashtableEntry e = table[ i ] ; e != null ; e = e.next )
			{
				switch( 1 )
				{
				case 1:
					{
						if( e.value.equals( value) )
						{
							return( e.key ) ;
						}
						break ;
					}
				}
			}
		}
		return( -1 ) ;
	}

	/**
	 * Determines whether the specified object is a value in this hashtable.
	 */
	public synchronized boolean containsValue(Object value)
	{
		if( value == null )
		{
			throw( new NullPointerException() ) ;
		}

		IntObjFISThashtableEntry[] table = this.table ;

		for (int i = table.length; i-- > 0 ;)
		{
			for( IntObjFISThashtableEntry e = table[ i ] ; e != null ; e = e.next )
			{
				switch( 1 )
				{
				case 1:
					{
						if( e.value.equals( value) )
						{
							return( true ) ;
						}
						break ;
					}
				}
			}
		}
		return( false ) ;
	}

	/**
	 * Answers an enumeration of the values in this hashtable.
	 */
	public synchronized Enumeration elements()
	{
		// The enumerator walks the bucket array current at this call. A later rehash installs a
		// new array that it does not see.
		return( new IntObjFISThashtableEnumerator( this.table ) ) ;
	}

	public boolean isEmpty()
	{
		return( this.count == 0 ) ;
	}

	public int size()
	{
		return( this.count ) ;
	}

	/**
 	 * Inserts value in the table, and answer an old element or null if there was none.
	 */
	public synchronized Object put( int key, Object value)
	{
		// Refusing null keeps get's null answer meaning "no such key".
		if( value == null)
		{
			throw new NullPointerException() ;
		}

		IntObjFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		// loop thru entries of list (0 or more) and replace the value of
		// the entry with key == key, returning the previous value
		// associated with this key

		for( IntObjFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{
						Object old = e.value ;
						e.value = value ;
						return( old ) ;
					}
					break ;
				}
			}
		}

		// if the count reaches the threshold, rehash and retry

		if( count >= threshold ) {
			rehash() ; // existing entries moved to the a larger table
			return put( key, value) ;
		}

		// otherwise, create a new entry, add the entry to the
		// beginning of the list

		IntObjFISThashtableEntry entry = new IntObjFISThashtableEntry();
		entry.key = key ;
		entry.value = value ;
		entry.next = this.table[ index ] ;
		// New entries go to the head of the bucket chain.
		this.table[ index ] = entry ;
		count++ ;

		return( null ) ; // empty
	}

	/**
	 * Removes the key (and its corresponding value) from this
	 * hashtable. This method does nothing if the key is not present =>
	 * null.
	 */
	public synchronized Object remove(int key)
	{
		IntObjFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		IntObjFISThashtableEntry e = table[ index ] ;
		for( IntObjFISThashtableEntry prev = null ; e != null ; prev = e, e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{
						if( prev != null )
						{
							prev.next = e.next ;
						}
						else
						{
							table[ index ] = e.next ;
						}

						count-- ; // element now outside the table
						return( e.value ) ;
					}
					break ;
				}
			}
		}
		return( null ) ;
	}

	/**
	 * Creates a shallow copy of this Hashtable. The keys and values
	 * themselves are not cloned. This is a relatively expensive
	 * operation.
	 */
	public synchronized Object clone()
	{
		IntObjFISThashtable t ;
		try {
			t = (IntObjFISThashtable)super.clone() ;
			// Entries are copied, but both tables refer to the same value objects.
			t.table = new IntObjFISThashtableEntry[ this.table.length ] ;

			for( int i = this.table.length ; i-- > 0 ; )
			{
				t.table[i] = (this.table[i] != null)
					? (IntObjFISThashtableEntry)this.table[ i ].clone() : null ; // do immediate clone
			}
			return( t ) ;
		} catch (CloneNotSupportedException e) {
			// this should never happen
			throw new InternalError() ;
		}
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public synchronized void clear()
	{
		IntObjFISThashtableEntry[] table = this.table ;
		// The bucket count and threshold are kept.
		for( int index = table.length ; --index >= 0 ; )
		{
			table[ index ] = null ;
		}
		this.count = 0 ;
	}

	/**
	 * Used to increase the "capacity" , e.g. the number of buckets,
	 * within this hashtable. Called automatically by the put method
	 * when the number of keys in this hashtable reaches the threshold.
	 */

	protected void rehash()
	{
		int oldCapacity = this.table.length ;
		IntObjFISThashtableEntry[] oldMap = this.table ;

		// The table grows to 2n + 1 buckets, so 101 becomes 203 with threshold 152.
		int newCapacity = oldCapacity * 2 + 1 ;
		IntObjFISThashtableEntry[] newMap = new IntObjFISThashtableEntry[newCapacity] ;

		this.threshold = (int)(newCapacity * this.loadFactor) ;
		this.table = newMap ;

		for (int i = oldCapacity ; i-- > 0 ;)
		{
			for( IntObjFISThashtableEntry old = oldMap[ i ] ; old != null ;  )
			{
				IntObjFISThashtableEntry e = old ;
				old = old.next ;

				// This must match the masked modulo used by get and put.
				int index = (e.key & 0x7FFFFFFF) % newCapacity ;
				e.next = newMap[ index ] ;
				newMap[ index ] = e ;
			}
		}
	}

}
