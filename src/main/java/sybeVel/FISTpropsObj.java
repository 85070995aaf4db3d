/*
 * Declares a string-keyed, typed property store. It has typed getters for files, URLs, dates,
 * numbers, text, short and int arrays, and the FIST value types. Values go in through put methods
 * and set methods, with a clear method for most types. It also offers index-based access, children
 * and subtrees, and queries on per-key flags. Every put and set type has both a path-free overload
 * and one taking a String[] path, so callers choose overloads partly by argument count and partly
 * by static type.
 */
package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * Extends FISTobj, so any implementation also owes that type's methods. The public and abstract
 * modifiers on each member are implied by the interface and change nothing.
 */
public abstract interface FISTpropsObj extends FISTobj
{
  /**
   * TYPE_SINGLE, TYPE_LIST and TYPE_ARRAY are distinct powers of two, 1, 2 and 4. Each occupies
   * its own bit, so an OR of any of them, up to 7, still shows which ones were included.
   */
  public static final int TYPE_SINGLE = 1;
  public static final int TYPE_LIST = 2;
  public static final int TYPE_ARRAY = 4;
  /**
   * A compile-time constant is inlined into every class that reads it, so changing 256 needs those
   * classes recompiled too.
   */
  public static final int BUFFER_SIZE = 256;

  /**
   * Hashtable is used raw here, with no element types, so the compiler checks nothing about the
   * keys or values callers put in the table.
   */
  public abstract void saveTo(FISTsaver saver, Hashtable table, int flags);

  public abstract void copyTo(FISTpropsObj other);

  /**
   * The parameter is a plain int, the same type as the TYPE_ constants, but nothing in the
   * signature restricts it to those values.
   */
  public abstract String[] getKeys(int type);

  public abstract String getString(String key, int index);

  public abstract byte[] getBytes(String key);

  public abstract File getFile(String key);

  public abstract URL getUrl(String key);

  public abstract Date getDate(String key);

  public abstract FISTaction getAction(String key);

  public abstract FISTdimension getDimension(String key);

  public abstract FISTposition getPosition(String key);

  public abstract FISTmenuProp getMenuProp(String key);

  public abstract String getText(String key);

  public abstract short[] getShorts(String key);

  public abstract int[] getInts(String key);

  /**
   * Returns a primitive, so a missing key cannot come back as null, and callers cannot tell
   * absence from a stored value by this result alone.
   */
  public abstract double getDouble(String key);

  public abstract long getLong(String key);

  public abstract int getInt(String key);

  public abstract boolean getBoolean(String key);

  public abstract void putValue(String key, String[] path, byte[] value);

  public abstract void putValue(String key, byte[] value);

  public abstract void putValue(String key, String[] path, File value);

  public abstract void putValue(String key, File value);

  public abstract void putValue(String key, String[] path, URL value);

  public abstract void putValue(String key, URL value);

  public abstract void putValue(String key, String[] path, Date value);

  public abstract void putValue(String key, Date value);

  public abstract void putValue(String key, String[] path, FISTaction value);

  public abstract void putValue(String key, FISTaction value);

  public abstract void putValue(String key, String[] path, FISTdimension value);

  public abstract void putValue(String key, FISTdimension value);

  public abstract void putValue(String key, String[] path, FISTposition value);

  public abstract void putValue(String key, FISTposition value);

  public abstract void putValue(String key, String[] path, FISTmenuProp value);

  public abstract void putValue(String key, FISTmenuProp value);

  public abstract void putValue(String key, String[] path, String value);

  public abstract void putValue(String key, String value);

  public abstract void putValue(String key, String[] path, short[] value);

  public abstract void putValue(String key, short[] value);

  public abstract void putValue(String key, String[] path, int[] value);

  public abstract void putValue(String key, int[] value);

  public abstract void putValue(String key, String[] path, double value);

  /**
   * There is no two-argument putValue for double, so putValue(key, 1.5) does not compile. Callers
   * must use this name.
   */
  public abstract void putDouble(String key, double value);

  public abstract void putValue(String key, String[] path, long value);

  /**
   * Because int widens to long, putValue(key, 5) binds to this overload and not to putInt, which
   * callers must name explicitly for int storage.
   */
  public abstract void putValue(String key, long value);

  public abstract void putValue(String key, String[] path, int value);

  /**
   * Path-free int storage is reached only by this name. The path form is the putValue overload
   * taking String[] and int.
   */
  public abstract void putInt(String key, int value);

  public abstract void putValue(String key, String[] path, boolean value);

  public abstract void putValue(String key, boolean value);

  public abstract void mergeFrom(FISTpropsObj other);

  public abstract void addFlags(String key, int flags);

  public abstract void setValue(String key, String[] path, File value);

  public abstract void setValue(String key, File value);

  public abstract void clearFile(String key);

  public abstract void setValue(String key, String[] path, URL value);

  public abstract void setValue(String key, URL value);

  public abstract void clearUrl(String key);

  public abstract void setValue(String key, String[] path, Date value);

  public abstract void setValue(String key, Date value);

  public abstract void clearDate(String key);

  public abstract void setValue(String key, String[] path, FISTaction value);

  public abstract void setValue(String key, FISTaction value);

  public abstract void clearAction(String key);

  public abstract void setValue(String key, String[] path, FISTdimension value);

  public abstract void setValue(String key, FISTdimension value);

  public abstract void clearDimension(String key);

  public abstract void setValue(String key, String[] path, FISTposition value);

  public abstract void setValue(String key, FISTposition value);

  public abstract void clearPosition(String key);

  public abstract void setValue(String key, String[] path, FISTmenuProp value);

  public abstract void setValue(String key, FISTmenuProp value);

  public abstract void setValue(String key, String[] path, String value);

  public abstract void setValue(String key, String value);

  public abstract void clearString(String key);

  public abstract void setValue(String key, String[] path, short[] value);

  public abstract void setValue(String key, short[] value);

  public abstract void clearShorts(String key);

  public abstract void setValue(String key, String[] path, int[] value);

  public abstract void setValue(String key, int[] value);

  public abstract void clearInts(String key);

  public abstract void setValue(String key, String[] path, double value);

  /**
   * As with putDouble, setValue(key, 1.5) has no matching overload, so this name is the only
   * path-free double setter.
   */
  public abstract void setDouble(String key, double value);

  public abstract void clearDouble(String key);

  public abstract void setValue(String key, String[] path, long value);

  /**
   * setValue(key, 5) with an int argument widens to this long overload rather than reaching
   * setInt.
   */
  public abstract void setValue(String key, long value);

  public abstract void clearLong(String key);

  public abstract void setValue(String key, String[] path, int value);

  public abstract void setInt(String key, int value);

  public abstract void clearInt(String key);

  public abstract void setValue(String key, String[] path, boolean value);

  public abstract void setValue(String key, boolean value);

  public abstract void clearBoolean(String key);

  /**
   * Shares its parameter types with copyDefault.
   */
  public abstract void setDefault(String key, String[] path);

  /**
   * Overload resolution tries exact and widening matches before boxing. So putValue(key, path, 5)
   * goes to the int overload, while a boxed Integer argument comes here as an Object. A literal
   * null third argument is ambiguous among the reference overloads and fails to compile.
   */
  public abstract void putValue(String key, String[] path, Object value);

  public abstract FISTpropsObj getChild(String key);

  public abstract int getChildStart(String key);

  public abstract void setAt(int index, Object value);

  public abstract Object getAt(int index);

  public abstract String[] getNames(int index);

  public abstract String getName(int index);

  public abstract int getValueCount();

  public abstract void setIndexed(String key, int index, Object value);

  public abstract Object getIndexed(String key, int index);

  public abstract String[] getIndexedNames(String key, int index);

  public abstract int countOf(String key);

  public abstract boolean isNullValue(Object value);

  public abstract void copyDefault(String key, String[] path);

  public abstract void clearKey(String key);

  public abstract void putIndexed(String key, String[] path, Object value);

  /**
   * With no path parameter, this name avoids clashing with the two-argument reference overloads,
   * which an Object parameter would make ambiguous for a null value.
   */
  public abstract void putObject(String key, Object value);

  public abstract Object getValue(String key, String[] path);

  public abstract Object getObject(String key);

  public abstract String[] getPath(String key);

  public abstract boolean isMultiValue(String key);

  public abstract boolean isSilent(String key);

  public abstract boolean isTransient(String key);

  public abstract boolean isLocked(String key);

  public abstract String[] getAllKeys();

  public abstract FISTpropsObj getSubtree(String key);

  public abstract String[] listKeys();

  public abstract boolean isDirty();

  public abstract boolean isAutoCreate();

  public abstract boolean isContainer();
}
