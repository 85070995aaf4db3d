/*
 * Keeps one reusable array per name for each of the byte, int and float kinds, each kind in its
 * own table. A getter returns the cached array when it holds at least cnt elements, so callers may
 * get a longer array than they asked for; otherwise it frees the old one, allocates exactly cnt
 * elements and stores the new array under the name.
 */
package sybeVel;

import java.util.Hashtable;

/** <p>A class to cache arrays required by sub-systems under a name. 
   A cached array is replaced by a new one when a bigger one is requested. 
 * </p>
 *
 */
public class FISTresources extends BaseFIST 
{

 private Hashtable bytes = new Hashtable();
 private Hashtable ints;
 private Hashtable floats;

 /**
  * After dispose all three tables are null, so every getter returns null from then on.
  */
 protected void dispose() 
  {if (bytes != null) {bytes.clear(); bytes = null;}
   if (ints != null) {ints.clear(); ints = null;}
   if (floats != null) {floats.clear(); floats = null;}
   super.dispose();
  }

 public synchronized float[] getFloatArray(String id, int cnt)
  {if (id == null || cnt <= 0 || floats == null) return null;
   float[] vals = (float[])floats.get(id);
   // Example: a cached length of 100 with cnt 50 is returned as is, while cnt 150 frees it and
   // allocates 150.
   if (vals != null && vals.length < cnt) 
    {freeArray(vals); vals = null;}
   if (vals == null) 
    {vals = allocFloats(cnt);
     if (vals != null) floats.put(id, vals);
    }
   return vals;
  }

 public synchronized int[] getIntArray(String id, int cnt)
  {if (id == null || cnt <= 0 || ints == null) return null;
   int[] vals = (int[])ints.get(id);
   if (vals != null && vals.length < cnt) 
    {freeArray(vals); vals = null;}
   if (vals == null) 
    {vals = allocInts(cnt);
     if (vals != null) ints.put(id, vals);
    }
   return vals;
  }

 public synchronized byte[] getByteArray(String id, int cnt)
  {if (id == null || cnt <= 0 || bytes == null) return null;
   byte[] vals = (byte[])bytes.get(id);
   if (vals != null && vals.length < cnt) 
    {freeArray(vals); vals = null;}
   if (vals == null) 
    {vals = allocBytes(cnt);
     if (vals != null) bytes.put(id, vals);
    }
   return vals;
  }

 /** <p>Construct an empty cache. 
  * </p>
  */
 public FISTresources()
  {ints = new Hashtable();
   floats = new Hashtable();
  }

}
