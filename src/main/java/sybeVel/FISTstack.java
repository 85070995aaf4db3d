package sybeVel;

/**
 type FISTstack: 
 Stack class that optimises storage of basic data types.
 */
public class FISTstack extends BaseFIST
{

 // basic stack of types:
 private byte[] types;

 // basic stacks of values by type:
 private int[] ints;
 /**
  * Each value array is created on the first push of its type, with the current length of types.
  * grow resizes only the arrays that exist. So any index valid in types is valid in every existing
  * value array.
  */
 private long[] longs;
 private double[] doubles;
 private Object[] objects;

 // stack pointer:
 private int top;

 // stack attributes:
 private int growStep;
 /**
  * The constructor sets empty checks on, strict conversions on and exact ints off. The fluent
  * setters below only relax these.
  */
 private boolean throwOnEmpty;
 private boolean strictConversions;
 private boolean strictInts;

 /*
 Type byte values:
 0=false
 1=true
 3=int
 4=long
 6=double
 10=object
 13=object with an int type
 */
 
 protected void dispose() {types=null;ints=null;longs=null;doubles=null;objects=null;super.dispose();}

 /**
  * Only the pointer is reset. Earlier object references stay in the arrays until they are
  * overwritten.
  */
 public synchronized void clear() {top= -1;}
 
 /**
  * Accepts codes 3, 4 and 6 only, so an object with an int type (13) counts as non-numeric. An
  * empty stack gives true.
  */
 public synchronized boolean isNumeric()
  {boolean ok=true;for (int ix=0;ix<=top;ix++) {byte type=types[ix];if (type!=3 && type!=4 && type!=6) {ok=false;break;}}
   return (ok);
  }
 
 /**
  * An empty stack gives true.
  */
 public synchronized boolean isAllInts()
  {boolean ok=true;for (int ix=0;ix<=top;ix++) {if (types[ix]!=3) {ok=false;break;}}
   return (ok);
  }
 
 /**
  * These getters index from the bottom, where 0 is the first value pushed.
  */
 public synchronized Object getObject(int pos) {return (objectAt(pos));}
 public synchronized double getDouble(int pos) {return (doubleAt(pos));}
 public synchronized long getLong(int pos) {return (longAt(pos));}
 public synchronized int getInt(int pos) {return (intAt(pos));}
 public synchronized boolean getBoolean(int pos) {return (booleanAt(pos));}

 /**
  * Keeps the bottom cnt items: with 5 items, truncate(3) sets top to 2. Asking for more items than
  * are held throws while empty checks are on and is ignored otherwise.
  */
 public synchronized void truncate(int cnt)
  {cnt--; // new top index for a stack holding cnt items
   if (cnt<=top) top=cnt; else if (throwOnEmpty) throw(new FISTstackException());
  }

 public synchronized int getSize() {return (top+1);}
 
 public synchronized Object popObject() {Object obj=objectAt(top); pop(); return (obj);}
 public synchronized double popDouble() {double val=doubleAt(top); pop(); return (val);}
 public synchronized long popLong() {long val=longAt(top); pop(); return (val);}
 public synchronized int popInt() {int val=intAt(top); pop(); return (val);}

 public synchronized boolean popBoolean() {boolean val=booleanAt(top); pop(); return (val);}

 /**
  * The peek index counts down from the top: 0 is the top item and 1 the one below it. An index
  * past the bottom is handled like an empty stack.
  */
 public synchronized Object peekObject(int pos) {return (objectAt(top-pos));}
 public synchronized double peekDouble(int pos) {return (doubleAt(top-pos));}
 public synchronized long peekLong(int pos) {return (longAt(top-pos));}
 public synchronized int peekInt(int pos) {return (intAt(top-pos));}
 public synchronized boolean peekBoolean(int pos) {return (booleanAt(top-pos));}

 
 /**
  * The object goes in objects and its int type goes in ints at the same slot. Numeric reads of
  * that slot return the int type, and objectAt returns the object.
  */
 public synchronized void pushObjectWithType(Object obj, int ty)
  {grow();
   if (objects==null) objects=new Object[types.length];
   if (ints==null) ints=new int[types.length];
   objects[top]=obj;
   ints[top]=ty;
   types[top]=13;
  }

 /**
  * Boolean, Integer, Long and Double are unboxed into their typed storage, so popObject returns a
  * new box of equal value, not the same instance. A null or any other type is stored as object
  * code 10.
  */
 public synchronized void pushObject(Object obj)
  {if (obj instanceof Boolean) {pushBoolean(((Boolean)obj).booleanValue()); return;}
   if (obj instanceof Integer) {pushInt(((Integer)obj).intValue()); return;}
   if (obj instanceof Long) {pushLong(((Long)obj).longValue()); return;}
   if (obj instanceof Double) {pushDouble(((Double)obj).doubleValue()); return;}
   grow();
   if (objects==null) objects=new Object[types.length];
   objects[top]=obj;
   types[top]=10;
  }

 public synchronized void pushDouble(double dbl)
  {grow();
   if (doubles==null) doubles=new double[types.length];
   doubles[top]=dbl;
   types[top]=6;
  }
  
 public synchronized void pushLong(long val)
  {grow();
   if (longs==null) longs=new long[types.length];
   longs[top]=val;
   types[top]=4;
  }
  
 public synchronized void pushInt(int val)
  {grow();
   if (ints==null) ints=new int[types.length];
   ints[top]=val;
   types[top]=3;
  }
  
 /**
  * A boolean is kept only in its type code (0 or 1) and needs no value array.
  */
 public synchronized void pushBoolean(boolean val)
  {grow();
   if (val) types[top]=1;
    else types[top]=0;
  }
  
 private void pop() {top--;}

 /**
  * top is advanced before capacity is checked, so callers write at the new top. Growth adds
  * growStep: 256 slots become 384 with the default step of 128.
  */
 private void grow()
  {top++;
   if (top>=types.length)
    {int oldCnt=types.length; int newCnt=oldCnt+growStep; byte[] newTypes=new byte[newCnt]; System.arraycopy(types,0,newTypes,0,oldCnt); types=newTypes;
     if (ints!=null) {int[] newInts=new int[newCnt]; System.arraycopy(ints,0,newInts,0,oldCnt); ints=newInts;}
     if (longs!=null) {long[] newLongs=new long[newCnt]; System.arraycopy(longs,0,newLongs,0,oldCnt); longs=newLongs;}
     if (doubles!=null) {double[] newDoubles=new double[newCnt]; System.arraycopy(doubles,0,newDoubles,0,oldCnt); doubles=newDoubles;}
     if (objects!=null) {Object[] newObjects=new Object[newCnt]; System.arraycopy(objects,0,newObjects,0,oldCnt); objects=newObjects;}
    }
  }

 /**
  * Each call boxes primitives afresh.
  */
 private Object objectAt(int pos)
  {if (pos<0) {if (throwOnEmpty) throw(new FISTstackException()); return (null);}
   switch (types[pos])
    {case 1: return (new Boolean(true));
     case 0: return (new Boolean(false));
     case 3: return (new Integer(ints[pos]));
     case 4: return (new Long(longs[pos]));
     case 6: return (new Double(doubles[pos]));
     case 10: case 13: return (objects[pos]);
     default: return (null);
    }
  }

 private double doubleAt(int pos)
  {if (pos<0) {if (throwOnEmpty) throw(new FISTstackException()); return (0.0);}
   switch (types[pos])
    {case 1: case 0: if (strictConversions) throw(new FISTstackException()); return (types[pos]);
     case 3: case 13: return (ints[pos]);
     case 4: return (longs[pos]);
     case 6: return (doubles[pos]);
     // With conversions allowed, a plain object falls through to the default.
     case 10: if (strictConversions) throw(new FISTstackException());
     default: return (0.0);
    }
  }

 private long longAt(int pos)
  {if (pos<0) {if (throwOnEmpty) throw(new FISTstackException()); return (-1);}
   switch (types[pos])
    {case 1: case 0: if (strictConversions) throw(new FISTstackException()); return (types[pos]);
     case 3: case 13: return (ints[pos]);
     case 4: return (longs[pos]);
     // Casting a double to long truncates toward zero: -2.7 gives -2.
     case 6: if (strictConversions) throw(new FISTstackException()); return ((long)doubles[pos]);
     case 10: if (strictConversions) throw(new FISTstackException());
     default: return (-1);
    }
  }

 /**
  * Casting a long to int keeps the low 32 bits, so 4294967297L reads as 1. A double such as 3.0
  * passes under setExactInts even when conversions are strict. 2.5 throws when strict and
  * otherwise reads as 2.
  */
 private int intAt(int pos)
  {if (pos<0) {if (throwOnEmpty) throw(new FISTstackException()); return (-1);}
   switch (types[pos])
    {case 1: case 0: if (strictConversions) throw(new FISTstackException()); return (types[pos]);
     case 3: case 13: return (ints[pos]);
     case 4: if (strictConversions) throw(new FISTstackException()); return ((int)longs[pos]);
     case 6:
       {double dbl=doubles[pos]; int val=(int)dbl;
        if (strictInts && val==dbl) return (val);
        if (strictConversions) throw(new FISTstackException());
        return (val);
       }
     case 10: if (strictConversions) throw(new FISTstackException());
     default: return (-1);
    }
  }

 /**
  * Any nonzero number reads as true.
  */
 private boolean booleanAt(int pos)
  {if (pos<0) {if (throwOnEmpty) throw(new FISTstackException()); return (false);}
   switch (types[pos])
    {case 1: return (true);
     case 0: return (false);
     case 3: case 13: if (strictConversions) throw(new FISTstackException()); return (ints[pos]!=0);
     case 4: if (strictConversions) throw(new FISTstackException()); return (longs[pos]!=0);
     case 6: if (strictConversions) throw(new FISTstackException()); return (doubles[pos]!=0);
     case 10: if (strictConversions) throw(new FISTstackException());
     default: return (false);
    }
  }
 
 /**<p>
  Allow a double holding an exact int value to be read as an int 
  even when conversions are strict.
 */
 public FISTstack setExactInts() {strictInts=true; return (this);}

 /**<p>
  Allows the stack to perform automatic type conversions.
 */
 public FISTstack allowConversions() {strictConversions=false; return (this);}

 /**<p>
  The default is that the stack throws an exception if an attempt is made to extract something from an empty stack.
  This disables that behaviour. Note that in this case the stack returns some default value according to use
 */
 public FISTstack disableEmptyCheck() {throwOnEmpty=false; return (this);}

 /**<p>
  Create a new stack with the given initial size, growing by growLen when full.
 */
 public FISTstack(int initSz, int growLen)
  {super();
   // A size or step of zero or less becomes 16.
   if (initSz<=0) initSz=16; if (growLen<=0) growLen=16;
   growStep=growLen; types=new byte[initSz]; top= -1; throwOnEmpty=true; strictConversions=true; strictInts=false;
  }

 /**<p>
  Create a new stack with the given initial size.
 */
 public FISTstack(int initSz) {this(initSz,128);}

 /**<p>
  Create a new stack with the standard initial size.
 */
 public FISTstack() {this(256);}
}
