package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * Collects doubles, longs, ints, booleans and strings into a Hashtable by key, ignoring keypath.
 * All other value types are accepted and dropped.
 */
public class HashtableFISTloader implements FISTloaderDest
{
 /**
  * Stays null outside load, so every put does nothing until setTable supplies a table. A later put
  * with the same key replaces the earlier value. A null key or string makes Hashtable.put throw
  * NullPointerException.
  */
 private Hashtable table = null;

 public void start() {}
 public void finish() {}
  
 /**
  * These value types are discarded.
  */
 public void put(String key, String[] keypath, byte[] bts) {}
 public void put(String key, String[] keypath, File f) {}
 public void put(String key, String[] keypath, URL url) {}
 public void put(String key, String[] keypath, Date date) {}
 public void put(String key, String[] keypath, FISTaction pt) {}
 public void put(String key, String[] keypath, FISTdimension pt) {}
 public void put(String key, String[] keypath, FISTposition pt) {}
 public void put(String key, String[] keypath, short[] vals) {}
 public void put(String key, String[] keypath, int[] vals) {}

 /** <p>
    Stores a double value. 
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  * @param df the double to store. 
 */
 public void put(String key, String[] keypath, double df)
  {if (table!=null) table.put(key,new Double(df));
  }

 /** <p>
    Stores a long value. 
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  * @param lg the long to store. 
 */
 public void put(String key, String[] keypath, long lg)
  {if (table!=null) table.put(key,new Long(lg));
  }

 /** <p>
    Stores an int value. 
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  * @param in the int to store. 
 */
 public void put(String key, String[] keypath, int in)
  {if (table!=null) table.put(key,new Integer(in));
  }

 /** <p>
    Stores a boolean value.
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  * @param bl the boolean to store. 
 */
 public void put(String key, String[] keypath, boolean bl)
  {if (table!=null) table.put(key,new Boolean(bl));
  }

 /** <p>
    Stores a String value. 
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  * @param st the String to store. 
 */
 public void put(String key, String[] keypath, String st)
  {if (table!=null) table.put(key,st);
  }

 /** <p>
    Empty elements are not stored. 
  * </p>
 * @param key the self-descriptive value to 
     identify the item. 
 * @param keypath is the path components of the keys to 
     be loaded. 
  */
 public void putEmpty(String key, String[] keypath) {}

 public void flush() {}

 protected void setTable(Hashtable tbl) {table=tbl;}

 /** <p>
    Static function loads the given persistent data 
    into the given table. 
  * </p>
  * @param file the file to load from. 
  * @param tbl the table to load into. 
 */
 public static void load(String file, Hashtable tbl)
  {HashtableFISTloader ldr=new HashtableFISTloader();
   // The table must be set before loading, or nothing is stored.
   ldr.setTable(tbl);
   // This loader is passed as the destination for the data read from file.
   new StdFISTloader(file).load(ldr);
   // Detaches tbl so the loader keeps no reference to it after the load.
   ldr.setTable(null);
  }
}
