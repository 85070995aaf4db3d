/*
 * Interpreter contract for a PostScript-style engine: an operand stack with typed push and pop
 * calls, a dictionary stack driven by beginDictionary and endDictionary, a current byte reader set
 * and removed with setReader and popReader, graphics-state save and restore, loop-control calls,
 * name and resource definitions, and typed lookups into dictionaries and arrays. Operators and
 * filters receive it as their single context object, as FISTpsOp.execute and
 * FISTpsFilter.applyParams show.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;

import java.util.Hashtable;

public interface FISTpsReader {
	void pushBoolean(boolean b);

	void endLoop();

	void addReference(Object o);

	void pushInt(int i);

	FISTpsGraphics getGraphics();

	/**
	 * Each push is expected to be matched by one popGraphicsState call.
	 */
	void popGraphicsState();

	void pushGraphicsState();

	FISTpsImaging getImaging();

	void appendString(StringBuffer buffer);

	void unreadCharacter(int c);

	/**
	 * readCharacter returns an int and unreadCharacter accepts one, so a value read ahead can be
	 * handed back unchanged.
	 */
	int readCharacter();

	Hashtable getInternalDict();

	Hashtable findFont(Object name);

	void defineFont(Object name, Hashtable font);

	FISTpsFilter getFilter(String name);

	Hashtable getSubDictionary(Object name);

	Object findResource(Object category, Object key);

	void undefineResource(Object category, Object key);

	void defineResource(Object category, Object key, Object value);

	/**
	 * Interprets the data of the given reader.
	 */
	void interpret(ByteFISTreader reader);

	boolean handleUnknownName(String name);

	void executeObject(Object value);

	void executeArray(FISTpsArray array);

	boolean consumeLoopExit();

	void exitLoop();

	void beginLoop();

	void setCmap(Object o);

	public Object removeName(String name);

	Object getNamedEntry(String string);

	void defineName(String key, Object obj);

	boolean isDefined(String name);

	void defineFlag(String name, boolean value);

	void skipSegmentHeader();

	int getPosition();

	ByteFISTreader getReader();

	void setReader(ByteFISTreader reader);

	ByteFISTreader popReader();

	Object getValueOf(Object key);

	Hashtable getTableOf(Object key);

	Hashtable getTopDictionary();

	Hashtable getDictionaryAt(int i);

	void beginDictionary(Hashtable dictTop);

	Hashtable endDictionary();

	int getDepth();

	/**
	 * Index-based reads that parallel the typed pop calls; the indexing origin is defined by the
	 * implementation.
	 */
	Object getObjectAt(int i);

	double getNumberAt(int i);

	public int getIntAt(int i);

	boolean getBooleanAt(int i);

	void pushOperand(Object o);

	void pushMatrix(double[] m);

	void pushNumber(double number);

	

	Object popObject();

	/**
	 * These pops return plain Java arrays of strings, doubles or ints, while popArray returns the
	 * FISTpsArray itself.
	 */
	String[] popStringArray();

	double[] popDoubleArray();

	int[] popIntArray();

	FISTpsArray popArray();

	Hashtable popDictionary();

	String popString();

	StringBuffer popStringBuffer();

	double popNumber();

	int popInt();

	boolean popBoolean();

	int getOperandCount();

	/**
	 * Element lookups take the array and an index; getObjectFromArray and getValueFromArray are
	 * distinct calls, so their results may differ for the same element.
	 */
	Hashtable getDictionaryFromArray(FISTpsArray array, int i);

	String getStringFromArray(FISTpsArray array, int i);

	int getIntFromArray(FISTpsArray array, int i);

	Object getObjectFromArray(FISTpsArray array, int i);

	Object getValueFromArray(FISTpsArray array, int i);

	String[] getStringArrayEntry(Hashtable dict, Object key);

	double[] getDoubleArrayEntry(Hashtable dict, Object key);

	int[] getIntArrayEntry(Hashtable dict, Object key);

	boolean[] getBooleanArrayEntry(Hashtable dict, Object key);

	FISTpsArray getArrayEntry(Hashtable dict, Object key);

	Hashtable getDictionaryEntry(Hashtable dict, Object key);

	String getStringEntry(Hashtable dict, Object key);

	StringBuffer getStringBufferEntry(Hashtable dict, Object key);

	double getNumberEntry(Hashtable dict, Object key);

	/**
	 * Unlike getIntEntry, this variant takes the value to return when the key yields no int.
	 */
	int getIntEntryOrDefault(Hashtable dict, Object key, int defaultValue);

	int getIntEntry(Hashtable dict, Object key);

	boolean getBooleanEntry(Hashtable dict, Object key);

	Object getObjectEntry(Hashtable dict, Object key);

	void putEntry(Hashtable table, Object key, Object value);

	Object getEntry(Hashtable table, Object key);

	/**
	 * Takes a start index and a length, not an end index: start 2 with length 3 covers elements 2,
	 * 3 and 4.
	 */
	FISTpsArray getSubArray(FISTpsArray array, int start, int length);

	/**
	 * Gives a FISTpsArray of the requested length, the same type that popArray and getArrayEntry
	 * return.
	 */
	public FISTpsArray newArray(int length);
}
