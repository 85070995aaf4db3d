/*
 * Keeps a table of named, typed property values, with optional named child tables, and supports
 * reading, writing, saving, copying and merging them. Each key in propNames maps to a value in
 * propValues and may have a path array in propPaths. A key under multi-value mode holds a
 * container, which is another BaseFISTprops with the container flag set, and its values are
 * reached by index. Typed getters return a value only when it has the expected type and is not
 * that type's shared sentinel, the marker for a typed property with no value. The setValue methods
 * create or overwrite keys through storeProp, while the typed putValue overloads only update
 * existing keys through putIndexed and report a failed set otherwise. getValueCount, getAt, setAt,
 * getName and getNames share one flat index over child tables first, then properties.
 */
package sybeVel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Most methods that touch the collections are synchronized on the instance. The typed getters and
 * the putValue and setValue wrappers are not synchronized themselves, but each reaches the tables
 * only through synchronized methods such as getObject, getIndexed, putIndexed and storeProp.
 */
public class BaseFISTprops extends BaseFIST implements FISTpropsObj 
{
    /**
     * Keys flagged 0x4, read by isSilent.
     */
    private Vector silentNames;
    /**
     * Keys flagged 0x2, read by isTransient.
     */
    private Vector transientNames;
    /**
     * Keys flagged 0x1 through addFlags; isLocked reads this list. It stays null until the first
     * such flag, and each reader checks for null first.
     */
    private Vector hiddenNames;
    /**
     * Property keys in insertion order. propValues is unordered, so every walk and getValueCount follows
     * this list.
     */
    private Vector propNames;
    /**
     * Maps each key to its current value. That value is a real value, one of the shared sentinels,
     * a plain Object placeholder stored when storeProp got null, or a container table holding
     * several values. It is created in the constructor and set to null only by dispose.
     */
    private Hashtable propValues;
    /**
     * Child table names in creation order, used for every walk over children. Both this list and
     * children are created together in getOrCreateChild and are null until the first child exists.
     */
    private Vector childNames;
    /**
     * Maps a child name to its child table. getSubtree only reads it, while getChild and
     * getOrCreateChild add missing entries.
     */
    private Hashtable children;
    /**
     * Counter behind generated key names. storeProp pre-increments it, so the first key stored
     * with a null name is "prop1", the next "prop2", and so on.
     */
    private int nextId;
    /**
     * Multi-value mode for every key (see storeProp); isAutoCreate() returns this.
     */
    private boolean autoCreate;
    /**
     * Set on tables that storeProp creates to hold several values of one key; isContainer() returns
     * this.
     */
    private boolean container = false;
    /**
     * Keys flagged 0x100, read by isMultiValue; these accumulate values in storeProp.
     */
    private Vector multiValueNames;
    /**
     * Maps a key to the path array it was stored with. It is created on the first store that has a
     * path. A key with no entry has a null path, and getValue and putIndexed with a null path
     * match only such keys.
     */
    private Hashtable propPaths;

    // Shared sentinel instances that mark a typed property without a value
    static final byte[] nullData;
    static final File nullFile;
    /**
     * Not final because the first constructor call builds it lazily. If building it throws
     * MalformedURLException it stays null, and the next constructor call tries again.
     */
    static URL nullURL;
    static final Date nullDate;
    static final FISTaction nullAction;
    static final FISTdimension nullDimension;
    static final FISTposition nullPosition;
    static final FISTmenuProp nullMenu;
    static final String nullString;
    static final short[] nullShortArray;
    static final int[] nullIntArray;
    static final Double nullDouble;
    static final Long nullLong;
    static final Integer nullInteger;
    /**
     * Sentinels are compared by identity, so a false value stored through setValue, which creates
     * its own Boolean, never counts as this sentinel. The constructor also locks on this object
     * while it builds nullURL.
     */
    static final Boolean nullBoolean = new Boolean(false);

    /**
     * Empties and drops every collection, then runs the base class cleanup. After this, methods
     * that read propValues or propNames, such as getObject or getAllKeys, have nothing to read, so
     * the table must not be used again.
     */
    protected void dispose()
    {
        if (this.children != null) {
            this.children.clear();
            this.children = null;
        }
        if (this.childNames != null) {
            this.childNames.removeAllElements();
            this.childNames = null;
        }
        if (this.propValues != null) {
            this.propValues.clear();
            this.propValues = null;
        }
        if (this.propPaths != null) {
            this.propPaths.clear();
            this.propPaths = null;
        }
        if (this.propNames != null) {
            this.propNames.removeAllElements();
            this.propNames = null;
        }
        if (this.hiddenNames != null) {
            this.hiddenNames.removeAllElements();
            this.hiddenNames = null;
        }
        if (this.transientNames != null) {
            this.transientNames.removeAllElements();
            this.transientNames = null;
        }

        if (this.silentNames != null) {
            this.silentNames.removeAllElements();
            this.silentNames = null;
        }

        if (this.multiValueNames != null) {
            this.multiValueNames.removeAllElements();
            this.multiValueNames = null;
        }

        // The base cleanup runs last, after all local tables are emptied.
        super.dispose();
    }

    /**
     * Reacts to a change report from an object this table holds. A change in a child table is
     * passed on with fixed flags. A change in a stored value becomes markChanged for the key
     * holding it, which applies that key's transient and silent flags and fires onPropChanged.
     */
    protected void onLevelChanged(FISTobj paramFISTobj)
    {
        // Hashtable.contains searches the values, not the keys, using equals.
        if ((this.children != null) && (this.children.contains(paramFISTobj))) {
            // A child change does not use per-key flags; it always passes (false, true) to
            // propagateChanges.
            propagateChanges(false, true);
        } else if (this.propValues.contains(paramFISTobj)) {
            for (int j = 0; j < this.propNames.size(); j++) {
                String str = (String)this.propNames.elementAt(j);
                Object localObject = this.propValues.get(str);
                if (paramFISTobj.equals(localObject)) {
                    markChanged(str);

                    // Stops at the first key in propNames order, so a value stored under two keys
                    // only marks the first of them.
                    return;
                }
            }
        }
    }

    /**
     * Writes this table's non-transient properties through saveValue, then writes each child
     * table. A non-zero paramInt sets saveValue's last flag, which makes sentinel values get saved
     * too. It also limits which children are written. The same file table is passed down so every
     * level can record files.
     */
    public synchronized void saveTo(FISTsaver paramFISTsaver, Hashtable paramHashtable, int paramInt)
    {
        String[] arrayOfString;
        // getKeys in this class returns getAllKeys, so both branches give keys in propNames order.
        // A subclass overriding getKeys would change only the non-zero case.
        if (paramInt != 0)
            arrayOfString = getKeys(paramInt);
        else {
            arrayOfString = getAllKeys();
        }

        if (arrayOfString != null) {
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                // Transient keys (flag 0x2) are never written. The boolean passed on is true
                // exactly when paramInt is non-zero.
                if (!isTransient(str))
                    saveValue(str, getPath(str), getObject(str), paramFISTsaver, paramHashtable, paramInt != 0);
            }
        }
        // Children are written after every property of this level.
        arrayOfString = listKeys();
        if (arrayOfString != null)
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                FISTpropsObj localFISTpropsObj = getSubtree(str);
                // A child is written when paramInt is 0, or when the child's size() is greater
                // than paramInt.
                if ((paramInt == 0) || (localFISTpropsObj.size() > paramInt)) {
                    // Each child's content is framed by a "CAT" save carrying the child name and
                    // an "ENDCAT" open call, with the child's own saveTo between them.
                    paramFISTsaver.save("CAT", (String[])null, str);
                    localFISTpropsObj.saveTo(paramFISTsaver, paramHashtable, paramInt);
                    paramFISTsaver.open("ENDCAT");
                }
            }
    }

    /**
     * Copies non-transient values into the target through copyValue, which drops sentinels and
     * duplicates arrays and composite values. Because copyValue writes with putIndexed, a key the
     * target lacks is reported as a failed set, not created.
     */
    public synchronized void copyTo(FISTpropsObj paramFISTpropsObj)
    {
        String[] arrayOfString = getAllKeys();
        if (arrayOfString != null) {
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                if (!isTransient(str))
                    copyValue(str, getPath(str), getObject(str), paramFISTpropsObj);
            }
        }
        arrayOfString = listKeys();
        if (arrayOfString != null)
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                FISTpropsObj localFISTpropsObj1 = getSubtree(str);
                // getSubtree does not create, so a child the target lacks is skipped along with
                // everything under it.
                FISTpropsObj localFISTpropsObj2 = paramFISTpropsObj.getSubtree(str);
                if (localFISTpropsObj2 != null)
                    localFISTpropsObj1.copyTo(localFISTpropsObj2);
            }
    }

    public synchronized String[] getKeys(int paramInt)
    {
        return getAllKeys();
    }

    /**
     * Reads the value at index paramInt through getIndexed, so it can reach the n-th value of a
     * multi-value key; a plain key answers only index 0. A menu property gives its selected value
     * string. A sentinel, a wrong type or a missing key gives null.
     */
    public String getString(String paramString, int paramInt) {
        Object localObject = getIndexed(paramString, paramInt);
        if ((localObject instanceof String) && (localObject != nullString))
            return (String)localObject;
        if ((localObject instanceof FISTmenuProp) && (localObject != nullMenu))
            return ((FISTmenuProp)localObject).getValueString();
        return null;
    }

    /**
     * Each typed getter below uses the same test. It reads the raw value with getObject and
     * returns it only if it has the getter's type and is not that type's sentinel; otherwise it
     * returns null, or 0 or false for primitives. A multi-value key holds a container, so these
     * getters return null or zero for it.
     */
    public byte[] getBytes(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof byte[]) && (localObject != nullData)) {
            return (byte[])localObject;
        }
        return null;
    }

    public File getFile(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof File) && (localObject != nullFile)) {
            return (File)localObject;
        }
        return null;
    }

    /**
     * When nullURL could not be built it is null, and the instanceof test alone already rejects a
     * missing value.
     */
    public URL getUrl(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof URL) && (localObject != nullURL)) {
            return (URL)localObject;
        }
        return null;
    }

    public Date getDate(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof Date) && (localObject != nullDate)) {
            return (Date)localObject;
        }
        return null;
    }

    public FISTaction getAction(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof FISTaction) && (localObject != nullAction)) {
            return (FISTaction)localObject;
        }
        return null;
    }

    public FISTdimension getDimension(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof FISTdimension) && (localObject != nullDimension)) {
            return (FISTdimension)localObject;
        }
        return null;
    }

    public FISTposition getPosition(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof FISTposition) && (localObject != nullPosition)) {
            return (FISTposition)localObject;
        }
        return null;
    }

    public FISTmenuProp getMenuProp(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof FISTmenuProp) && (localObject != nullMenu)) {
            return (FISTmenuProp)localObject;
        }
        return null;
    }

    /**
     * Same conversion as getString(key, 0) but on the raw value. On a multi-value key this returns
     * null where getString(key, 0) would return the first value.
     */
    public String getText(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof String) && (localObject != nullString))
            return (String)localObject;
        if ((localObject instanceof FISTmenuProp) && (localObject != nullMenu))
            return ((FISTmenuProp)localObject).getValueString();
        return null;
    }

    public short[] getShorts(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof short[]) && (localObject != nullShortArray)) {
            return (short[])localObject;
        }
        return null;
    }

    public int[] getInts(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof int[]) && (localObject != nullIntArray)) {
            return (int[])localObject;
        }
        return null;
    }

    /**
     * No conversion between number types: a key holding an Integer gives 0.0 here.
     */
    public double getDouble(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof Double) && (localObject != nullDouble)) {
            return ((Double)localObject).doubleValue();
        }
        return 0.0D;
    }

    public long getLong(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof Long) && (localObject != nullLong)) {
            return ((Long)localObject).longValue();
        }
        return 0L;
    }

    /**
     * Accepts an Integer or a menu's int value. A Long is not narrowed and gives 0.
     */
    public int getInt(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof Integer) && (localObject != nullInteger))
            return ((Integer)localObject).intValue();
        if ((localObject instanceof FISTmenuProp) && (localObject != nullMenu)) {
            return ((FISTmenuProp)localObject).getIntValue();
        }
        return 0;
    }

    /**
     * Returns false for a missing key, a wrong type and the sentinel alike, because nullBoolean is
     * itself false.
     */
    public boolean getBoolean(String paramString)
    {
        Object localObject = getObject(paramString);
        if ((localObject instanceof Boolean) && (localObject != nullBoolean)) {
            return ((Boolean)localObject).booleanValue();
        }
        return false;
    }

    /**
     * Typed put pattern. It reads the current value at the same path with getValue. If that value
     * has the same type, putIndexed writes the new one, with null mapped to the type's sentinel.
     * Otherwise replaceValue resets the key to its own type's sentinel and reports a failure.
     * Example: key "w" holds an Integer with no path; putValue("w", null, bytes) leaves "w" as
     * nullInteger and prints "FAILED setProp w". A put therefore never changes a key's type or
     * creates a key.
     */
    public void putValue(String paramString, String[] paramArrayOfString, byte[] paramArrayOfByte)
    {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof byte[]))
            putIndexed(paramString, paramArrayOfString, paramArrayOfByte == null ? nullData : paramArrayOfByte);
        else
            replaceValue(paramString, paramArrayOfString, paramArrayOfByte);
    }

    /**
     * Null-path form: it matches only a key stored without a path.
     */
    public void putValue(String paramString, byte[] paramArrayOfByte) {
        putValue(paramString, (String[])null, paramArrayOfByte);
    }

    /**
     * Same pattern for File values. The File is stored as given, and getFile returns that same
     * object.
     */
    public void putValue(String paramString, String[] paramArrayOfString, File paramFile) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof File))
            putIndexed(paramString, paramArrayOfString, paramFile == null ? nullFile : paramFile);
        else
            replaceValue(paramString, paramArrayOfString, paramFile);
    }

    public void putValue(String paramString, File paramFile) {
        putValue(paramString, (String[])null, paramFile);
    }

    /**
     * If nullURL could not be built it is null, so a null URL becomes a null value, which
     * putIndexed ignores without reporting.
     */
    public void putValue(String paramString, String[] paramArrayOfString, URL paramURL) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof URL))
            putIndexed(paramString, paramArrayOfString, paramURL == null ? nullURL : paramURL);
        else
            replaceValue(paramString, paramArrayOfString, paramURL);
    }

    public void putValue(String paramString, URL paramURL) {
        putValue(paramString, (String[])null, paramURL);
    }

    /**
     * Same pattern for Date. The caller's Date object is stored as given, so later changes to it
     * show through getDate.
     */
    public void putValue(String paramString, String[] paramArrayOfString, Date paramDate) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof Date))
            putIndexed(paramString, paramArrayOfString, paramDate == null ? nullDate : paramDate);
        else
            replaceValue(paramString, paramArrayOfString, paramDate);
    }

    public void putValue(String paramString, Date paramDate) {
        putValue(paramString, (String[])null, paramDate);
    }

    /**
     * Same pattern for FISTaction values, with null mapped to nullAction.
     */
    public void putValue(String paramString, String[] paramArrayOfString, FISTaction paramFISTaction) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof FISTaction))
            putIndexed(paramString, paramArrayOfString, paramFISTaction == null ? nullAction : paramFISTaction);
        else
            replaceValue(paramString, paramArrayOfString, paramFISTaction);
    }

    public void putValue(String paramString, FISTaction paramFISTaction) {
        putValue(paramString, (String[])null, paramFISTaction);
    }

    public void putValue(String paramString, String[] paramArrayOfString, FISTdimension paramFISTdimension) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof FISTdimension))
            putIndexed(paramString, paramArrayOfString, paramFISTdimension == null ? nullDimension : paramFISTdimension);
        else
            replaceValue(paramString, paramArrayOfString, paramFISTdimension);
    }

    public void putValue(String paramString, FISTdimension paramFISTdimension) {
        putValue(paramString, (String[])null, paramFISTdimension);
    }

    public void putValue(String paramString, String[] paramArrayOfString, FISTposition paramFISTposition) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof FISTposition))
            putIndexed(paramString, paramArrayOfString, paramFISTposition == null ? nullPosition : paramFISTposition);
        else
            replaceValue(paramString, paramArrayOfString, paramFISTposition);
    }

    public void putValue(String paramString, FISTposition paramFISTposition) {
        putValue(paramString, (String[])null, paramFISTposition);
    }

    /**
     * Replaces the whole menu object. The String and int overloads keep the menu and only change
     * its selection.
     */
    public void putValue(String paramString, String[] paramArrayOfString, FISTmenuProp paramFISTmenuProp) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof FISTmenuProp))
            putIndexed(paramString, paramArrayOfString, paramFISTmenuProp == null ? nullMenu : paramFISTmenuProp);
        else
            replaceValue(paramString, paramArrayOfString, paramFISTmenuProp);
    }

    public void putValue(String paramString, FISTmenuProp paramFISTmenuProp) {
        putValue(paramString, (String[])null, paramFISTmenuProp);
    }

    /**
     * Parses text into the type of the key's current value. A String key stores it, with null
     * mapped to nullString. Boolean accepts true, on, false or off in any case. Integer, Long and
     * Double parse the number. Date, URL and File build one from the text. A menu selects the
     * matching entry. Failed parsing ends in replaceValue. Example: an Integer key given "12"
     * stores 12, while "12.5" resets it to nullInteger and prints "FAILED setProp".
     */
    public void putValue(String paramString1, String[] paramArrayOfString, String paramString2) {
        Object localObject = getValue(paramString1, paramArrayOfString);
        if ((localObject instanceof String)) {
            putIndexed(paramString1, paramArrayOfString, paramString2 == null ? nullString : paramString2);
            return;
        }
        // Any other text, such as "yes", falls through to replaceValue.
        if ((localObject instanceof Boolean)) {
            if ("true".equalsIgnoreCase(paramString2)) {
                putValue(paramString1, paramArrayOfString, true);
                return;
            }
            if ("on".equalsIgnoreCase(paramString2)) {
                putValue(paramString1, paramArrayOfString, true);
                return;
            }
            if ("false".equalsIgnoreCase(paramString2)) {
                putValue(paramString1, paramArrayOfString, false);
                return;
            }
            if ("off".equalsIgnoreCase(paramString2)) {
                putValue(paramString1, paramArrayOfString, false);
                return;
            }
        } else if ((localObject instanceof Integer)) {
            try {
                // Integer.parseInt and Long.parseLong throw NumberFormatException for null or
                // malformed text, and the catch sends both to the fallback.
                putValue(paramString1, paramArrayOfString, Integer.parseInt(paramString2));
                return;
            } catch (NumberFormatException localNumberFormatException1) {
            }
        } else if ((localObject instanceof Long)) {
            try {
                putValue(paramString1, paramArrayOfString, Long.parseLong(paramString2));
                return;
            } catch (NumberFormatException localNumberFormatException2) {
            }
        } else if ((localObject instanceof Double)) {
            try {
                // Double.valueOf throws NullPointerException for null text, which is why that
                // exception is caught here too.
                putValue(paramString1, paramArrayOfString, Double.valueOf(paramString2).doubleValue());
                return;
            } catch (NumberFormatException localNumberFormatException3) {
            } catch (NullPointerException localNullPointerException) {
            }
        } else if ((localObject instanceof FISTmenuProp)) {
            // The path is not used for menus. A selection that selectValue reports as unchanged or
            // unmatched neither marks a change nor reports a failure.
            if (((FISTmenuProp)localObject).selectValue(paramString2)) {
                markChanged(paramString1);
            }
            return;
        } else if ((localObject instanceof Date)) {
            try {
                putValue(paramString1, paramArrayOfString, new Date(paramString2));
                return;
            } catch (IllegalArgumentException localIllegalArgumentException) {
            }
        } else if ((localObject instanceof URL)) {
            try {
                putValue(paramString1, paramArrayOfString, new URL(paramString2));
                return;
            } catch (MalformedURLException localMalformedURLException) {
            }
        } else if ((localObject instanceof File)) {
            // A File is built from any text without validation, so this branch has no fallback.
            putValue(paramString1, paramArrayOfString, new File(paramString2));
            return;
        } else if (parseCustomValue(localObject, paramString1, paramArrayOfString, paramString2)) {
            return;
        }
        replaceValue(paramString1, paramArrayOfString, paramString2);
    }

    public void putValue(String paramString1, String paramString2) {
        putValue(paramString1, (String[])null, paramString2);
    }

    /**
     * The array is stored by reference, not copied, so later changes by the caller show through
     * getShorts.
     */
    public void putValue(String paramString, String[] paramArrayOfString, short[] paramArrayOfShort) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof short[]))
            putIndexed(paramString, paramArrayOfString, paramArrayOfShort == null ? nullShortArray : paramArrayOfShort);
        else
            replaceValue(paramString, paramArrayOfString, paramArrayOfShort);
    }

    public void putValue(String paramString, short[] paramArrayOfShort) {
        putValue(paramString, (String[])null, paramArrayOfShort);
    }

    public void putValue(String paramString, String[] paramArrayOfString, int[] paramArrayOfInt) {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof int[]))
            putIndexed(paramString, paramArrayOfString, paramArrayOfInt == null ? nullIntArray : paramArrayOfInt);
        else
            replaceValue(paramString, paramArrayOfString, paramArrayOfInt);
    }

    public void putValue(String paramString, int[] paramArrayOfInt) {
        putValue(paramString, (String[])null, paramArrayOfInt);
    }

    /**
     * A Double key takes the new value. Any other key, including an Integer key, is reset and
     * reported.
     */
    public void putValue(String paramString, String[] paramArrayOfString, double paramDouble)
    {
        Double localDouble = new Double(paramDouble);
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof Double))
            putIndexed(paramString, paramArrayOfString, localDouble);
        else
            replaceValue(paramString, paramArrayOfString, localDouble);
    }

    public void putDouble(String paramString, double paramDouble) {
        putValue(paramString, (String[])null, paramDouble);
    }

    public void putValue(String paramString, String[] paramArrayOfString, long paramLong)
    {
        Long localLong = new Long(paramLong);
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof Long))
            putIndexed(paramString, paramArrayOfString, localLong);
        else
            replaceValue(paramString, paramArrayOfString, localLong);
    }

    public void putValue(String paramString, long paramLong)
    {
        putValue(paramString, (String[])null, paramLong);
    }

    /**
     * An Integer key stores the value. A Double key widens it through the double overload, so
     * putInt of 3 stores 3.0. A menu key changes its selection through selectIntValue and marks a
     * change only when that returns true. Any other key is reset and reported.
     */
    public void putValue(String paramString, String[] paramArrayOfString, int paramInt)
    {
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof Integer)) {
            putIndexed(paramString, paramArrayOfString, new Integer(paramInt));
            return;
        }
        if ((localObject instanceof Double)) {
            putValue(paramString, paramArrayOfString, (double)paramInt);
            return;
        }
        if ((localObject instanceof FISTmenuProp)) {
            if (((FISTmenuProp)localObject).selectIntValue(paramInt)) {
                markChanged(paramString);
            }
            return;
        }
        replaceValue(paramString, paramArrayOfString, new Integer(paramInt));
    }

    public void putInt(String paramString, int paramInt) {
        putValue(paramString, (String[])null, paramInt);
    }

    /**
     * Only a key that already holds a Boolean takes the value; any other key is reset and
     * reported.
     */
    public void putValue(String paramString, String[] paramArrayOfString, boolean paramBoolean) {
        Boolean localBoolean = new Boolean(paramBoolean);
        Object localObject = getValue(paramString, paramArrayOfString);
        if ((localObject instanceof Boolean))
            putIndexed(paramString, paramArrayOfString, localBoolean);
        else
            replaceValue(paramString, paramArrayOfString, localBoolean);
    }

    public void putValue(String paramString, boolean paramBoolean) {
        putValue(paramString, (String[])null, paramBoolean);
    }

    /**
     * The key is reset to its type's sentinel before the failure is printed, so after a failed put
     * the old value is gone. A missing key, or one whose stored path does not match, is left as it
     * was and only the report is printed.
     */
    private void replaceValue(String paramString, String[] paramArrayOfString, Object paramObject) {
        copyDefault(paramString, paramArrayOfString);
        reportFailedSet(paramString, paramArrayOfString, paramObject);
    }

    private void putValue(String paramString, Object paramObject) {
        replaceValue(paramString, (String[])null, paramObject);
    }

    /**
     * Merges into the current contents without clearing them. Values go through storeProp, so on a
     * multi-value key or an auto-creating table the merged values are added to the ones already
     * present.
     */
    public void mergeFrom(FISTpropsObj paramFISTpropsObj) {
        copyAllFrom(paramFISTpropsObj);
    }

    /**
     * Adds the key to flag lists by bit. 0x1 feeds isLocked, 0x2 isTransient,
     * 0x4 isSilent and 0x100 isMultiValue. Bits are only added, never cleared, so addFlags("k", 6) flags "k"
     * for isTransient and isSilent. Lists are created on first use and hold each key once.
     */
    public synchronized void addFlags(String paramString, int paramInt) {
        // Bits other than 0x1, 0x2, 0x4 and 0x100 are ignored, so addFlags("k", 8) changes
        // nothing.
        if ((paramInt & 0x1) != 0) {
            int i = 1;
            if (this.hiddenNames == null) {
                this.hiddenNames = new Vector();
            } else if (this.hiddenNames.contains(paramString)) {
                i = 0;
            }if (i != 0) {
                this.hiddenNames.addElement(paramString);
            }
        }
        if ((paramInt & 0x2) != 0) {
            int i = 1;
            if (this.transientNames == null) {
                this.transientNames = new Vector();
            } else if (this.transientNames.contains(paramString)) {
                i = 0;
            }if (i != 0) {
                this.transientNames.addElement(paramString);
            }
        }
        if ((paramInt & 0x4) != 0) {
            int i = 1;
            if (this.silentNames == null) {
                this.silentNames = new Vector();
            } else if (this.silentNames.contains(paramString)) {
                i = 0;
            }if (i != 0) {
                this.silentNames.addElement(paramString);
            }
        }
        if ((paramInt & 0x100) != 0) {
            int i = 1;
            if (this.multiValueNames == null) {
                this.multiValueNames = new Vector();
            } else if (this.multiValueNames.contains(paramString)) {
                i = 0;
            }if (i != 0) {
                this.multiValueNames.addElement(paramString);
            }
        }
    }

    /**
     * Setter pattern: storeProp creates the key if needed and replaces its type freely, with null
     * mapped to the type's sentinel. Unlike the put overloads it never calls markChanged, so no
     * change is propagated and onPropChanged does not fire. Under multi-value mode the value is
     * added to the key's container.
     */
    public void setValue(String paramString, String[] paramArrayOfString, byte[] paramArrayOfByte) {
        storeProp(paramString, paramArrayOfString, paramArrayOfByte == null ? nullData : paramArrayOfByte);
    }

    public void setValue(String paramString, byte[] paramArrayOfByte) {
        storeProp(paramString, (String[])null, paramArrayOfByte == null ? nullData : paramArrayOfByte);
    }
    /**
     * Keeps the key and gives it the byte[] sentinel through storeProp. The single-argument
     * methods below that store a sentinel do the same for their own types.
     */
    public void clearBytes(String paramString) {
        storeProp(paramString, (String[])null, nullData);
    }

    public void setValue(String paramString, String[] paramArrayOfString, File paramFile) {
        storeProp(paramString, paramArrayOfString, paramFile == null ? nullFile : paramFile);
    }

    public void setValue(String paramString, File paramFile) {
        storeProp(paramString, (String[])null, paramFile == null ? nullFile : paramFile);
    }
    public void clearFile(String paramString) {
        storeProp(paramString, (String[])null, nullFile);
    }

    public void setValue(String paramString, String[] paramArrayOfString, URL paramURL) {
        storeProp(paramString, paramArrayOfString, paramURL == null ? nullURL : paramURL);
    }

    public void setValue(String paramString, URL paramURL) {
        // If nullURL is null, a null URL reaches storeProp as null and is stored as a plain Object
        // placeholder, which no typed getter returns.
        storeProp(paramString, (String[])null, paramURL == null ? nullURL : paramURL);
    }
    public void clearUrl(String paramString) {
        storeProp(paramString, (String[])null, nullURL);
    }

    public void setValue(String paramString, String[] paramArrayOfString, Date paramDate) {
        storeProp(paramString, paramArrayOfString, paramDate == null ? nullDate : paramDate);
    }

    public void setValue(String paramString, Date paramDate) {
        storeProp(paramString, (String[])null, paramDate == null ? nullDate : paramDate);
    }
    public void clearDate(String paramString) {
        storeProp(paramString, (String[])null, nullDate);
    }

    public void setValue(String paramString, String[] paramArrayOfString, FISTaction paramFISTaction) {
        storeProp(paramString, paramArrayOfString, paramFISTaction == null ? nullAction : paramFISTaction);
    }

    public void setValue(String paramString, FISTaction paramFISTaction) {
        storeProp(paramString, (String[])null, paramFISTaction == null ? nullAction : paramFISTaction);
    }
    public void clearAction(String paramString) {
        storeProp(paramString, (String[])null, nullAction);
    }

    public void setValue(String paramString, String[] paramArrayOfString, FISTdimension paramFISTdimension) {
        storeProp(paramString, paramArrayOfString, paramFISTdimension == null ? nullDimension : paramFISTdimension);
    }

    public void setValue(String paramString, FISTdimension paramFISTdimension) {
        storeProp(paramString, (String[])null, paramFISTdimension == null ? nullDimension : paramFISTdimension);
    }
    public void clearDimension(String paramString) {
        storeProp(paramString, (String[])null, nullDimension);
    }

    public void setValue(String paramString, String[] paramArrayOfString, FISTposition paramFISTposition) {
        storeProp(paramString, paramArrayOfString, paramFISTposition == null ? nullPosition : paramFISTposition);
    }

    public void setValue(String paramString, FISTposition paramFISTposition) {
        storeProp(paramString, (String[])null, paramFISTposition == null ? nullPosition : paramFISTposition);
    }
    public void clearPosition(String paramString) {
        storeProp(paramString, (String[])null, nullPosition);
    }

    public void setValue(String paramString, String[] paramArrayOfString, FISTmenuProp paramFISTmenuProp) {
        storeProp(paramString, paramArrayOfString, paramFISTmenuProp == null ? nullMenu : paramFISTmenuProp);
    }

    public void setValue(String paramString, FISTmenuProp paramFISTmenuProp) {
        storeProp(paramString, (String[])null, paramFISTmenuProp == null ? nullMenu : paramFISTmenuProp);
    }

    public void setValue(String paramString1, String[] paramArrayOfString, String paramString2) {
        storeProp(paramString1, paramArrayOfString, paramString2 == null ? nullString : paramString2);
    }

    /**
     * Uses the key's last value to pick a type, so a multi-value key is parsed by the type of its
     * newest entry. Only true and false are accepted for Boolean; on and off are not, unlike
     * putValue. When the text cannot be parsed it is stored as a String, so the key changes type.
     * Example: an Integer key given "abc" ends up holding "abc".
     */
    public void setValue(String paramString1, String paramString2) {
        Object localObject = getLastValue(paramString1);
        if ((localObject instanceof Boolean)) {
            if ("true".equalsIgnoreCase(paramString2)) {
                setValue(paramString1, true);
                return;
            }
            if ("false".equalsIgnoreCase(paramString2)) {
                setValue(paramString1, false);
                return;
            }
        } else if ((localObject instanceof Integer))
            try {
                setInt(paramString1, Integer.parseInt(paramString2));
                return;
            } catch (NumberFormatException localNumberFormatException1) {
            }
        else if ((localObject instanceof Long))
            try {
                setValue(paramString1, Long.parseLong(paramString2));
                return;
            } catch (NumberFormatException localNumberFormatException2) {
            }
        else if ((localObject instanceof Double))
            try {
                setDouble(paramString1, Double.valueOf(paramString2).doubleValue());
                return;
            } catch (NumberFormatException localNumberFormatException3) {
            }
        // With a null path, storeProp keeps any path recorded earlier for this key.
        storeProp(paramString1, (String[])null, paramString2 == null ? nullString : paramString2);
    }
    public void clearString(String paramString) {
        storeProp(paramString, (String[])null, nullString);
    }

    public void setValue(String paramString, String[] paramArrayOfString, short[] paramArrayOfShort) {
        storeProp(paramString, paramArrayOfString, paramArrayOfShort == null ? nullShortArray : paramArrayOfShort);
    }

    public void setValue(String paramString, short[] paramArrayOfShort) {
        storeProp(paramString, (String[])null, paramArrayOfShort == null ? nullShortArray : paramArrayOfShort);
    }
    public void clearShorts(String paramString) {
        storeProp(paramString, (String[])null, nullShortArray);
    }

    public void setValue(String paramString, String[] paramArrayOfString, int[] paramArrayOfInt) {
        storeProp(paramString, paramArrayOfString, paramArrayOfInt == null ? nullIntArray : paramArrayOfInt);
    }

    public void setValue(String paramString, int[] paramArrayOfInt) {
        storeProp(paramString, (String[])null, paramArrayOfInt == null ? nullIntArray : paramArrayOfInt);
    }
    public void clearInts(String paramString) {
        storeProp(paramString, (String[])null, nullIntArray);
    }

    public void setValue(String paramString, String[] paramArrayOfString, double paramDouble) {
        storeProp(paramString, paramArrayOfString, new Double(paramDouble));
    }

    public void setDouble(String paramString, double paramDouble) {
        storeProp(paramString, (String[])null, new Double(paramDouble));
    }
    public void clearDouble(String paramString) {
        storeProp(paramString, (String[])null, nullDouble);
    }

    public void setValue(String paramString, String[] paramArrayOfString, long paramLong) {
        storeProp(paramString, paramArrayOfString, new Long(paramLong));
    }

    public void setValue(String paramString, long paramLong) {
        storeProp(paramString, (String[])null, new Long(paramLong));
    }
    public void clearLong(String paramString) {
        storeProp(paramString, (String[])null, nullLong);
    }

    public void setValue(String paramString, String[] paramArrayOfString, int paramInt) {
        storeProp(paramString, paramArrayOfString, new Integer(paramInt));
    }

    public void setInt(String paramString, int paramInt) {
        storeProp(paramString, (String[])null, new Integer(paramInt));
    }
    public void clearInt(String paramString) {
        storeProp(paramString, (String[])null, nullInteger);
    }

    public void setValue(String paramString, String[] paramArrayOfString, boolean paramBoolean) {
        storeProp(paramString, paramArrayOfString, new Boolean(paramBoolean));
    }

    public void setValue(String paramString, boolean paramBoolean) {
        storeProp(paramString, (String[])null, new Boolean(paramBoolean));
    }
    public void clearBoolean(String paramString) {
        storeProp(paramString, (String[])null, nullBoolean);
    }

    /**
     * Takes the first value of the key (index 0), maps its type to the matching sentinel and
     * stores that with the given path. A missing key, or a value with no sentinel, stores nothing.
     * Because storeProp is used, on a multi-value key the sentinel is passed into the container.
     */
    public void setDefault(String paramString, String[] paramArrayOfString) {
        Object localObject = getIndexed(paramString, 0);
        localObject = nullSentinelFor(localObject);
        if (localObject != null)
            storeProp(paramString, paramArrayOfString, localObject);
    }

    /**
     * Stores any object with no type check and no change notification.
     */
    public void putValue(String paramString, String[] paramArrayOfString, Object paramObject)
    {
        storeProp(paramString, paramArrayOfString, paramObject);
    }

    /**
     * Creates the child on demand, unlike getSubtree, which returns null for an unknown name.
     */
    public FISTpropsObj getChild(String paramString) {
        return getOrCreateChild(paramString);
    }

    /**
     * Returns the flat index at which the named child table's entries start, which is the sum of
     * getValueCount of the children listed before it, or -1 when there is no such child. Example: children
     * A of size 2 and B of size 3 give getChildStart("B") == 2.
     */
    public synchronized int getChildStart(String paramString) {
        int i = 0;
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);
                if (str.equals(paramString)) {
                    return i;
                }
                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null)
                    i += localFISTpropsObj.getValueCount();
            }
        }
        return -1;
    }

    /**
     * Writes to one flat index in getValueCount order. A negative index or a null object is
     * ignored, and an index past the end changes nothing without a report. A plain property is
     * written through storeOrReplace, so it marks a change when the value differs.
     */
    public synchronized void setAt(int paramInt, Object paramObject)
    {
        if ((paramInt < 0) || (paramObject == null)) {
            return;
        }
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);

                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null) {
                    int k = localFISTpropsObj.getValueCount();
                    if (paramInt < k) {
                        localFISTpropsObj.setAt(paramInt, paramObject);
                        return;
                    }
                    // Subtracting the child's count moves the index into the space after that
                    // child.
                    paramInt -= k;
                }
            }
        }
        for (int i = 0; i < this.propNames.size(); i++) {
            String str = (String)this.propNames.elementAt(i);
            Object localObject = this.propValues.get(str);
            // A plain value takes one slot, so the index must reach 0 exactly at its position.
            if ((localObject == null) || (!(localObject instanceof FISTpropsObj)) || (!((FISTpropsObj)localObject).isContainer()))
            {
               if (paramInt == 0) {
                    storeOrReplace(localObject, str, paramObject);

                    return;
                }

                paramInt--;
            }
            else
            {
                // A container takes as many slots as its own entry count, and the remaining index
                // is passed into it.
                int j = ((FISTpropsObj)localObject).getValueCount();
                if (paramInt >= j)
                {
                    paramInt -= j;
                } else {
                    ((FISTpropsObj)localObject).setAt(paramInt, paramObject);

                    return;
                }
            }
        }
    }

    /**
     * Walks the getValueCount order, subtracting each block's size, so with the getValueCount example getAt(4)
     * returns y.getAt(1). A negative or too-large index gives null.
     */
    public synchronized Object getAt(int paramInt)
    {
        if (paramInt < 0) {
            return null;
        }
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);

                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null) {
                    int k = localFISTpropsObj.getValueCount();
                    if (paramInt < k)
                        return localFISTpropsObj.getAt(paramInt);
                    paramInt -= k;
                }
            }
        }
        for (int i = 0; i < this.propNames.size(); i++) {
            String str = (String)this.propNames.elementAt(i);

            Object localObject = this.propValues.get(str);
            if ((localObject == null) || (!(localObject instanceof FISTpropsObj)) || (!((FISTpropsObj)localObject).isContainer())) {
               if (paramInt == 0) {
                    return localObject;
                }

                paramInt--;
            }
            else
            {
                int j = ((FISTpropsObj)localObject).getValueCount();
                if (paramInt >= j)
                {
                    paramInt -= j;
                } else {
                    return ((FISTpropsObj)localObject).getAt(paramInt);
                }
            }
        }
        return null;
    }

    /**
     * Returns the path for one flat index. A plain property gives its stored path, which may be
     * null. A container entry gives the entry's inner key followed by that entry's own path.
     * Example: a container whose entry 0 was stored as "a" with path ["b"] gives ["a", "b"]. The
     * outer key holding the container is not part of the result.
     */
    public synchronized String[] getNames(int paramInt) {
        if (paramInt < 0) {
            return null;
        }
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);

                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null) {
                    int k = localFISTpropsObj.getValueCount();
                    if (paramInt < k)
                        return localFISTpropsObj.getNames(paramInt);
                    paramInt -= k;
                }
            }
        }
        for (int i = 0; i < this.propNames.size(); i++) {
            String str = (String)this.propNames.elementAt(i);

            Object localObject = this.propValues.get(str);
            if ((localObject == null) || (!(localObject instanceof FISTpropsObj)) || (!((FISTpropsObj)localObject).isContainer())) {
                if (paramInt == 0) {
                    return getPathFor(str);
                }

                paramInt--;
            }
            else
            {
                int j = ((FISTpropsObj)localObject).getValueCount();
                if (paramInt >= j)
                {
                    paramInt -= j;
                } else {
                    String[] arrayOfString2 = ((FISTpropsObj)localObject).getNames(paramInt);
                    String[] arrayOfString3;

                    if (arrayOfString2 != null) {
                        arrayOfString3 = new String[arrayOfString2.length + 1];

                        // The inner names start at position 1, leaving slot 0 for the entry's own
                        // key name.
                        System.arraycopy(arrayOfString2, 0, arrayOfString3, 1, arrayOfString2.length);
                    } else {
                        arrayOfString3 = new String[1];
                    }arrayOfString3[0] = ((FISTpropsObj)localObject).getName(paramInt);

                    return arrayOfString3;
                }
            }
        }
        return null;
    }

    /**
     * Returns the key for one flat index. Every entry inside a container reports the outer key
     * that holds the container, not the inner key; getNames supplies the inner names. Example: key
     * "c" with three values answers "c" for each of its three indexes.
     */
    public synchronized String getName(int paramInt) {
        if (paramInt < 0) {
            return null;
        }
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);

                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null) {
                    int k = localFISTpropsObj.getValueCount();
                    if (paramInt < k)
                        return localFISTpropsObj.getName(paramInt);
                    paramInt -= k;
                }
            }
        }
        for (int i = 0; i < this.propNames.size(); i++) {
            String str = (String)this.propNames.elementAt(i);
            Object localObject = this.propValues.get(str);
            if ((localObject == null) || (!(localObject instanceof FISTpropsObj)) || (!((FISTpropsObj)localObject).isContainer())) {
                if (paramInt == 0) {
                    return str;
                }

                paramInt--;
            }
            else
            {
                int j = ((FISTpropsObj)localObject).getValueCount();
                if (paramInt >= j)
                {
                    paramInt -= j;
                }
                else {
                    return str;
                }
            }
        }
        return null;
    }

    /**
     * This is the flattened entry count that getAt, setAt, getName and getNames index into. Child
     * tables come first in childNames order, then properties in propNames order; a container
     * counts as its own getValueCount and any other value as 1. Example: child A of size 2, plain x, then
     * container y of 3 give 6, where indexes 0-1 are in A, 2 is x, and 3-5 are y's 0-2. The four
     * walkers must keep this order.
     */
    public synchronized int getValueCount() {
        int i = 0;
        if (this.children != null) {
            for (int j = 0; j < this.childNames.size(); j++) {
                String str = (String)this.childNames.elementAt(j);

                FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(str);
                if (localFISTpropsObj != null) {
                    i += localFISTpropsObj.getValueCount();
                }
            }
        }
        for (int j = 0; j < this.propNames.size(); j++) {
            String str = (String)this.propNames.elementAt(j);

            Object localObject = this.propValues.get(str);
            if ((localObject == null) || (!(localObject instanceof FISTpropsObj)) || (!((FISTpropsObj)localObject).isContainer())) {
               i++;
            }
            else
            {
                i += ((FISTpropsObj)localObject).getValueCount();
            }
        }
        return i;
    }

    /**
     * Sets the paramInt-th value of a key. A missing key is reported with the path "multi #" plus
     * the index. A container key is written through setAt. A plain key is replaced whatever the
     * index, so setIndexed("k", 5, v) on a single-valued "k" overwrites it.
     */
    public synchronized void setIndexed(String paramString, int paramInt, Object paramObject)
    {
        if ((paramString == null) || (paramObject == null)) {
            return;
        }
        if (!this.propValues.containsKey(paramString)) {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = ("multi #" + paramInt);
            reportFailedSet(paramString, arrayOfString, paramObject);
            return;
        }
        Object localObject = this.propValues.get(paramString);
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer()))
            ((FISTpropsObj)localObject).setAt(paramInt, paramObject);
        else
            storeOrReplace(localObject, paramString, paramObject);
    }

    /**
     * A container key answers any index below its entry count. A plain key answers only index 0,
     * and any other index gives null.
     */
    public synchronized Object getIndexed(String paramString, int paramInt)
    {
        if (paramInt < 0) {
            return null;
        }
        Object localObject = this.propValues.get(paramString);
        if (localObject == null) {
            return null;
        }
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer()))
            return ((FISTpropsObj)localObject).getAt(paramInt);
        if (paramInt == 0) {
            return localObject;
        }
        return null;
    }

    /**
     * Same path building as getNames, for a single key: a container entry gives its inner key
     * followed by its own path. A plain key at index 0 gives its stored path.
     */
    public synchronized String[] getIndexedNames(String paramString, int paramInt) {
        if (paramInt < 0) {
            return null;
        }
        Object localObject = this.propValues.get(paramString);
        if (localObject == null) {
            return null;
        }
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer())) {
            String[] arrayOfString1 = ((FISTpropsObj)localObject).getNames(paramInt);

            String[] arrayOfString2 = null;
            if (arrayOfString1 != null) {
                arrayOfString2 = new String[arrayOfString1.length + 1];

                System.arraycopy(arrayOfString1, 0, arrayOfString2, 1, arrayOfString1.length);
            } else {
                arrayOfString2 = new String[1];
            }arrayOfString2[0] = ((FISTpropsObj)localObject).getName(paramInt);

            return arrayOfString2;
        }
        if (paramInt == 0) {
            return getPathFor(paramString);
        }
        return null;
    }

    /**
     * Returns 0 for a missing key, 1 for a plain value and getValueCount for a container; copyAllFrom
     * loops on this count.
     */
    public synchronized int countOf(String paramString) {
        Object localObject = this.propValues.get(paramString);
        if (localObject == null) {
            return 0;
        }
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer())) {
            return ((FISTpropsObj)localObject).getValueCount();
        }
        return 1;
    }

    /**
     * Identity test, so only the shared instances count. A new Integer(0) or a false Boolean made
     * elsewhere is a real value; only nullInteger and nullBoolean themselves are sentinels. The
     * isCustomNull hook adds further cases for subclasses.
     */
    public boolean isNullValue(Object paramObject)
    {
        if (paramObject == null)
            return true;
        if ((paramObject == nullBoolean) || (paramObject == nullInteger) || (paramObject == nullLong) || (paramObject == nullDouble) || (paramObject == nullIntArray) || (paramObject == nullShortArray) || (paramObject == nullString) || (paramObject == nullMenu) || (paramObject == nullPosition) || (paramObject == nullDimension) || (paramObject == nullAction) || (paramObject == nullDate) || (paramObject == nullURL) || (paramObject == nullFile) || (paramObject == nullData) || (isCustomNull(paramObject))) {
            return true;
        }
        return false;
    }

    /**
     * Resets the key to its type's sentinel only when getValue finds a value at exactly this path.
     * The write goes through putIndexed and storeOrReplace, so a change is marked when the old
     * value was real. A container value has no sentinel here, since wrapCustom returns null, so it
     * is left as is.
     */
    public synchronized void copyDefault(String paramString, String[] paramArrayOfString)
    {
        Object localObject = getValue(paramString, paramArrayOfString);
        localObject = nullSentinelFor(localObject);
        if (localObject != null)
            putIndexed(paramString, paramArrayOfString, localObject);
    }

    /**
     * With a null path this clears only a key stored without a path; a key stored with a path
     * keeps its value.
     */
    public synchronized void clearKey(String paramString) {
        copyDefault(paramString, (String[])null);
    }

    /**
     * Updates an existing key; it never creates one. A null key or value is ignored. A missing key
     * is reported. With a path, a container key takes the first element as the inner key and the
     * rest as the inner path. A plain key requires the path to equal its stored path element by
     * element. A null path skips the check. Example: a key stored with ["a", "b"] given ["a", "c"]
     * prints "FAILED setProp key.a.c".
     */
    public synchronized void putIndexed(String paramString, String[] paramArrayOfString, Object paramObject)
    {
        if ((paramString == null) || (paramObject == null)) {
            return;
        }
        if (!this.propValues.containsKey(paramString)) {
            reportFailedSet(paramString, paramArrayOfString, paramObject);
            return;
        }
        Object localObject = this.propValues.get(paramString);
        String[] arrayOfString1;
        if (paramArrayOfString != null) {
            if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer())) {
                arrayOfString1 = null;
                // A one-element path leaves the inner path null, so it matches an inner key stored
                // without a path.
                if (paramArrayOfString.length > 1) {
                    arrayOfString1 = new String[paramArrayOfString.length - 1];

                    System.arraycopy(paramArrayOfString, 1, arrayOfString1, 0, arrayOfString1.length);
                }
                ((FISTpropsObj)localObject).putIndexed(paramArrayOfString[0], arrayOfString1, paramObject);
                return;
            }

            boolean bool = true;
            arrayOfString1 = getPathFor(paramString);
            // A length mismatch, or a key with no stored path, leaves bool true, and the set is
            // reported as failed.
            if ((arrayOfString1 != null) && (arrayOfString1.length == paramArrayOfString.length)) {
                bool = false;
                for (int i = 0; i < arrayOfString1.length; i++) {
                    if ((arrayOfString1 != null) && (!arrayOfString1[i].equals(paramArrayOfString[i]))) {
                        bool = true;

                        break;
                    }
                }
            }

            if (bool) {
                reportFailedSet(paramString, paramArrayOfString, paramObject);
                return;
            }
        }
        storeOrReplace(localObject, paramString, paramObject);
    }

    public synchronized void putObject(String paramString, Object paramObject)
    {
        putIndexed(paramString, (String[])null, paramObject);
    }

    /**
     * Decides whether a write is needed. If either side is a sentinel or null, it writes only when
     * they are different objects, and releases the old one first. If both are real values, it
     * writes only when they are not equal. Example: old Integer 5 and a new Integer 5 are equal,
     * so nothing is stored or marked. On a write, the new value is attached and the key is marked
     * as changed.
     */
    private void storeOrReplace(Object paramObject1, String paramString, Object paramObject2)
    {
        boolean bool = true;
        if ((isNullValue(paramObject1)) || (isNullValue(paramObject2))) {
            // Identity, not equals: storing nullInteger over nullInteger is a no-op, while "a"
            // over nullString is written.
            bool = paramObject2 != paramObject1;
            if (bool)
                releaseObject(paramObject1);
        } else if (!paramObject1.equals(paramObject2)) {
            // A real old value that differs from the new one is unmonitored; sentinels are never
            // monitored.
            if ((paramObject1 instanceof FISTobj))
                unmonitor((FISTobj)paramObject1);
        }
        else {
            bool = false;
        }if (bool) {
            this.propValues.put(paramString, paramObject2);

            attachObject(paramObject2);
            markChanged(paramString);
        }
    }

    /**
     * Returns the value only when the path matches. A null path matches only a key with no stored
     * path. A container key with a path looks up the first element as the inner key and passes the
     * rest on. Example: a key stored with ["x"] gives null for a null path and its value for
     * ["x"].
     */
    public synchronized Object getValue(String paramString, String[] paramArrayOfString) {
        Object localObject = this.propValues.get(paramString);
        if (localObject == null) {
            return null;
        }
        String[] arrayOfString = getPathFor(paramString);

        if (paramArrayOfString == null)
            return arrayOfString == null ? localObject : null;
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer())) {
            String[] arrayOfString1 = null;
            if (paramArrayOfString.length > 1) {
                arrayOfString1 = new String[paramArrayOfString.length - 1];

                System.arraycopy(paramArrayOfString, 1, arrayOfString1, 0, arrayOfString1.length);
            }
            return ((FISTpropsObj)localObject).getValue(paramArrayOfString[0], arrayOfString1);
        }
        if ((arrayOfString == null) || (arrayOfString.length != paramArrayOfString.length))
            return null;
        boolean bool = false;
        for (int i = 0; i < arrayOfString.length; i++) {
            if ((arrayOfString != null) && (!arrayOfString[i].equals(paramArrayOfString[i]))) {
                bool = true;

                break;
            }
        }
        if (!bool) {
            return localObject;
        }
        return null;
    }

    /**
     * Ignores paths and returns the raw entry, which may be a sentinel or a container.
     */
    public synchronized Object getObject(String paramString)
    {
        return this.propValues.get(paramString);
    }

    /**
     * Returns a copy, so changing the result leaves the stored path intact.
     */
    public synchronized String[] getPath(String paramString)
    {
        String[] arrayOfString1 = getPathFor(paramString);
        if (arrayOfString1 != null) {
            String[] arrayOfString2 = new String[arrayOfString1.length];

            System.arraycopy(arrayOfString1, 0, arrayOfString2, 0, arrayOfString2.length);

            return arrayOfString2;
        }
        return null;
    }

    public synchronized boolean isMultiValue(String paramString)
    {
        return (this.multiValueNames != null) && (this.multiValueNames.contains(paramString));
    }

    public synchronized boolean isSilent(String paramString)
    {
        return (this.silentNames != null) && (this.silentNames.contains(paramString));
    }

    public synchronized boolean isTransient(String paramString)
    {
        return (this.transientNames != null) && (this.transientNames.contains(paramString));
    }

    public synchronized boolean isLocked(String paramString)
    {
        return (this.hiddenNames != null) && (this.hiddenNames.contains(paramString));
    }

    /**
     * Returns keys in insertion order, or null rather than an empty array when there are none.
     * saveTo and copyTo check for that null.
     */
    public synchronized String[] getAllKeys()
    {
        if (this.propNames.size() > 0) {
            String[] arrayOfString = new String[this.propNames.size()];

            this.propNames.copyInto(arrayOfString);

            return arrayOfString;
        }
        return null;
    }

    /**
     * Returns null both when there are no children and when the name is unknown.
     */
    public synchronized FISTpropsObj getSubtree(String paramString)
    {
        if (this.children != null) {
            return (FISTpropsObj)this.children.get(paramString);
        }
        return null;
    }

    /**
     * Returns child names in creation order, or null when there are no children.
     */
    public synchronized String[] listKeys()
    {
        if ((this.childNames != null) && (this.childNames.size() > 0)) {
            String[] arrayOfString = new String[this.childNames.size()];
            this.childNames.copyInto(arrayOfString);
            return arrayOfString;
        }
        return null;
    }

    /**
     * Returns true only when the table has neither child tables nor properties.
     */
    public synchronized boolean isDirty()
    {
        if ((this.childNames != null) && (this.childNames.size() > 0)) return false;
        return this.propNames.size() <= 0;
    }

    public synchronized boolean isAutoCreate() {
        return this.autoCreate;
    }

    public synchronized boolean isContainer() {
        return this.container;
    }

    /**
     * The first flag is false for transient keys (0x2) and the second is false for silent keys
     * (0x4). Example: a key flagged only 0x4 passes (true, false). The onPropChanged hook runs
     * after propagation.
     */
    private void markChanged(String paramString)
    {
        propagateChanges((this.transientNames == null) || (!this.transientNames.contains(paramString)), (this.silentNames == null) || (!this.silentNames.contains(paramString)));

        onPropChanged(paramString);
    }

    /**
     * Writes one value through the saver's overload for its type. A sentinel is skipped unless
     * paramBoolean is true. A container writes each entry under the same key with the path [inner
     * key, inner path...], recursing for nested containers. A menu is saved as its selected value
     * string and skipped when that is null. Any other type goes to reportUnknownSave.
     */
    protected void saveValue(String paramString1, String[] paramArrayOfString, Object paramObject, FISTsaver paramFISTsaver, Hashtable paramHashtable, boolean paramBoolean)
    {
        if (paramObject == null)
            return;
        if ((paramObject instanceof FISTpropsObj) && (((FISTpropsObj)paramObject).isContainer())) {
            FISTpropsObj localFISTpropsObj = (FISTpropsObj)paramObject;
            for (int i = 0; i < localFISTpropsObj.getValueCount(); i++) {
                String str = localFISTpropsObj.getName(i);
                String[] arrayOfString1 = localFISTpropsObj.getNames(i);
                String[] arrayOfString2;
                if (arrayOfString1 != null) {
                    arrayOfString2 = new String[arrayOfString1.length + 1];

                    System.arraycopy(arrayOfString1, 0, arrayOfString2, 1, arrayOfString1.length);
                } else {
                    arrayOfString2 = new String[1];
                }arrayOfString2[0] = str;

                saveValue(paramString1, arrayOfString2, localFISTpropsObj.getAt(i), paramFISTsaver, paramHashtable, paramBoolean);
            }

            return;
        }if ((paramObject instanceof Boolean)) {
            if ((paramBoolean) || (paramObject != nullBoolean))
                paramFISTsaver.save(paramString1, paramArrayOfString, ((Boolean)paramObject).booleanValue());
        } else if ((paramObject instanceof Integer)) {
            if ((paramBoolean) || (paramObject != nullInteger))
                paramFISTsaver.save(paramString1, paramArrayOfString, ((Integer)paramObject).intValue());
        } else if ((paramObject instanceof Long)) {
            if ((paramBoolean) || (paramObject != nullLong))
                paramFISTsaver.save(paramString1, paramArrayOfString, ((Long)paramObject).longValue());
        } else if ((paramObject instanceof Double)) {
            if ((paramBoolean) || (paramObject != nullDouble))
                paramFISTsaver.save(paramString1, paramArrayOfString, ((Double)paramObject).doubleValue());
        } else if ((paramObject instanceof int[])) {
            if ((paramBoolean) || (paramObject != nullIntArray))
                paramFISTsaver.save(paramString1, paramArrayOfString, (int[])paramObject);
        } else if ((paramObject instanceof short[])) {
            if ((paramBoolean) || (paramObject != nullShortArray))
                paramFISTsaver.save(paramString1, paramArrayOfString, (short[])paramObject);
        } else if ((paramObject instanceof String)) {
            if ((paramBoolean) || (paramObject != nullString))
                paramFISTsaver.save(paramString1, paramArrayOfString, (String)paramObject);
        } else if ((paramObject instanceof FISTposition)) {
            if ((paramBoolean) || (paramObject != nullPosition))
                paramFISTsaver.save(paramString1, paramArrayOfString, (FISTposition)paramObject);
        } else if ((paramObject instanceof FISTdimension)) {
            if ((paramBoolean) || (paramObject != nullDimension))
                paramFISTsaver.save(paramString1, paramArrayOfString, (FISTdimension)paramObject);
        } else if ((paramObject instanceof FISTaction)) {
            if ((paramBoolean) || (paramObject != nullAction))
                paramFISTsaver.save(paramString1, paramArrayOfString, (FISTaction)paramObject);
        } else if ((paramObject instanceof FISTmenuProp)) {
            if ((paramBoolean) || (paramObject != nullMenu)) {
                String str = ((FISTmenuProp)paramObject).getValueString();
                if (str != null)
                    paramFISTsaver.save(paramString1, paramArrayOfString, str);
            }
        }
        else if ((paramObject instanceof Date)) {
            if ((paramBoolean) || (paramObject != nullDate))
                paramFISTsaver.save(paramString1, paramArrayOfString, (Date)paramObject);
        } else if ((paramObject instanceof URL)) {
            if ((paramBoolean) || (paramObject != nullURL))
                paramFISTsaver.save(paramString1, paramArrayOfString, (URL)paramObject);
        } else if ((paramObject instanceof File)) {
            if ((paramBoolean) || (paramObject != nullFile)) {
                File localFile = (File)paramObject;
                paramFISTsaver.save(paramString1, paramArrayOfString, localFile);
                // Only an existing file that is not a directory is recorded in the table, keyed by
                // its file name. A later file with the same name replaces the earlier entry.
                if ((paramHashtable != null) && (!localFile.isDirectory()) && (localFile.exists())) {
                    String str = localFile.getName();
                    if (paramHashtable.containsKey(str));

                    paramHashtable.put(str, localFile);
                }
            }
        } else if ((paramObject instanceof byte[]))
        {
            if ((paramBoolean) || (paramObject != nullData))
                paramFISTsaver.save(paramString1, paramArrayOfString, (byte[])paramObject);
        } else
            reportUnknownSave(paramString1, paramArrayOfString, paramObject, paramFISTsaver, paramHashtable, paramBoolean);
    }

    /**
     * Hook for types saveValue does not handle. Here it only prints the key and path joined by
     * dots.
     */
    protected void reportUnknownSave(String paramString1, String[] paramArrayOfString, Object paramObject, FISTsaver paramFISTsaver, Hashtable paramHashtable, boolean paramBoolean)
    {
        if (paramArrayOfString != null) {
            for (int i = 0; i < paramArrayOfString.length; i++)
                paramString1 = paramString1 + "." + paramArrayOfString[i];

        }

        System.out.println("saveUnknownProp PROP: " + paramString1);
    }

    /**
     * Copies one value into the target as an independent value where needed. Sentinels become null
     * and are not written. Arrays are duplicated, and positions, dimensions and menus are copied
     * with their copy constructors. An action is replaced by its next(). Strings, numbers,
     * Booleans, Dates, URLs and Files are passed on as the same objects. Writes go through the
     * target's putIndexed, so the key must already exist there with a matching path.
     */
    protected void copyValue(String paramString, String[] paramArrayOfString, Object paramObject, FISTpropsObj paramFISTpropsObj)
    {
        if (paramObject != null) {
            int k;
            if ((paramObject instanceof FISTpropsObj) && (((FISTpropsObj)paramObject).isContainer())) {
                FISTpropsObj localFISTpropsObj = (FISTpropsObj)paramObject;
                for (k = 0; k < localFISTpropsObj.getValueCount(); k++) {
                    String str = localFISTpropsObj.getName(k);
                    String[] arrayOfString2 = localFISTpropsObj.getNames(k);
                    String[] arrayOfString3;
                    if (arrayOfString2 != null) {
                        arrayOfString3 = new String[arrayOfString2.length + 1];

                        System.arraycopy(arrayOfString2, 0, arrayOfString3, 1, arrayOfString2.length);
                    } else {
                        arrayOfString3 = new String[1];
                    }arrayOfString3[0] = str;

                    // Each container entry is copied under the outer key, with a path made of its
                    // inner key and inner path.
                    copyValue(paramString, arrayOfString3, localFISTpropsObj.getAt(k), paramFISTpropsObj);
                }

                // The container itself is not written; only its entries are.
                paramObject = null;
            }
            else if ((paramObject instanceof Boolean)) {
                if (paramObject == nullBoolean)
                    paramObject = null;
            } else if ((paramObject instanceof Integer)) {
                if (paramObject == nullInteger)
                    paramObject = null;
            } else if ((paramObject instanceof Long)) {
                if (paramObject == nullLong)
                    paramObject = null;
            } else if ((paramObject instanceof Double)) {
                if (paramObject == nullDouble)
                    paramObject = null;
            } else if ((paramObject instanceof int[])) {
                if (paramObject == nullIntArray)
                    paramObject = null;
                else {
                    k = ((int[])paramObject).length;

                    int[] arrayOfInt = new int[k];

                    System.arraycopy(paramObject, 0, arrayOfInt, 0, k);

                    paramObject = arrayOfInt;
                }
            }
            else if ((paramObject instanceof short[])) {
                if (paramObject == nullShortArray)
                    paramObject = null;
                else {
                    k = ((short[])paramObject).length;

                    short[] arrayOfShort = new short[k];

                    System.arraycopy(paramObject, 0, arrayOfShort, 0, k);

                    paramObject = arrayOfShort;
                }
            }
            else if ((paramObject instanceof String)) {
                if (paramObject == nullString)
                    paramObject = null;
            } else if ((paramObject instanceof FISTposition)) {
                if (paramObject == nullPosition)
                    paramObject = null;
                else
                    paramObject = new FISTposition((FISTposition)paramObject);
            }
            else if ((paramObject instanceof FISTdimension)) {
                if (paramObject == nullDimension)
                    paramObject = null;
                else
                    paramObject = new FISTdimension((FISTdimension)paramObject);
            }
            else if ((paramObject instanceof FISTaction)) {
                if (paramObject == nullAction)
                    paramObject = null;
                else
                    paramObject = ((FISTaction)paramObject).next();
            }
            else if ((paramObject instanceof FISTmenuProp)) {
                if (paramObject == nullMenu)
                    paramObject = null;
                else
                    paramObject = new FISTmenuProp((FISTmenuProp)paramObject);
            }
            else if ((paramObject instanceof Date)) {
                if (paramObject == nullDate)
                    paramObject = null;
            } else if ((paramObject instanceof URL)) {
                if (paramObject == nullURL)
                    paramObject = null;
            } else if ((paramObject instanceof File)) {
                if (paramObject == nullFile)
                    paramObject = null;
            } else if ((paramObject instanceof byte[])) {
                if (paramObject == nullData) {
                    paramObject = null;
                }
                else {
                    k = ((byte[])paramObject).length;

                    byte[] arrayOfByte = new byte[k];

                    System.arraycopy(paramObject, 0, arrayOfByte, 0, k);

                    paramObject = arrayOfByte;
                }
            } else {
                // reportUnknownCopy returns null here, so values of unknown type are not copied.
                paramObject = reportUnknownCopy(paramString, paramArrayOfString, paramObject, paramFISTpropsObj);
            }

        }

        if (paramObject != null)
            paramFISTpropsObj.putIndexed(paramString, paramArrayOfString, paramObject);
    }

    /**
     * Hook for types copyValue does not handle. It returns the object to copy, or null to skip;
     * here it prints the key path and skips.
     */
    protected Object reportUnknownCopy(String paramString, String[] paramArrayOfString, Object paramObject, FISTpropsObj paramFISTpropsObj)
    {
        if (paramArrayOfString != null) {
            for (int i = 0; i < paramArrayOfString.length; i++)
                paramString = paramString + "." + paramArrayOfString[i];

        }

        System.out.println("copyUnknownProp PROP: " + paramString);

        return null;
    }

    /**
     * For a container this is the last entry in its flat order. An empty container returns the
     * container itself. setValue(String, String) uses this to choose how to parse text.
     */
    protected synchronized Object getLastValue(String paramString)
    {
        if (paramString == null) {
            return null;
        }
        Object localObject = this.propValues.get(paramString);
        if ((localObject instanceof FISTpropsObj) && (((FISTpropsObj)localObject).isContainer())) {
            int i = ((FISTpropsObj)localObject).getValueCount();
            if (i > 0) {
                localObject = ((FISTpropsObj)localObject).getAt(i - 1);
            }
        }return localObject;
    }

    /**
     * Removes the key with its value, path and every flag, and releases a monitored value. No
     * change is marked.
     */
    protected synchronized void removeProp(String paramString)
    {
        if (paramString == null) {
            return;
        }
        Object localObject = this.propValues.remove(paramString);

        releaseObject(localObject);

        String[] arrayOfString = null;
        if (this.propPaths != null)
            arrayOfString = (String[])this.propPaths.remove(paramString);
        this.propNames.removeElement(paramString);
        if (this.hiddenNames != null)
            this.hiddenNames.removeElement(paramString);
        if (this.transientNames != null)
            this.transientNames.removeElement(paramString);
        if (this.silentNames != null)
            this.silentNames.removeElement(paramString);
        if (this.multiValueNames != null)
            this.multiValueNames.removeElement(paramString);
    }

    /**
     * Creates or overwrites a key; no change is marked in any branch. propNames gets the key only
     * on first store. A non-null path is recorded for the key, while a null path keeps any earlier
     * one.
     */
    protected synchronized void storeProp(String paramString, String[] paramArrayOfString, Object paramObject)
    {
        // A null key gets a generated unique name, so repeated unnamed stores never collide.
        if (paramString == null)
        {
            paramString = "prop" + ++this.nextId;
        }
        // Checked before the store, so propNames receives the key only once.
        boolean bool = !this.propValues.containsKey(paramString);
        // A null value becomes a fresh plain Object, which is not a sentinel and matches no typed
        // getter.
        if (paramObject == null)
            paramObject = new Object();
        // Multi-value mode applies on an auto-creating table or to a key flagged 0x100 through
        // addFlags. In that mode, a store onto a key whose current value is real (not null or a
        // sentinel), or that was stored with a path, adds a value instead of overwriting it.
        if ((this.autoCreate) || ((this.multiValueNames != null) && (this.multiValueNames.contains(paramString)))) {
            int i = 0;
            Object localObject1 = this.propValues.get(paramString);
            if (!isNullValue(localObject1)) {
                i = 1;
            } else {
                String[] localObject2 = getPathFor(paramString);
                if (localObject2 != null)
                    i = 1;
            }
            if (i != 0) {
                Object localObject2 = null;
                String[] localObject3 = null;
                // The given path is split into an inner key (its first element) and an inner path
                // (the rest). Example: ["a", "b"] gives inner key "a" with path ["b"]. A null path
                // gives a null inner key, which the container replaces with a generated name.
                if (paramArrayOfString != null) {
                    localObject2 = paramArrayOfString[0];
                    if (paramArrayOfString.length > 1) {
                        localObject3 = new String[paramArrayOfString.length - 1];

                        System.arraycopy(paramArrayOfString, 1, localObject3, 0, localObject3.length);
                    }
                }
                // An existing container takes the new value through its putValue, which runs its
                // own storeProp.
                if ((localObject1 instanceof FISTpropsObj) && (((FISTpropsObj)localObject1).isContainer()))
                    ((FISTpropsObj)localObject1).putValue((String)localObject2, localObject3, paramObject);
                else
                {
                    // Second value for a plain key: the old value and the new one move into a
                    // fresh container. Example: key "k" holds 5 with no path and is multi-value.
                    // storeProp("k", null, 7) builds a container with "prop1"=5 and "prop2"=7.
                    // Then countOf("k") is 2 and getIndexed("k", 1) is 7.
                    BaseFISTprops localBaseFISTprops = new BaseFISTprops();

                    // Every isContainer() check in this class uses the container flag to tell a
                    // multi-value holder from an ordinary value. Auto-create lets later stores
                    // into the container keep accumulating.
                    localBaseFISTprops.setContainer(true);

                    localBaseFISTprops.setAutoCreate(true);

                    // The old value keeps its stored path the same way: the first element becomes
                    // its inner key and the rest its inner path.
                    String str = null;
                    String[] arrayOfString = null;
                    String[] arrayOfString1 = getPathFor(paramString);
                    if (arrayOfString1 != null) {
                        str = arrayOfString1[0];

                        if (arrayOfString1.length > 1) {
                            arrayOfString = new String[arrayOfString1.length - 1];

                            System.arraycopy(arrayOfString1, 1, arrayOfString, 0, arrayOfString.length);
                        }

                    }

                    // The old value is stored first, so it keeps index 0 and the new value follows
                    // it.
                    localBaseFISTprops.storeProp(str, arrayOfString, localObject1);

                    localBaseFISTprops.storeProp((String)localObject2, localObject3, paramObject);

                    // The old value is now held by the container, whose storeProp attached it, so
                    // this table stops monitoring it.
                    if ((localObject1 instanceof FISTobj)) {
                        unmonitor((FISTobj)localObject1);
                    }
                    // The outer key keeps its propNames place and any recorded path; only its
                    // value changes to the container.
                    this.propValues.put(paramString, localBaseFISTprops);

                    attachObject(localBaseFISTprops);
                }
                return;
            }
        }
        this.propValues.put(paramString, paramObject);
        if (paramArrayOfString != null) {
            if (this.propPaths == null)
                this.propPaths = new Hashtable();
            this.propPaths.put(paramString, paramArrayOfString);
        }
        if (bool)
            this.propNames.addElement(paramString);
        attachObject(paramObject);
    }

    /**
     * Returns the stored array itself; getPath hands out a copy.
     */
    private String[] getPathFor(String paramString) {
        String[] arrayOfString1 = null;
        if (this.propPaths != null)
            arrayOfString1 = (String[])this.propPaths.get(paramString);
        return arrayOfString1;
    }

    /**
     * Sentinels and values that are not FISTobj are never monitored, so they are skipped here too.
     * attachObject follows the same rule, keeping monitor and unmonitor calls paired.
     */
    protected void releaseObject(Object paramObject)
    {
        if ((!isNullValue(paramObject)) && ((paramObject instanceof FISTobj)))
            unmonitor((FISTobj)paramObject);
    }

    protected void attachObject(Object paramObject)
    {
        if ((!isNullValue(paramObject)) && ((paramObject instanceof FISTobj)))
            monitor((FISTobj)paramObject);
    }

    /**
     * Maps a value's type to that type's sentinel, or returns null for a null input. Types without
     * a built-in sentinel, containers included, go to wrapCustom, which returns null here.
     * setDefault and copyDefault then leave those keys unchanged.
     */
    protected Object nullSentinelFor(Object paramObject)
    {
        Object localObject = null;
        if (paramObject != null) {
            if ((paramObject instanceof Boolean))
                localObject = nullBoolean;
            else if ((paramObject instanceof Integer))
                localObject = nullInteger;
            else if ((paramObject instanceof Long))
                localObject = nullLong;
            else if ((paramObject instanceof Double))
                localObject = nullDouble;
            else if ((paramObject instanceof int[]))
                localObject = nullIntArray;
            else if ((paramObject instanceof short[]))
                localObject = nullShortArray;
            else if ((paramObject instanceof String))
                localObject = nullString;
            else if ((paramObject instanceof FISTmenuProp))
                localObject = nullMenu;
            else if ((paramObject instanceof FISTposition))
                localObject = nullPosition;
            else if ((paramObject instanceof FISTdimension))
                localObject = nullDimension;
            else if ((paramObject instanceof FISTaction))
                localObject = nullAction;
            else if ((paramObject instanceof Date))
                localObject = nullDate;
            else if ((paramObject instanceof URL))
                localObject = nullURL;
            else if ((paramObject instanceof File))
                localObject = nullFile;
            else if ((paramObject instanceof byte[])) {
                localObject = nullData;
            }
            else
                localObject = wrapCustom(paramObject);
        }
        return localObject;
    }

    /**
     * Returns the child for a name, creating both collections and the child on first use. A new
     * child comes from newChild with this table's autoCreate and an owner link to this table, and
     * it is monitored so that its changes reach onLevelChanged.
     */
    protected synchronized FISTpropsObj getOrCreateChild(String paramString)
    {
        if (paramString == null) {
            return null;
        }
        if (this.children == null) {
            this.children = new Hashtable();
            this.childNames = new Vector();
        }
        // Computed before the lookup, so the name is added to childNames only when the child is
        // new.
        boolean bool = !this.children.containsKey(paramString);
        FISTpropsObj localFISTpropsObj = (FISTpropsObj)this.children.get(paramString);
        if (localFISTpropsObj == null) {
            localFISTpropsObj = newChild(this.autoCreate, true);

            if (localFISTpropsObj != null) {
                monitor((FISTobj)localFISTpropsObj);
            }
            this.children.put(paramString, localFISTpropsObj);
        }
        if (bool) {
            this.childNames.addElement(paramString);
        }
        return localFISTpropsObj;
    }

    /**
     * Turns multi-value mode on or off for every key. It only affects later storeProp calls;
     * values already stored are not restructured.
     */
    protected void setAutoCreate(boolean paramBoolean)
    {
        this.autoCreate = paramBoolean;
    }

    /**
     * Marks this table as a multi-value holder. Every isContainer test then treats it as a list of
     * values instead of a single value.
     */
    protected void setContainer(boolean paramBoolean)
    {
        this.container = paramBoolean;
    }

    /**
     * Hook called by markChanged after propagation; empty here.
     */
    protected void onPropChanged(String paramString)
    {
    }

    /**
     * Joins the key and path with dots and prints it. Example: key "size" with path ["a", "b"]
     * prints "FAILED setProp size.a.b".
     */
    protected void reportFailedSet(String paramString, String[] paramArrayOfString, Object paramObject)
    {
        if (paramArrayOfString != null) {
            for (int i = 0; i < paramArrayOfString.length; i++)
                paramString = paramString + "." + paramArrayOfString[i];

        }

        System.out.println("FAILED setProp " + paramString);
    }

    /**
     * Hook for putValue(String, String[], String). Returning true claims the text was handled;
     * false sends the key to replaceValue.
     */
    protected boolean parseCustomValue(Object paramObject, String paramString1, String[] paramArrayOfString, String paramString2)
    {
        return false;
    }

    /**
     * Hook used by copyAllFrom for unknown types. A null result prints "COULDN'T DUPLICATE PROP"
     * and ends up stored as a plain Object placeholder.
     */
    protected Object copyCustom(Object paramObject) {
        return null;
    }

    /**
     * Fallback for nullSentinelFor; null means the type has no sentinel.
     */
    protected Object wrapCustom(Object paramObject) {
        return null;
    }

    /**
     * Extra sentinel test for isNullValue; nothing extra here.
     */
    protected boolean isCustomNull(Object paramObject) {
        return false;
    }

    protected FISTpropsObj wrapChild(FISTpropsObj paramFISTpropsObj) {
        return newCopy(paramFISTpropsObj);
    }

    /**
     * Builds the child through newProps, so a subclass factory decides the concrete class.
     * paramBoolean1 turns on auto-create and paramBoolean2 sets this table as owner.
     */
    protected FISTpropsObj newChild(boolean paramBoolean1, boolean paramBoolean2)
    {
        BaseFISTprops localBaseFISTprops = newProps();
        if (localBaseFISTprops != null) {
            if (paramBoolean1)
                localBaseFISTprops.setAutoCreate(true);
            if (paramBoolean2) {
                localBaseFISTprops.setOwner(this);
            }
        }
        return localBaseFISTprops;
    }

    /**
     * Builds a new table and copies everything from the source through copyAllFrom.
     */
    protected BaseFISTprops newCopy(FISTpropsObj paramFISTpropsObj) {
        return new BaseFISTprops(paramFISTpropsObj);
    }

    /**
     * Factory used by newChild. The containers that storeProp creates use new BaseFISTprops()
     * directly instead.
     */
    protected BaseFISTprops newProps() {
        return new BaseFISTprops();
    }

    /**
     * Merges the source into this table. It takes the source's autoCreate, merges children
     * recursively, then duplicates each key's values one index at a time and stores them through
     * storeProp, using each value's indexed names as its path. Sentinels are kept as sentinels,
     * unlike copyValue, which drops them. Nothing is cleared first.
     */
    protected void copyAllFrom(FISTpropsObj paramFISTpropsObj)
    {
        if (paramFISTpropsObj == null) {
            return;
        }
        // Set before any store, so multi-value accumulation here follows the source's mode.
        setAutoCreate(paramFISTpropsObj.isAutoCreate());
        String[] arrayOfString = paramFISTpropsObj.listKeys();
        if (arrayOfString != null)
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                FISTpropsObj localFISTpropsObj = getOrCreateChild(str);
                // mergeFrom calls the child's copyAllFrom, so children merge into existing
                // children instead of replacing them.
                if (localFISTpropsObj != null)
                    localFISTpropsObj.mergeFrom(paramFISTpropsObj.getSubtree(str));
            }
        arrayOfString = paramFISTpropsObj.getAllKeys();
        if (arrayOfString != null)
            for (int i = 0; i < arrayOfString.length; i++) {
                String str = arrayOfString[i];
                // A container key yields one pass per entry; a plain key yields a single pass.
                int k = paramFISTpropsObj.countOf(str);
                for (int m = 0; m < k; m++) {
                    String[] arrayOfString1 = paramFISTpropsObj.getIndexedNames(str, m);

                    Object localObject1 = paramFISTpropsObj.getIndexed(str, m);
                    Object localObject2 = null;
                    // A null value reaches storeProp as null and is stored as a plain Object
                    // placeholder.
                    if (localObject1 != null) {
                        if ((localObject1 instanceof Boolean)) {
                            if (localObject1 == nullBoolean)
                                localObject2 = nullBoolean;
                            else
                                localObject2 = new Boolean(((Boolean)localObject1).booleanValue());
                        }
                        else if ((localObject1 instanceof Integer)) {
                            if (localObject1 == nullInteger)
                                localObject2 = nullInteger;
                            else
                                localObject2 = new Integer(((Integer)localObject1).intValue());
                        }
                        else if ((localObject1 instanceof Long)) {
                            if (localObject1 == nullLong)
                                localObject2 = nullLong;
                            else
                                localObject2 = new Long(((Long)localObject1).longValue());
                        }
                        else if ((localObject1 instanceof Double)) {
                            if (localObject1 == nullDouble)
                                localObject2 = nullDouble;
                            else
                                localObject2 = new Double(((Double)localObject1).doubleValue());
                        }
                        else if ((localObject1 instanceof int[])) {
                            if (localObject1 == nullIntArray)
                                localObject2 = nullIntArray;
                            else {
                                int[] arrayOfInt = new int[((int[])localObject1).length];

                                System.arraycopy(localObject1, 0, arrayOfInt, 0, arrayOfInt.length);

                                localObject2 = arrayOfInt;
                            }
                        }
                        else if ((localObject1 instanceof short[])) {
                            if (localObject1 == nullShortArray)
                                localObject2 = nullShortArray;
                            else {
                                short[] arrayOfShort = new short[((short[])localObject1).length];

                                System.arraycopy(localObject1, 0, arrayOfShort, 0, arrayOfShort.length);

                                localObject2 = arrayOfShort;
                            }
                        }
                        else if ((localObject1 instanceof String)) {
                            // Strings are immutable, so the same object is reused.
                            if (localObject1 == nullString)
                                localObject2 = nullString;
                            else
                                localObject2 = localObject1;
                        }
                        else if ((localObject1 instanceof FISTmenuProp)) {
                            if (localObject1 == nullMenu)
                                localObject2 = nullMenu;
                            else
                                localObject2 = new FISTmenuProp((FISTmenuProp)localObject1);
                        }
                        else if ((localObject1 instanceof FISTposition)) {
                            if (localObject1 == nullPosition)
                                localObject2 = nullPosition;
                            else
                                localObject2 = new FISTposition((FISTposition)localObject1);
                        }
                        else if ((localObject1 instanceof FISTdimension)) {
                            if (localObject1 == nullDimension)
                                localObject2 = nullDimension;
                            else
                                localObject2 = new FISTdimension((FISTdimension)localObject1);
                        }
                        else if ((localObject1 instanceof FISTaction)) {
                            if (localObject1 == nullAction)
                                localObject2 = nullAction;
                            else
                                localObject2 = ((FISTaction)localObject1).next();
                        }
                        else if ((localObject1 instanceof Date)) {
                            if (localObject1 == nullDate)
                                localObject2 = nullDate;
                            else
                                localObject2 = new Date(((Date)localObject1).getTime());
                        }
                        else if ((localObject1 instanceof URL)) {
                            if (localObject1 == nullURL)
                                localObject2 = nullURL;
                            else {
                                try {
                                    // The URL is rebuilt from its external form. If that throws,
                                    // the value stays null and ends up as a placeholder.
                                    localObject2 = new URL(((URL)localObject1).toExternalForm());
                                } catch (MalformedURLException localMalformedURLException) {
                                }
                            }
                        }
                        else if ((localObject1 instanceof File)) {
                            if (localObject1 == nullFile)
                                localObject2 = nullFile;
                            else
                                localObject2 = new File(((File)localObject1).getPath());
                        }
                        else if ((localObject1 instanceof byte[])) {
                            if (localObject1 == nullData)
                                localObject2 = nullData;
                            else {
                                byte[] arrayOfByte = new byte[((byte[])localObject1).length];

                                System.arraycopy(localObject1, 0, arrayOfByte, 0, arrayOfByte.length);

                                localObject2 = arrayOfByte;
                            }
                        } else {
                            localObject2 = copyCustom(localObject1);
                            if (localObject2 == null)
                                System.out.println("COULDN'T DUPLICATE PROP: " + str);
                        }
                    }
                    // In a table that is not auto-creating, the first index stores plainly. Later
                    // indexes accumulate only because the flags below are added after index 0.
                    storeProp(str, arrayOfString1, localObject2);

                    // Flags are added after the first value and before the second. With 0x100 in
                    // place, index 1 onward is added to a container instead of overwriting index
                    // 0. Flag 0x1 is not copied, so keys locked in the source are not locked here.
                    if (m == 0) {
                        int i3 = 0;
                        // Bits 0x2, 0x4 and 0x100 are rebuilt from isTransient, isSilent and isMultiValue.
                        if (paramFISTpropsObj.isTransient(str))
                            i3 |= 2;

                        if (paramFISTpropsObj.isSilent(str))
                            i3 |= 4;

                        if (paramFISTpropsObj.isMultiValue(str))
                            i3 |= 256;

                        if (i3 != 0)
                            addFlags(str, i3);
                    }
                }
            }
    }

    /**
     * Starts from an empty table, then merges the source into it.
     */
    protected BaseFISTprops(FISTpropsObj paramFISTpropsObj) {
        this();

        copyAllFrom(paramFISTpropsObj);
    }

    /**
     * Only propValues and propNames are created here; every other collection stays null until
     * first use.
     */
    protected BaseFISTprops()
    {
        this.autoCreate = false;
        this.nextId = 0;
        this.children = null;
        this.childNames = null;
        this.propValues = new Hashtable();

        this.propPaths = null;

        this.propNames = new Vector();

        this.hiddenNames = null;
        this.transientNames = null;
        this.silentNames = null;
        this.multiValueNames = null;
        // Checked once without the lock and again inside it, so only one thread builds nullURL.
        // Later constructor calls skip the block.
        if (nullURL != null) return;
        synchronized (nullBoolean) {
            if (nullURL == null) {
                String str1 = "http";
                String str2 = "localhost";
                int i = 80;
                String str3 = "/nullURL/nullURL/nullURL";

                // When a base URL is available, the sentinel takes its protocol, host and port.
                // Otherwise it uses http on localhost port 80. The path is fixed.
                URL localURL = LocalFISTenvironment.getBaseUrl();
                if (localURL != null) {
                    str1 = localURL.getProtocol();
                    str2 = localURL.getHost();
                    i = localURL.getPort();
                }
                try
                {
                    // On MalformedURLException nullURL stays null, and the next constructor call
                    // tries again.
                    nullURL = new URL(str1, str2, i, str3);
                } catch (MalformedURLException localMalformedURLException) {
                }
            }
        }
    }
    static {
        // Each sentinel is a fresh object, so identity tests separate it from any value a caller
        // stores. nullString is built with new String(), so no string passed in by a caller is
        // identical to it. The arrays have length 1 and nullDate holds the time the class loaded;
        // only their identity matters.
        nullInteger = new Integer(0);
        nullLong = new Long(0L);
        nullDouble = new Double(0.0D);
        nullIntArray = new int[1];
        nullShortArray = new short[1];
        nullString = new String();
        nullMenu = new FISTmenuProp(null, 0);
        nullPosition = new FISTposition();
        nullDimension = new FISTdimension();
        nullAction = new NullFISTaction();
        nullDate = new Date();
        nullFile = new File("");
        nullData = new byte[1];
    }
}
