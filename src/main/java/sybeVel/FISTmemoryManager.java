package sybeVel;

/**
  * This interface manages memory client objects and the arrays
  * allocated for them.
  *
  */
public interface FISTmemoryManager
{
	//  Information

	/**
	  * Maximum number of clients that can be registered.
	  *
	  * @return	Maximum number of clients this manager can manage.
	  */
	public int capacity();

	/**
	  * Number of clients that may still be registered.
	  *
	  * @return	Free space.
	  */
	public int freeSpace();

	/**
	  * Index of the specified client.
	  *
	  * @return	Index of the specified client.
	  */
	public int indexOf(FISTmemoryClient client);

	/**
	  * List of the allocated clients.
	  *
	  * @return	List of the allocated clients.
	  */
	public FISTmemoryClient[] clients();

	/**
	  * Number of clients that were registered.
	  *
	  * @return	The count of allocated clients.
	  */
	public int clientCount();

	/**
	  * Number of allocated cells.
	  *
	  * @return	Total amount of memory in use.
	  */
	public int usedSize();

	//  Memory management

	/**
	  * Releases the client at the specified index.
	  *
	  * @param	clientIdx	Index of the client to be released.
	  */
	public void release(int clientIdx);

	/**
	  * Registers a client.
	  *
	  * @param	client	The client to be added.
	  */
	public void register(FISTmemoryClient client);

	public void attach(FISTmemoryClient client, Object arg);

	/**
	 * Unlike attach, link relates two clients: the child comes first and the parent last, with arg
	 * between them.
	 */
	public void link(FISTmemoryClient child, Object arg, FISTmemoryClient parent);

	//  Static memory allocation

	public double[] allocateDoubles(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public float[] allocateFloats(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public long[] allocateLongs(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public int[] allocateInts(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public short[] allocateShorts(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public char[] allocateChars(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public byte[] allocateBytes(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
}
