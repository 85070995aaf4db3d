/*
 * Declares a sink for loaded values. Each value arrives with a name and a path of string segments,
 * through one put overload per type or through putEmpty when there is no value, alongside start,
 * finish and flush hooks.
 */
package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;

public interface FISTloaderDest
{
	void start ();
	void finish ();

	void put(String name, String[] path, byte[] value);
	void put(String name, String[] path, File value);
	void put(String name, String[] path, URL value);
	void put(String name, String[] path, Date value);
	void put(String name, String[] path, FISTaction value);
	void put(String name, String[] path, FISTdimension value);
	void put(String name, String[] path, FISTposition value);
	void put(String name, String[] path, short[] value);
	void put(String name, String[] path, int[] value);
	void put(String name, String[] path, double value);
	void put(String name, String[] path, long value);
	/**
	 * Java binds a plain int argument here, not to the long or double overload.
	 */
	void put(String name, String[] path, int value);
	void put(String name, String[] path, boolean value);
	void put(String name, String[] path, String value);

	void putEmpty(String name, String[] path);

	void flush();
}
