/*
 * Hands out primitive arrays for clients and records which client owns each one, so that a
 * client's arrays can be released together or counted. All public methods are synchronized and,
 * after destroy, return -1, null or nothing. Each allocateX method checks the byte budget against
 * an optional policy, creates the array (reusing pooled 4096-short arrays), and registers it
 * through trackObject. free, unregister and destroy pass arrays to recycle, which lowers the
 * running byte count or returns 4096-short arrays to the pool.
 */
package sybeVel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StdFISTmemoryManager implements LocalFISTenvDestroyable, FISTmemoryManager
{
	/**
	 * Set by destroy; every public method except getLimit and setLimit checks it before touching
	 * clients or shortPool, which are null afterwards.
	 */
	private boolean disposed;

	/**
	 * Running byte count, kept only while limit is non-negative; setLimit recomputes it from the
	 * tracked arrays.
	 */
	private int usedBytes;
	private int limit;
	/**
	 * Released short arrays of length 4096, reused last-in first-out by allocateShorts.
	 */
	private Vector shortPool;
	/**
	 * Maps each client to the Vector of arrays it currently owns.
	 */
	private Hashtable clients= new Hashtable();

	protected void finalize()
	{
		destroy();
	}

	/**
	 * Releases every client's arrays through clearClient, then drops the map and the pool.
	 */
	public synchronized void destroy()
	{
		disposed= true;
		if (clients != null)
		{
			Enumeration keys= clients.keys();
			if (keys != null)
			{
				for (;keys.hasMoreElements();)
					clearClient((FISTmemoryClient)keys.nextElement());
			}
			clients.clear();
			clients= null;
		}
		if (shortPool != null)
		{
			shortPool.removeAllElements();
			shortPool= null;
		}
	}

	public synchronized int capacity()
	{
		if (disposed) return -1;
		// Counts pooled arrays, doubled; it does not look at their lengths.
		return 2*shortPool.size();
	}

	/**
	 * Recomputed on each call by summing countBytes over every client's list, independent of the
	 * usedBytes counter.
	 */
	public synchronized int getUsedBytes()
	{
		if (disposed) return -1;
		int space= 0;
		Enumeration vectors= clients.elements();
		if (vectors != null)
		{
			for (;vectors.hasMoreElements();)
			{
				space += countBytes((Vector)vectors.nextElement());
			}
		}
		return space;
	}

	public synchronized int getClientBytes(FISTmemoryClient client)
	{
		if (disposed) return -1;
		return countBytes((Vector)clients.get(client));
	}

	public synchronized FISTmemoryClient[] clients()
	{
		if (disposed) return null;
		int n= clients.size();
		if (n <= 0) return null;
		FISTmemoryClient[] p= new FISTmemoryClient[n];
		Enumeration keys= clients.keys();
		if (keys != null)
		{
			for (int i= 0; i < n && keys.hasMoreElements(); i++)
				p[i]= (FISTmemoryClient)keys.nextElement();
		}
		return p;
	}

	public synchronized int clientCount()
	{
		if (disposed) return -1;
		return clients.size();
	}

	public synchronized int getLimit()
	{
		return limit;
	}

	public synchronized void setLimit(int limit)
	{
		this.limit= limit;
		// Resynchronises the counter with what is actually tracked, so a newly set limit starts
		// from the real total.
		usedBytes= getUsedBytes();
	}

	public synchronized void unregister(FISTmemoryClient client)
	{
		if (disposed) return;
		// The client is removed from the map only if it had a list; clearClient recycles its
		// arrays first.
		if (clearClient(client))
			clients.remove(client);
	}

	public synchronized void free(FISTmemoryClient client, Object obj)
	{
		if (disposed) return;
		untrackObject(client, obj);
		recycle(obj);
	}

	public synchronized void transfer(FISTmemoryClient href, Object obj, FISTmemoryClient hparent)
	{
		if (disposed) return;
		transferObject(href, obj, hparent);
	}

	public synchronized double[] allocateDoubles(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		// Going over the limit refuses the request only when a policy is given and it is locked;
		// without a policy the array is still allocated. Example: limit 1000, used 960, 10 doubles
		// need 80 bytes, 1040 > 1000, so a locked policy yields null.
		if (limit >= 0 && usedBytes+8*size > limit && mh != null)
			if (mh.isLocked()) return null;
		double[] array= null;
		try
		{
			array= new double[size];
			if (limit >= 0)
			{
				usedBytes += 8*size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("DOUBLE").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" DOUBLES").toString());
		}
		if (array != null)
			trackObject(client, array, 8*size);
		return array;
	}

	public synchronized float[] allocateFloats(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+4*size > limit && mh != null)
			if (mh.isLocked()) return null;
		float[] array= null;
		try
		{
			array= new float[size];
			if (limit >= 0)
			{
				usedBytes += 4*size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("FLOAT").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" FLOATS").toString());
		}
		if (array != null)
			trackObject(client, array, 4*size);
		return array;
	}

	public synchronized long[] allocateLongs(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+8*size > limit && mh != null)
			if (mh.isLocked()) return null;
		long[] array= null;
		try
		{
			array= new long[size];
			if (limit >= 0)
			{
				usedBytes += 8*size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("LONG").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" LONGS").toString());
		}
		if (array != null)
			trackObject(client, array, 8*size);
		return array;
	}

	public synchronized int[] allocateInts(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+4*size > limit && mh != null)
			if (mh.isLocked()) return null;
		int[] array= null;
		try
		{
			array= new int[size];
			if (limit >= 0)
			{
				usedBytes += 4*size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("INT").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" INTS").toString());
		}
		if (array != null)
			trackObject(client, array, 4*size);
		return array;
	}

	public synchronized short[] allocateShorts(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+2*size > limit && mh != null)
			if (mh.isLocked()) return null;
		short[] array= null;
		// arrays of 4096 shorts are reused from the pool
		if (size == 4096)
		{
			int offset= shortPool.size();
			if (offset > 0)
			{
				array= (short[])shortPool.elementAt(offset-1);
				shortPool.removeElementAt(offset-1);
			}
		}
		if (array == null)
		{
			try
			{
				array= new short[size];
				if (limit >= 0)
				{
					usedBytes += 2*size;
				}
			}
			catch (OutOfMemoryError e)
			{
				logError(new StringBuffer().append("SHORT").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" SHORTS").toString());
			}
		}
		if (array != null)
			trackObject(client, array, 2*size);
		return array;
	}

	public synchronized char[] allocateChars(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+2*size > limit && mh != null)
			if (mh.isLocked()) return null;
		char[] array= null;
		try
		{
			array= new char[size];
			if (limit >= 0)
			{
				usedBytes += 2*size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("CHAR").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" CHARS").toString());
		}
		if (array != null)
			trackObject(client, array, size);
		return array;
	}

	public synchronized byte[] allocateBytes(FISTmemoryClient client, int size, FISTmemoryPolicy mh)
	{
		if (disposed) return null;
		if (limit >= 0 && usedBytes+size > limit && mh != null)
			if (mh.isLocked()) return null;
		byte[] array= null;
		try
		{
			array= new byte[size];
			if (limit >= 0)
			{
				usedBytes += size;
			}
		}
		catch (OutOfMemoryError e)
		{
			logError(new StringBuffer().append("BYTE").append(" ARRAY ALLOCATE FAILED (OutOfMemoryError) SIZE = ").append(size).append(" BYTES").toString());
		}
		if (array != null)
			trackObject(client, array, size);
		return array;
	}

	/**
	 * Bytes per element: byte 1, char and short 2, int 4, long and double 8; any other object adds
	 * nothing.
	 */
	private int countBytes(Vector v)
	{
		int n= 0;
		if (v != null)
		{
			for (int i= 0; i < v.size(); i++)
			{
				Object o= v.elementAt(i);
				if (o instanceof byte[])
					n += ((byte[])o).length;
				else if (o instanceof char[])
					n += 2*((char[])o).length;
				else if (o instanceof short[])
					n += 2*((short[])o).length;
				else if (o instanceof int[])
					n += 4*((int[])o).length;
				else if (o instanceof long[])
					n += 8*((long[])o).length;
				else if (o instanceof double[])
					n += 8*((double[])o).length;
			}
		}
		return n;
	}

	/**
	 * Returns true if the client had a list. The emptied Vector stays in the map, so the caller
	 * decides whether to remove the key.
	 */
	private boolean clearClient(FISTmemoryClient client)
	{
		Vector v= (Vector)clients.get(client);
		if (v != null)
		{
			for (int i= 0; i < v.size(); i++)
				recycle(v.elementAt(i));
			v.removeAllElements();
			return true;
		}
		return false;
	}

	/**
	 * 4096-short arrays go back to the pool and keep their bytes counted in usedBytes; other
	 * arrays subtract their size only while a limit is set.
	 */
	private void recycle(Object obj)
	{
		if (obj instanceof short[] && ((short[])obj).length == 4096)
		{
			shortPool.addElement(obj);
			return;
		}
		if (limit >= 0)
		{
			if (obj instanceof byte[])
				usedBytes -= ((byte[])obj).length;
			else if (obj instanceof char[])
				usedBytes -= 2*((char[])obj).length;
			else if (obj instanceof short[])
				usedBytes -= 2*((short[])obj).length;
			else if (obj instanceof float[])
				usedBytes -= 4*((float[])obj).length;
			else if (obj instanceof int[])
				usedBytes -= 4*((int[])obj).length;
			else if (obj instanceof long[])
				usedBytes -= 8*((long[])obj).length;
			else if (obj instanceof double[])
				usedBytes -= 8*((double[])obj).length;
		}
	}

	/**
	 * Moves ownership from one client's list to the other's; usedBytes does not change.
	 */
	private void transferObject(FISTmemoryClient srcParent, Object obj, FISTmemoryClient destParent)
	{
		untrackObject(srcParent, obj);
		int size= 0;
		trackObject(destParent, obj, size);
	}

	private void untrackObject(FISTmemoryClient parent, Object obj)
	{
		Vector v= (Vector)clients.get(parent);
		if (v != null)
		{
			v.removeElement(obj);
		}
	}

	/**
	 * Creates the client's list on its first allocation, so every client that ever received an
	 * array has an entry in clients.
	 */
	private void trackObject(FISTmemoryClient parent, Object obj, int size)
	{
		Vector v= (Vector)clients.get(parent);
		if (v == null)
		{
			v= new Vector();
			clients.put(parent, v);
		}
		v.addElement(obj);
	}

	private void logMessage(String msg)
	{
		System.out.println(new StringBuffer().append("LOG: ").append(msg).toString());
	}

	private void logError(String msg)
	{
		System.out.println(new StringBuffer().append("ERR: ").append(msg).toString());
	}

	public StdFISTmemoryManager()
	{
		shortPool= new Vector();
		// -1 means no limit until setLimit sets one.
		limit= -1;
		disposed= false;
	}
}
