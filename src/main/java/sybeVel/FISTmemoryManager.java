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
	  * Bytes held by the arrays of all clients.
	  *
	  * @return	Bytes in use.
	  */
	public int getUsedBytes();

	/**
	  * Bytes held by the arrays of the specified client.
	  *
	  * @return	Bytes the specified client holds.
	  */
	public int getClientBytes(FISTmemoryClient client);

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
	  * Byte limit for allocations, negative when there is none.
	  *
	  * @return	The limit.
	  */
	public int getLimit();

	//  Memory management

	/**
	  * Sets the byte limit for allocations; negative for none.
	  *
	  * @param	limit	The new limit.
	  */
	public void setLimit(int limit);

	/**
	  * Frees the arrays of a client and forgets the client.
	  *
	  * @param	client	The client to be removed.
	  */
	public void unregister(FISTmemoryClient client);

	public void free(FISTmemoryClient client, Object arg);

	/**
	 * Unlike free, transfer relates two clients: arg moves from the first client to the last.
	 */
	public void transfer(FISTmemoryClient child, Object arg, FISTmemoryClient parent);

	//  Static memory allocation

	public double[] allocateDoubles(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public float[] allocateFloats(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public long[] allocateLongs(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public int[] allocateInts(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public short[] allocateShorts(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public char[] allocateChars(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
	public byte[] allocateBytes(FISTmemoryClient client, int length, FISTmemoryPolicy policy);
}
