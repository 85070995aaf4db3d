package sybeVel;

/**
 * This class implements a hashtable, which maps int keys to int values. <p>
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

public class IntFISThashtable extends BaseFIST implements IntFISTmap
{
	// constructors, to ensure the creation of properly formed
	// objects
	public IntFISThashtable()
	{
		// By default there are 101 buckets and a threshold of (int)(101 * 0.75) = 75 entries.
		this( 101, 0.75f) ;
	}
	public IntFISThashtable(int initialCapacity)
	{
		this( initialCapacity, 0.75f) ;
	}
	public IntFISThashtable(int initialCapacity, float loadFactor)
	{
		if( initialCapacity <= 0 ||
			loadFactor <= 0.0 )
		{
			throw new IllegalArgumentException() ;
		}
		this.loadFactor = loadFactor ;

		this.table = new IntFISThashtableEntry[initialCapacity] ;
		// The cast truncates. With capacity 1 and load factor 0.75 the threshold is 0, so the
		// first put rehashes to 3 buckets with threshold 2.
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
	private IntFISThashtableEntry[] table ; // will contain entries ...

	/**
	 * Answers the int mapped to the key, or the key itself if there is none.
	 **/
	public synchronized int lookup(int key)
	{
		IntFISThashtableEntry[] table = this.table ;
		int hash = key ;
		// The mask clears the sign bit so negative keys still give a non-negative bucket. For
		// example, -1 becomes 0x7FFFFFFF.
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		for( IntFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			if ((e.key == key))
			{
				return e.value ;
			}
		}
		// An unmapped key answers itself, as IntFISTmap.lookup requires.
		return key ;
	}

	/**
	 * Answers the int mapped to the key, or -1 if there is none.
	 **/
	public synchronized int get(int key)
	{
		IntFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		for( IntFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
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
		// A stored value of -1 answers the same as a missing key. Only containsKey tells them
		// apart.
		return -1 ;
	}
	public synchronized boolean containsKey(int key) {
		IntFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		for( IntFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{
						return true ;
					}
					break ;
				}
			}
		}
		return false ;
	}

	public synchronized boolean containsValue(int value) {
		IntFISThashtableEntry[] table = this.table ;

		for (int i = table.length; i-- > 0 ;)
		{
			for( IntFISThashtableEntry e = table[ i ] ; e != null ; e = e.next )
			{
				switch( 1 )
				{
				case 1:
					{
						if( (e.value == value) )
						{
							return true ;
						}
						break ;
					}
				}
			}
		}
		return false ;
	}

	public boolean isEmpty() {
		return( count == 0 ) ;
	}

	public int size() {
		return count ;
	}

	/**
	 * Replacing an existing key never grows the table, because the threshold is checked only after
	 * the search fails.
	 */
	public synchronized int put( int key , int value ) {// previous value for a matched key, -1 for a new entry
		IntFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		// loop thru entries of list (0 or more) and replace the value of
		// the entry with key == key, returning the previous value
		// associated with this key

		for( IntFISThashtableEntry e = table[ index ] ; e != null ; e = e.next )
		{
			switch( 1 )
			{
			case 1:
				{
					if ((e.key == key))
					{ int old = e.value ;
						e.value = value ;
						return( old ) ;
					}
					break ;
				}
			}
		}

		// if the count reaches the threshold, rehash and retry

		if( count >= threshold ) {
			// The retry repeats while count is still at or above the new threshold. That can
			// happen more than once with a small load factor.
			rehash() ; // existing entries moved to the a larger table
			return put( key, value ) ;
		}

		// otherwise, create a new entry, add the entry to the
		// beginning of the list

		IntFISThashtableEntry entry= new IntFISThashtableEntry() ;
			entry.key = key ; entry.value = value;
		entry.next = table[index] ;
		// New entries go to the head of the bucket chain, so the newest key in a bucket is found
		// first.
		table[index] = entry ;
		count++ ;
		return -1 ; // no previous value
	}
	public synchronized int remove(int key) {
		IntFISThashtableEntry[] table = this.table ;
		int hash = key ;
		int index = (hash & 0x7FFFFFFF) % (table.length) ;

		IntFISThashtableEntry e = table[ index ] ;
		for( IntFISThashtableEntry prev = null ; e != null ; prev = e, e = e.next )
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
		return -1;
	}
	public synchronized Object clone() {

		try {
			IntFISThashtable t = (IntFISThashtable)super.clone() ;
			t.table = new IntFISThashtableEntry[ table.length ] ;

			for( int i = table.length ; i-- > 0 ; )
			{
				// Each bucket chain is copied entry by entry, so the copy shares no entries with
				// this table. The other fields come from super.clone.
				t.table[i] = (table[i] != null)
					? (IntFISThashtableEntry)table[ i ].clone() : null ; // do immediate clone
			}
			return t ;
		} catch (CloneNotSupportedException e) {
			// this should never happen
			throw new InternalError() ;
		}
	}
	public synchronized void clear() {
		IntFISThashtableEntry[] table = this.table ;
		// The bucket count and threshold stay as they are. Only the entries are dropped.
		for( int index = table.length ; --index >= 0 ; )
		{
			table[ index ] = null ;
		}
		count = 0 ;
	}
	protected void rehash() {
		int oldCapacity = table.length ;
		IntFISThashtableEntry[] oldMap = table ;

		// The table grows to 2n + 1 buckets. For example, 101 becomes 203 and the threshold
		// becomes 152.
		int newCapacity = oldCapacity * 2 + 1 ;
		IntFISThashtableEntry[] newMap = new IntFISThashtableEntry[newCapacity] ;

		threshold = (int)(newCapacity * loadFactor) ;
		// Entries are relinked into the new array, not copied. The order within a bucket can come
		// out reversed.
		table = newMap ;
		for (int i = oldCapacity ; i-- > 0 ;)
		{
			for( IntFISThashtableEntry old = oldMap[ i ] ; old != null ;  )
			{
				IntFISThashtableEntry e = old ;
				old = old.next ;

				// This must use the same masked modulo as the lookups, or moved keys would no
				// longer be found.
				int index = (e.key & 0x7FFFFFFF) % newCapacity ;
				e.next = newMap[ index ] ;
				newMap[ index ] = e ;
			}
		}
	}
}
