/*
 * Static helpers: an in-place ascending sort of int arrays, and equality tests for tables, arrays
 * and objects in which two nulls are equal and a null against a non-null is unequal.
 */
package sybeVel;

import java.util.Enumeration;
import java.util.Hashtable;

public class FISTsysUtils 
{

 public static void sort(int[] list) 
  {if (list==null) return; int sz=list.length-1; if (sz<1) return;
   while (true)
    {boolean ok=true;
     int prev1=list[0];
     // prev1 carries the larger value forward, so each pass moves the largest remaining value to
     // the end; passes repeat until one makes no swap. Example: {3,1,2} becomes {1,2,3} in one
     // pass, and the second pass ends the loop.
     for (int ix=0;ix<sz;ix++) {int val=list[ix+1]; if (prev1>val) {list[ix]=val; list[ix+1]=prev1; ok=false;} else prev1=val;}
     if (ok) break;
    }
  }

 public static boolean equalTables(Hashtable t1, Hashtable t2)
  {if (t1==null) return (t2==null); if (t2==null) return (false);
   int sz=t1.size(); if (sz!=t2.size()) return (false);
   Enumeration en=t1.keys();
   while (en.hasMoreElements())
    {Object key=en.nextElement();
     // A Hashtable holds no null values, so a key missing from t2 gives null there and fails the
     // comparison.
     if (!equalObjects(t1.get(key),t2.get(key))) return (false);
    }
   return (true);
  }

 public static boolean equalArrays(Object[] a1, Object[] a2)
  {if (a1==null) return (a2==null); if (a2==null) return (false);
   int cnt=a1.length; if (cnt!=a2.length) return (false);
   // Elements compare with equals, so nested arrays match only when they are the same instance.
   for (int ix=0;ix<cnt;ix++) {if (a1[ix]==null) {if (a2[ix]!=null) return (false);} else if (!a1[ix].equals(a2[ix])) return (false);}
   return (true);
  }

 public static boolean equalArrays(double[] a1, double[] a2)
  {if (a1==null) return (a2==null); if (a2==null) return (false);
   int cnt=a1.length; if (cnt!=a2.length) return (false);
   // Compares with !=, so NaN never matches and 0.0 matches -0.0.
   for (int ix=0;ix<cnt;ix++) {if (a1[ix]!=a2[ix]) return (false);}
   return (true);
  }

 public static boolean equalArrays(int[] a1, int[] a2)
  {if (a1==null) return (a2==null); if (a2==null) return (false);
   int cnt=a1.length; if (cnt!=a2.length) return (false);
   for (int ix=0;ix<cnt;ix++) {if (a1[ix]!=a2[ix]) return (false);}
   return (true);
  }

 public static boolean equalArrays(byte[] a1, byte[] a2)
  {if (a1==null) return (a2==null); if (a2==null) return (false);
   int cnt=a1.length; if (cnt!=a2.length) return (false);
   for (int ix=0;ix<cnt;ix++) {if (a1[ix]!=a2[ix]) return (false);}
   return (true);
  }

 public static boolean equalObjects(Object obj1, Object obj2)
  {if (obj1==null) return (obj2==null); if (obj2==null) return (false);
   return (obj1.equals(obj2));
  }
}
