/*
 * Interprets PostScript byte streams and font charstrings. scanTokens pulls bytes through
 * readByte, which applies a byte budget and reads from the top of a stack of nested readers. It
 * turns the bytes into numbers, strings, literal names and procedure arrays on the operand stack,
 * and hands other names to BaseFISTpsReaderNameOp to run against the dictionary stack, whose three
 * lowest entries are the system, global and user dictionaries built in the constructor. Operators
 * call back into this object for operands, dictionaries, resources, loop control and a
 * one-character pushback slot. executeCharstring instead pushes a charstring reader and runs
 * runCharstringOps, which decodes number and command bytes, forwards path calls to a
 * FISTpsCharstringDest and recurses into subroutines on the same reader stack.
 */
package sybeVel.ps;

import sybeVel.BaseFIST;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.FISTstack;
import sybeVel.StdByteFISTreader;
import sybeVel.ps.ops.abs_op;
import sybeVel.ps.ops.add_op;
import sybeVel.ps.ops.aload_op;
import sybeVel.ps.ops.anchorsearch_op;
import sybeVel.ps.ops.and_op;
import sybeVel.ps.ops.array_op;
import sybeVel.ps.ops.astore_op;
import sybeVel.ps.ops.atan_op;
import sybeVel.ps.ops.begin_op;
import sybeVel.ps.ops.ceiling_op;
import sybeVel.ps.ops.clear_op;
import sybeVel.ps.ops.cleardictstack_op;
import sybeVel.ps.ops.closefile_op;
import sybeVel.ps.ops.copy_op;
import sybeVel.ps.ops.count_op;
import sybeVel.ps.ops.countdictstack_op;
import sybeVel.ps.ops.currentdict_op;
import sybeVel.ps.ops.currentfile_op;
import sybeVel.ps.ops.currentglobal_op;
import sybeVel.ps.ops.currentmatrix_op;
import sybeVel.ps.ops.currentpoint_op;
import sybeVel.ps.ops.curveto_op;
import sybeVel.ps.ops.cvi_op;
import sybeVel.ps.ops.cvn_op;
import sybeVel.ps.ops.cvr_op;
import sybeVel.ps.ops.cvs_op;
import sybeVel.ps.ops.cvx_op;
import sybeVel.ps.ops.def_op;
import sybeVel.ps.ops.dict_op;
import sybeVel.ps.ops.dictstack_op;
import sybeVel.ps.ops.div_op;
import sybeVel.ps.ops.dtransform_op;
import sybeVel.ps.ops.dup_op;
import sybeVel.ps.ops.eexec_op;
import sybeVel.ps.ops.end_op;
import sybeVel.ps.ops.eq_op;
import sybeVel.ps.ops.equal_op;
import sybeVel.ps.ops.exch_op;
import sybeVel.ps.ops.exec_op;
import sybeVel.ps.ops.exit_op;
import sybeVel.ps.ops.filter_op;
import sybeVel.ps.ops.floor_op;
import sybeVel.ps.ops.flush_op;
import sybeVel.ps.ops.for_op;
import sybeVel.ps.ops.forall_op;
import sybeVel.ps.ops.ge_op;
import sybeVel.ps.ops.get_op;
import sybeVel.ps.ops.getinterval_op;
import sybeVel.ps.ops.grestore_op;
import sybeVel.ps.ops.gsave_op;
import sybeVel.ps.ops.gt_op;
import sybeVel.ps.ops.idiv_op;
import sybeVel.ps.ops.idtransform_op;
import sybeVel.ps.ops.if_op;
import sybeVel.ps.ops.ifelse_op;
import sybeVel.ps.ops.index_op;
import sybeVel.ps.ops.internaldict_op;
import sybeVel.ps.ops.itransform_op;
import sybeVel.ps.ops.known_op;
import sybeVel.ps.ops.le_op;
import sybeVel.ps.ops.length_op;
import sybeVel.ps.ops.lineto_op;
import sybeVel.ps.ops.load_op;
import sybeVel.ps.ops.loop_op;
import sybeVel.ps.ops.lt_op;
import sybeVel.ps.ops.matrix_op;
import sybeVel.ps.ops.maxlength_op;
import sybeVel.ps.ops.moveto_op;
import sybeVel.ps.ops.mul_op;
import sybeVel.ps.ops.ne_op;
import sybeVel.ps.ops.neg_op;
import sybeVel.ps.ops.newpath_op;
import sybeVel.ps.ops.not_op;
import sybeVel.ps.ops.or_op;
import sybeVel.ps.ops.pop_op;
import sybeVel.ps.ops.print_op;
import sybeVel.ps.ops.put_op;
import sybeVel.ps.ops.putinterval_op;
import sybeVel.ps.ops.quit_op;
import sybeVel.ps.ops.readhexstring_op;
import sybeVel.ps.ops.readstring_op;
import sybeVel.ps.ops.repeat_op;
import sybeVel.ps.ops.restore_op;
import sybeVel.ps.ops.roll_op;
import sybeVel.ps.ops.round_op;
import sybeVel.ps.ops.save_op;
import sybeVel.ps.ops.setglobal_op;
import sybeVel.ps.ops.stopped_op;
import sybeVel.ps.ops.string_op;
import sybeVel.ps.ops.sub_op;
import sybeVel.ps.ops.transform_op;
import sybeVel.ps.ops.type_op;
import sybeVel.ps.ops.undef_op;
import sybeVel.ps.ops.where_op;
import sybeVel.ps.ops.xcheck_op;
import sybeVel.ps.ops.xor_op;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * PostScript interpreter: tokenizer, operand and dictionary stacks, the system dictionary
 * and an evaluator for Type 1 / Type 2 charstrings.
 */
public class BaseFISTpsReader extends BaseFIST implements FISTpsReader {
    /**
     * Minus one serves both as "no byte limit" for budget and as "position not tracked" for
     * position. readByte only decrements a non-negative budget and only counts bytes while
     * position is non-negative, and setReader starts each pushed reader at this value.
     */
    private static final int DEFAULT_BUDGET = -1;
    /**
     * Upper bound on nested callsubr and callgsubr recursion in runCharstringOps; a call made at
     * this depth is not entered, only logged.
     */
    private static final int MAX_SUBR_DEPTH = 10;

    /**
     * Current subroutine nesting depth. It is raised before each recursive runCharstringOps call
     * and lowered in a finally block, so an exception thrown inside the subroutine does not leave
     * the depth counted.
     */
    private int subrDepth;

    /**
     * Assigned only while executeCharstring runs a glyph and reset to null afterwards, so
     * getGraphics returns null outside that window.
     */
    private FISTpsGraphics graphics;
    /**
     * Saved graphics states pushed by pushGraphicsState and taken back by popGraphicsState, so the
     * two calls must be balanced.
     */
    private Stack imagingStack;
    private FISTpsImaging imaging;
    /**
     * Token captured by appendString. After the running operator returns, scanTokens picks it up,
     * clears it and executes it as the next name.
     */
    private String lastToken;
    /**
     * Set by halt and checked by scanTokens after each executed operator; scanTokens clears it
     * again before returning.
     */
    private boolean halted;
    /**
     * One-character pushback slot, -1 when empty. It carries the delimiter that ended a token into
     * an operator and back out again, and pushReaderAt and popReader save and restore it for each
     * reader.
     */
    private int pendingChar;
    /**
     * Position at which scanTokens calls onStopAt once; a value of zero or below disables the
     * check.
     */
    private int stopAt;

    /**
     * Created lazily by getInternalDict, and the same table is returned to every caller.
     */
    private Hashtable internalDict;
    /**
     * Resource categories: each key maps to a Hashtable of the resources in that category, created
     * on the first defineResource call.
     */
    private Hashtable categories;
    /**
     * Set by exitLoop and cleared by consumeLoopExit, which loop operators poll to leave their
     * body.
     */
    private boolean loopExitPending;
    /**
     * Number of active loops. beginLoop and endLoop must be paired, and exitLoop is ignored while
     * this is zero or below.
     */
    private int loopDepth;

    /**
     * Name/value store kept apart from the dictionary stack and used through defineName,
     * getNamedEntry and removeName.
     */
    private Hashtable namedValues;
    /**
     * List of flag names; each name appears at most once because defineFlag checks before adding.
     */
    private Vector flags;
    /**
     * Stands for the PostScript null object. Hashtable cannot hold null values, so putEntry stores
     * this object instead, and getEntry and getValueFromArray turn it back into null.
     */
    private Object nullSentinel;

    /**
     * Dictionary stack with the bottom entry first. The constructor leaves systemdict, globaldict
     * and userdict as its three lowest entries, and endDictionary never removes them.
     */
    private Stack dictStack;
    private FISTstack operandStack;
    /**
     * Saved reader contexts. Each pushReaderAt call stores the pending character, then the
     * previous reader together with its position.
     */
    private FISTstack readerStack;

    /**
     * Absolute reader position at which buffer begins, recorded by fillBuffer. It turns absolute
     * positions into buffer offsets and buffer ends back into absolute positions.
     */
    private int bufferStart;
    /**
     * Holds the rest of the input once fillBuffer has run, so seekBuffered and findBackward can
     * revisit bytes that were already read.
     */
    private ByteFISTbuffer buffer;

    /**
     * Number of bytes readByte may still deliver. readByte reports end of data once this reaches
     * zero; a negative value means no limit.
     */
    private int budget;

    private FISTprogress progress;

    /**
     * Count of bytes read from the current reader. readByte advances it only while it is
     * non-negative.
     */
    private int position;

    private ByteFISTreader reader = null;

    /**
     * Clears every dictionary on the dictionary stack and every owned container before dropping
     * the references, then lets the base class finish. The instance cannot be used afterwards
     * because its stacks are null.
     */
    protected void dispose() {
        this.reader = null;
        this.progress = null;
        this.buffer = null;
        if (this.readerStack != null) { this.readerStack.clear(); this.readerStack = null; }
        if (this.operandStack != null) { this.operandStack.clear(); this.operandStack = null; }
        if (this.dictStack != null) {
            for (int i = 0; i < this.dictStack.size(); i += 1) {
                Hashtable d = (Hashtable)this.dictStack.elementAt(i);
                if (d != null) { d.clear(); }
            }
            this.dictStack.removeAllElements();
            this.dictStack = null;
        }
        this.nullSentinel = null;
        if (this.flags != null) { this.flags.removeAllElements(); this.flags = null; }
        if (this.namedValues != null) { this.namedValues.clear(); this.namedValues = null; }
        if (this.categories != null) { this.categories.clear(); this.categories = null; }
        if (this.internalDict != null) { this.internalDict.clear(); this.internalDict = null; }
        this.imaging = null;
        if (this.imagingStack != null) { this.imagingStack.removeAllElements(); this.imagingStack = null; }
        this.graphics = null;
        super.dispose();
    }

    /**
     * Only FISTobj instances take part in reference counting; any other object is ignored.
     */
    public void addReference(Object o)
    {
        if (o instanceof FISTobj)
            reference((FISTobj)o);
    }

    public FISTpsGraphics getGraphics() {
        return this.graphics;
    }

    /**
     * Restores the state saved by the matching pushGraphicsState, so the saved stack must not be
     * empty.
     */
    public void popGraphicsState() {this.imaging = (FISTpsImaging) this.imagingStack.pop();}

    /**
     * Saves the current state object itself and continues with a copy, so changes made after the
     * save do not reach the saved state.
     */
    public void pushGraphicsState() {this.imagingStack.push(this.imaging); this.imaging = copyImaging(this.imaging);}

    public FISTpsImaging getImaging() {return this.imaging;}

    /**
     * Reads the rest of a token into sb and leaves its ending delimiter in pendingChar. The text
     * is also kept in lastToken, so scanTokens executes this token as a name as soon as the
     * calling operator finishes.
     */
    public void appendString(StringBuffer sb)
    {
        this.pendingChar = readToken(sb);
        this.lastToken = new String(sb);
    }

    /**
     * Stores one character for readCharacter to return next. Negative values are ignored, and if a
     * character is already waiting, the new one is dropped rather than written over it.
     */
    public void unreadCharacter(int i)
    {
        if (i >= 0)
        {
            if (this.pendingChar < 0)
                this.pendingChar = i;
        }
    }

    /**
     * Returns a pushed-back character first and empties the slot; otherwise it reads the next byte
     * through readByte, so the byte budget and position counting apply.
     */
    public int readCharacter()
    {
        if (this.pendingChar >= 0)
        {
            int ret = this.pendingChar;
            this.pendingChar = -1;
            return ret;
        }

        return readByte();
    }

    public Hashtable getInternalDict()
    {
        if (this.internalDict == null)
            this.internalDict = new Hashtable();

        return this.internalDict;
    }

    public Hashtable findFont(Object name) {return null;}

    public void defineFont(Object name, Hashtable font) {}

    public FISTpsFilter getFilter(String type) {return null;}

    /**
     * Returns null for a category that has never been defined.
     */
    public Hashtable getSubDictionary(Object category) {return (Hashtable)this.categories.get(category);}

    /**
     * Looks the entry up in the category's table and returns null when either the category or the
     * entry is absent. Both the request and the result are printed to standard output.
     */
    public Object findResource(Object category, Object entry)
    {
        System.out.println("FIND RES category=" + category + " key=" + entry);
        Object o = null;
        Hashtable h = (Hashtable)this.categories.get(category);
        if (h != null)
            o = h.get(entry);

        System.out.println("inst=" + o);
        return o;
    }

    /**
     * Does nothing when the category has never been defined.
     */
    public void undefineResource(Object category, Object key)
    {
        Hashtable h = (Hashtable)this.categories.get(category);
        if (h != null)
            h.remove(key);
    }

    /**
     * Creates the category table on first use, so any category name is accepted; an existing key
     * in that category is replaced.
     */
    public void defineResource(Object category, Object key, Object value)
    {
        Hashtable h = (Hashtable)this.categories.get(category);
        if (h == null)
        {
            h = new Hashtable();
            this.categories.put(category, h);
        }

        h.put(key, value);
    }

    /**
     * Interprets the data of the given reader
     *
     * @param is the reader to get data from
     */
    public void interpret(ByteFISTreader is)
    {
        // The reader is pushed so that popReader restores the caller's reader and pending
        // character once scanning stops, either at end of data or after a halt.
        setReader(is);
        scanPending();
        popReader();
    }

    public boolean handleUnknownName(String key) {return false;}

    /**
     * Operators run and executable arrays run element by element. Any other value, including a
     * non-executable array, is pushed as an operand.
     */
    public void executeObject(Object o)
    {
        if (o instanceof FISTpsOp)
            ((FISTpsOp)o).execute(this);
        else if (o instanceof FISTpsArray && ((FISTpsArray)o).isExecutable())
            executeArray((FISTpsArray)o);
        else
            pushOperand(o);
    }

    /**
     * Only operator elements are executed; everything else is pushed, nested executable arrays
     * included. A procedure inside a procedure therefore reaches the stack as data, for operators
     * such as if or loop to run later.
     */
    public void executeArray(FISTpsArray a) {

        for (int i = 0; i < a.size(); i += 1) {
            Object o = a.getElement(i);
            if (o instanceof FISTpsOp)
            ((FISTpsOp)o).execute(this);
            else
            pushOperand(o);
        }
    }

    /**
     * Reads and clears the exit request in one step, so a single exit ends only the innermost loop
     * that polls it.
     */
    public boolean consumeLoopExit() {
        boolean exit = this.loopExitPending;
        this.loopExitPending = false;
        return exit;
    }

    /**
     * A request is recorded only inside a loop. Outside any loop a message is printed and nothing
     * changes.
     */
    public void exitLoop()
    {
        if (loopDepth <= 0) {
            System.out.println("EXIT NOT IN LOOP!!!");
            return;
        }
        if (this.loopExitPending) {
        }

        this.loopExitPending = true;
    }

    public void endLoop() {
        this.loopDepth--;
    }

    public void beginLoop() {
        this.loopDepth++;
    }

    public void setCmap(Object cause) {}

    public Object removeName(String key) {return this.namedValues.remove(key);}

    public Object getNamedEntry(String key) {return this.namedValues.get(key);}

    public void defineName(String key, Object value) {this.namedValues.put(key, value);}

    /**
     * Tests whether the name is in the flag list kept by defineFlag.
     */
    public boolean isDefined(String key) {return this.flags.contains(key);}

    /**
     * Adding a flag that is already set, or removing one that is absent, has no effect.
     */
    public void defineFlag(String key, boolean set)
    {
        if (set)
        {
            if (!this.flags.contains(key))
                this.flags.addElement(key);
        }
        else
            this.flags.removeElement(key);
    }

    public void skipSegmentHeader() {}

    public int getPosition() {return this.position;}

    public ByteFISTreader getReader() { return this.reader; }

    /**
     * Pushes r with position -1, so readByte does not count the bytes read from it. The caller
     * must pair this call with popReader.
     */
    public void setReader(ByteFISTreader r) { pushReaderAt(r, DEFAULT_BUDGET); }

    /**
     * Saves the pending character and the current reader with its position on readerStack, then
     * starts r with an empty pushback slot. popReader undoes these pushes in reverse order.
     */
    public void pushReaderAt(ByteFISTreader r, int startPosition)
    {
        this.readerStack.pushInt(this.pendingChar);
        this.readerStack.pushObjectWithType(this.reader, this.position);

        this.reader = r;
        this.position = startPosition;
        this.pendingChar = -1;
    }

    /**
     * Returns the reader being left. When readerStack holds a saved context, the position is read
     * from its top before the reader object is popped, and the pending character comes off last.
     * With nothing saved, reading stops with no reader and an untracked position.
     */
    public ByteFISTreader popReader()
    {
        ByteFISTreader ret = this.reader;

        if (this.readerStack.getSize() > 0)
        {
            this.position = this.readerStack.peekInt(0);
            this.reader = (ByteFISTreader) this.readerStack.popObject();
            this.pendingChar = this.readerStack.popInt();
        }
        else
        {
            this.reader = null;
            this.position = DEFAULT_BUDGET;
            this.pendingChar = -1;
        }

        return ret;
    }

    /**
     * Searches from the top of the dictionary stack down and returns the first hit, so a
     * definition in userdict hides one in systemdict. Null dictionaries on the stack are skipped,
     * and a key bound to the null sentinel is found as the sentinel, not as null.
     */
    public Object getValueOf(Object key)
    {
        for (int i = this.dictStack.size() - 1; i >= 0; i--)
        {
            Hashtable h = (Hashtable)this.dictStack.elementAt(i);
            if (h != null)
            {
                Object o = lookupEntry(h, key);
                if (o != null)
                    return o;
            }
        }

        return null;
    }

    /**
     * Uses the same top-down search as getValueOf but returns the dictionary that holds the key,
     * or null if none does.
     */
    public Hashtable getTableOf(Object key)
    {
        for (int i = this.dictStack.size() - 1; i >= 0; i--)
        {
            Hashtable h = (Hashtable)this.dictStack.elementAt(i);
            if (h != null && lookupEntry(h, key) != null)
                return h;
        }

        return null;
    }

    public Hashtable getTopDictionary()
    {
        return (Hashtable)this.dictStack.peek();
    }

    /**
     * Counts from the top. With only the three base dictionaries on the stack, index 0 gives
     * userdict and index 2 gives systemdict.
     */
    public Hashtable getDictionaryAt(int i)
    {
        int size = this.dictStack.size();
        return (Hashtable)this.dictStack.elementAt(size - 1 - i);
    }

    /**
     * A null entry may be pushed; the lookup methods skip null dictionaries.
     */
    public void beginDictionary(Hashtable h)
    {
        this.dictStack.push(h);
    }

    /**
     * Returns null without popping while only the three base dictionaries remain; otherwise it
     * removes and returns the top one.
     */
    public Hashtable endDictionary()
    {
        if (this.dictStack.size() <= 3) // never pop systemdict, globaldict, userdict
            return null;

        return (Hashtable)this.dictStack.pop();
    }


    public int getDepth() {return this.dictStack.size();}

    /**
     * These peek helpers read the operand stack without removing anything; i is interpreted by
     * FISTstack's peek methods.
     */
    public Object getObjectAt(int i) {return this.operandStack.peekObject(i);}

    public double getNumberAt(int i) {return this.operandStack.peekDouble(i);}

    public int getIntAt(int i) {return this.operandStack.peekInt(i);}

    public boolean getBooleanAt(int i) {return this.operandStack.peekBoolean(i);}

    public void pushOperand(Object o) {operandStack.pushObject(o);}


    /**
     * Wraps the matrix values in a new array of Double objects before pushing it.
     */
    public void pushMatrix(double[] m) {operandStack.pushObject(toArray(m));}

    public void pushNumber(double d) {this.operandStack.pushDouble(d);}

    public void pushInt(int i)
    {this.operandStack.pushInt(i);}

    public void pushBoolean(boolean b) {this.operandStack.pushBoolean(b);}


    public Object popObject() {return this.operandStack.popObject();}

    public String[] popStringArray() {return toStrings(popObject());}

    public double[] popDoubleArray() {return toDoubles(popObject());}

    public int[] popIntArray() {return toInts(popObject());}


    /**
     * Each typed pop removes the top operand even when its type does not match. In that case null
     * is returned and the value is lost.
     */
    public FISTpsArray popArray()
    {
        Object o = this.operandStack.popObject();
        if (o instanceof FISTpsArray)
            return (FISTpsArray)o;

        return null;
    }

    public Hashtable popDictionary()
    {
        Object o = this.operandStack.popObject();
        if (o instanceof Hashtable)
            return (Hashtable)o;

        return null;
    }

    public String popString()
    {
        Object o = this.operandStack.popObject();
        if (o instanceof String)
            return (String)o;

        return null;
    }

    public StringBuffer popStringBuffer() {
        Object o = this.operandStack.popObject();
        if (o instanceof StringBuffer)
            return (StringBuffer)o;

        return null;
    }

    /**
     * The number, int and boolean pops leave the conversion to FISTstack.
     */
    public double popNumber()
    {
        return this.operandStack.popDouble();
    }

    public int popInt() {
        return this.operandStack.popInt();
    }

    public boolean popBoolean() {
        return this.operandStack.popBoolean();
    }

    public int getOperandCount()
    {
        return this.operandStack.getSize();
    }


    /**
     * This retrieves a Dictionary Value from an array
     *
     * @param array the array to use
     * @param i the index of the element to retrieve
     *
     * @return the Dictionary (or null if the value stored at index i is not a Dictionary)
     */
    public Hashtable getDictionaryFromArray(FISTpsArray array, int i)
    {
        // The element passes through getValueFromArray's null mapping and then through resolve
        // before its type is checked.
        Object o = resolve(getValueFromArray(array, i));
        if (o instanceof Hashtable)
            return (Hashtable)o;

        return null;
    }

    /**
     * This retrieves a String Value from an array
     *
     * @param array the array to use
     * @param i the index of the element to retrieve
     *
     * @return the String (or null if the value stored at index i is not a String)
     */
    public String getStringFromArray(FISTpsArray array, int i)
    {
        Object o = resolve(getValueFromArray(array, i));
        if (o instanceof String)
            return (String)o;

        return null;
    }

    /**
     * This retrieves an integer Value (as an integer) from an array
     *
     * @param array the array to use
     * @param i the index of the element to retrieve
     *
     * @return the integer value (or -1 if the value stored at index i is not an integer)
     */
    public int getIntFromArray(FISTpsArray array, int i)
    {
        // Whole values of other Number types are also accepted: a Double holding 3.0 gives 3,
        // while 3.5 fails the round-trip comparison and yields -1.
        Object o = resolve(getValueFromArray(array, i));
        if (o instanceof Integer)
            return ((Integer)o).intValue();

        if (o instanceof Number)
        {
            int ii = ((Number)o).intValue();
            if (((Number)o).doubleValue() == (double)ii)
                return ii;
        }

        return -1;
    }

    /**
     * This retrieves an Object value (of any type) from an array
     *
     * @param array the array to use
     * @param i the index of the element to retrieve
     *
     * @return the Object value (or null if the value stored at index i has no value)
     */
    public Object getObjectFromArray(FISTpsArray array, int i)
    {
        return resolve(getValueFromArray(array, i));
    }

    /**
     * Turns the null sentinel, and a null array, into Java null without calling resolve.
     */
    public Object getValueFromArray(FISTpsArray array, int i)
    {
        if (array != null)
        {
            Object o = array.getElement(i);
            if (o != this.nullSentinel)
                return o;
        }
        return null;
    }

    public String[] getStringArrayEntry(Hashtable dict, Object key) {
        return toStrings(getEntry(dict, key));
    }

    public double[] getDoubleArrayEntry(Hashtable dict, Object key) {
        return toDoubles(getEntry(dict, key));
    }

    public int[] getIntArrayEntry(Hashtable dict, Object key) {
        return toInts(getEntry(dict, key));
    }

    public boolean[] getBooleanArrayEntry(Hashtable dict, Object key) {
        return toBools(getEntry(dict, key));
    }

    public FISTpsArray getArrayEntry(Hashtable dict, Object key) {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof FISTpsArray)
            return (FISTpsArray)o;

        return null;
    }

    /**
     * This retrieves a Dictionary Value stored under a key
     *
     * @param dict the dictionary to look in
     * @param key the key of the value
     *
     * @return the Dictionary (or null if the value is not a Dictionary)
     */
    public Hashtable getDictionaryEntry(Hashtable dict, Object key)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof Hashtable)
            return (Hashtable)o;

        return null;
    }

    public String getStringEntry(Hashtable dict, Object key)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof String)
            return (String)o;

        return null;
    }

    public StringBuffer getStringBufferEntry(Hashtable dict, Object key)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof StringBuffer)
            return (StringBuffer)o;

        return null;
    }

    /**
     * Returns 0 when the entry is missing, null or not a Number, so a caller cannot tell a stored
     * zero from an absent entry.
     */
    public double getNumberEntry(Hashtable dict, Object key)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof Number)
            return ((Number)o).doubleValue();

        return 0;
    }

    /**
     * An Integer is returned as it is. Other Numbers are returned only when they hold a whole
     * value: 12.0 gives 12, but 12.5 gives defaultValue.
     */
    public int getIntEntryOrDefault(Hashtable dict, Object key, int defaultValue)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof Integer)
            return ((Integer)o).intValue();

        if (o instanceof Number)
        {
            int i = ((Number)o).intValue();
            if (((Number)o).doubleValue() == (double)i)
                return i;
        }

        return defaultValue;
    }

    public int getIntEntry(Hashtable dict, Object key)
    {return getIntEntryOrDefault(dict, key, -1);}

    /**
     * Anything other than a Boolean, including a missing key, reads as false.
     */
    public boolean getBooleanEntry(Hashtable dict, Object key)
    {
        Object o = resolve(getEntry(dict, key));
        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();

        return false;
    }

    public Object getObjectEntry(Hashtable dict, Object key)
    {
        return resolve(getEntry(dict, key));
    }

    /**
     * A null value is stored as the sentinel because Hashtable rejects null values; a null
     * dictionary makes the call do nothing.
     */
    public void putEntry(Hashtable dict, Object key, Object value)
    {
        if (dict != null)
        {
            if (value == null)
                value = this.nullSentinel;

            dict.put(key, value);
        }
    }

    /**
     * This will return a value from a dictionary, with the null object mapped to null
     *
     * @param dict The dictionary with the key/values
     * @param key the key of the value
     *
     * @return an object value
     */
    public Object getEntry(Hashtable dict, Object key)
    {
        // A null dictionary also yields null.
        if (dict != null)
        {
            Object o = dict.get(key);
            if (o != this.nullSentinel)
                return o;
        }

        return null;
    }

    public FISTpsArray getSubArray(FISTpsArray a, int start, int length)
    {
        return new BaseFISTpsReaderArray(a, start, length);
    }

    public FISTpsArray newArray(int length) {return new BaseFISTpsReaderArray(length);}

    /**
     * Runs one glyph. Only StringBuffer charstring data is executed, so a missing glyph or another
     * data type does nothing. Each glyph gets a fresh charstring operand stack, which its
     * subroutine calls then share. graphics and the imaging state exist only for the length of the
     * run, and callothersubr writes the current point into imaging.
     */
    public void executeCharstring(int mode, Hashtable charstringTable, String glyphName, int lenIV, FISTpsArray globalSubs, FISTpsArray subs, FISTpsArray otherSubs, double[] widthInfo, Hashtable privateDictionary, FISTpsCharstringDest dest)
    {
        if (charstringTable == null)
            return;

        ByteFISTreader csr = null;
        Object csdata = charstringTable.get(glyphName);

        if (csdata instanceof StringBuffer)
            csr = new StdByteFISTreader((StringBuffer)csdata);

        if (csr != null)
        {
            // A negative lenIV leaves the bytes unwrapped; otherwise the reader is wrapped with
            // the lenIV value before it is pushed.
            if (lenIV >= 0)
                csr = new BaseFISTpsReaderCharstringFile(csr, lenIV);

            setReader(csr);

            initImaging();
            this.graphics = new CharstringFISTpsGraphics(dest);
            runCharstringOps(mode, new FISTstack(), dest, globalSubs, subs, otherSubs, widthInfo, lenIV, privateDictionary);
            clearImagingStack();
            this.graphics = null;

            popReader();
        }
    }

    protected void clearImagingStack() {
        this.imaging = null;
        this.imagingStack.removeAllElements();
    }

    protected void initImaging() { this.imaging = newImaging(); }

    protected FISTpsArray toArray(double[] array)
    {
        FISTpsArray a = new BaseFISTpsReaderArray(array.length);
        for (int i = 0; i < array.length; i += 1)
        {
            a.setElement(i, new Double(array[i]));
        }

        return a;
    }

    /**
     * Accepts a single String, or an array whose every resolved element is a String. The first
     * element of any other type makes the whole result null, and any other input also gives null.
     */
    public String[] toStrings(Object value)
    {
        String[] s = null;

        value = resolve(value);

        if (value instanceof String)
        {
            s = new String[1];
            s[0] = (String)value;
        }
        else if (value instanceof FISTpsArray)
        {
            FISTpsArray a = (FISTpsArray)value;
            s = new String[a.size()];

            for (int i = 0; i < s.length; i += 1)
            {
                value = resolve(a.getElement(i));

                if (value instanceof String)
                    s[i] = (String)value;
                else
                {
                    s = null;
                    break;
                }
            }

        }

        return s;
    }

    /**
     * Any Number qualifies here, unlike in toInts. A raw double[] is returned as the same array,
     * and an int[] is widened element by element into a new one.
     */
    protected double[] toDoubles(Object value)
    {
        double[] d = null;

        value = resolve(value);

        if (value instanceof Number)
        {
            d = new double[1];
            d[0] = ((Number)value).doubleValue();
        }
        else if (value instanceof FISTpsArray)
        {
            FISTpsArray a = (FISTpsArray)value;
            d = new double[a.size()];

            for (int i = 0; i < d.length; i += 1)
            {
                value = resolve(a.getElement(i));

                if (value instanceof Number)
                    d[i] = ((Number)value).doubleValue();
                else
                {
                    d = null;
                    break;
                }
            }

        }
        else if (value instanceof double[])
            d = (double[])value;
        else if (value instanceof int[])
        {
            int[] i = (int[])value;
            d = new double[i.length];
            for (int a = 0; a < d.length; a += 1)
                d[a] = (double)i[a];
        }

        return d;
    }

    /**
     * Only Integer values qualify, so an array that holds a Double such as 2.0 converts to null.
     */
    public int[] toInts(Object value)
    {
        int[] ii = null;

        value = resolve(value);

        if (value instanceof Integer)
        {
            ii = new int[1];
            ii[0] = ((Integer)value).intValue();
        }
        else if (value instanceof FISTpsArray)
        {
            FISTpsArray a = (FISTpsArray)value;
            ii = new int[a.size()];

            for (int i = 0; i < ii.length; i += 1)
            {
                value = resolve(a.getElement(i));

                if (value instanceof Integer)
                    ii[i] = ((Integer)value).intValue();
                else
                {
                    ii = null;
                    break;
                }
            }
        }
        else if (value instanceof int[])
            ii = (int[])value;

        return ii;
    }

    /**
     * Applies the same all-or-nothing rule as toStrings, to Boolean values and boolean[] arrays.
     */
    public boolean[] toBools(Object value)
    {
        boolean[] bb = null;

        value = resolve(value);

        if (value instanceof Boolean)
        {
            bb = new boolean[1];
            bb[0] = ((Boolean)value).booleanValue();
        }
        else if (value instanceof FISTpsArray)
        {
            FISTpsArray a = (FISTpsArray)value;
            bb = new boolean[a.size()];

            for (int i = 0; i < bb.length; i += 1)
            {
                value = resolve(a.getElement(i));

                if (value instanceof Boolean)
                    bb[i] = ((Boolean)value).booleanValue();
                else
                {
                    bb = null;
                    break;
                }
            }
        }
        else if (value instanceof boolean[])
            bb = (boolean[])value;

        return bb;
    }

    /**
     * Before each dictionary is expanded, every other dictionary-stack entry is placed in the seen
     * list, so those entries print as DUMPED instead of being expanded again beneath it.
     * dumpObject also adds each container it expands, which stops self-references such as
     * systemdict's own systemdict entry.
     */
    public void dumpDicts(java.io.PrintStream ps)
    {
        Vector v = new Vector();
        for (int i = 0; i < this.dictStack.size(); i += 1)
        {
            printIndented("DICT:", ps, 0);
            for (int j = 0; j < this.dictStack.size(); j += 1)
            {
                if (j != i)
                    v.addElement(this.dictStack.elementAt(j));
            }

            dumpObject(this.dictStack.elementAt(i), ps, 1, v);
            v.removeAllElements();
        }
    }

    public void dumpOperands(java.io.PrintStream ps)
    {
        Vector v = new Vector();
        printIndented("OP STACK:", ps, 0);
        for (int i = 0; i < this.operandStack.getSize(); i += 1)
        {
            dumpObject(this.operandStack.peekObject(i), ps, 1, v);
        }
    }

    protected void dumpHashtable(Hashtable h, java.io.PrintStream ps, int level, Vector v)
    {
        printIndented(" (SIZE: " + h.size() + " entries)", ps, level);
        for (Enumeration e = h.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            Object value = h.get(key);

            printIndented(key + "=", ps, level + 1);
            dumpObject(value, ps, level + 2, v);
        }
    }

    protected void dumpArray(FISTpsArray a, java.io.PrintStream ps, int level, Vector v)
    {
        boolean executable = a.isExecutable();
        // Braces mark an executable array and brackets a literal one.
        printIndented(executable ? "{" : "[", ps, level);
        for (int j = 0; j < a.size(); j += 1)
        {
            dumpObject(a.getElement(j), ps, level + 1, v);
        }
        printIndented(executable ? "}" : "]", ps, level);
    }

    /**
     * Membership in v is checked before expanding, and each container is added before its contents
     * are visited, so a cycle prints DUMPED instead of recursing without end.
     */
    protected void dumpObject(Object o, java.io.PrintStream ps, int level, Vector v)
    {
        if (o == null)
            printIndented("NULL", ps, level);
        else if (v.contains(o))
            printIndented("DUMPED " + o.getClass(), ps, level);
        else if (o instanceof FISTpsArray)
        {
            FISTpsArray a = (FISTpsArray)o;
            v.addElement(a);
            dumpArray(a, ps, level, v);
        }
        else if (o instanceof Hashtable)
        {
            Hashtable h = (Hashtable)o;
            v.addElement(o);
            dumpHashtable(h, ps, level, v);
        }
        else if (o instanceof String)
            printIndented("TOKEN " + o, ps, level);
        else
            printIndented(o + "", ps, level);
    }

    protected void printIndented(String s, java.io.PrintStream ps, int level)
    {
        for (int i = 0; i < level; i += 1)
            ps.print("  ");

        ps.println(s);
    }

    /**
     * Reads bytes from the current reader until end of data or a return byte. Bytes below 32 are
     * commands, and 12 introduces a second command byte; larger bytes encode numbers that are
     * pushed on stack. After a command, the stack is cleared if that command set popStack, and in
     * mode 2 a single value left over after a move becomes the glyph width, once.
     */
    protected void runCharstringOps(int mode, FISTstack stack, FISTpsCharstringDest dest, FISTpsArray globals, FISTpsArray locals, FISTpsArray others, double[] widthInfo, int lenIV, Hashtable privateDict)
    {
        // widthAvailable records that some command supplied a width, so endchar does not fall back
        // to widthInfo[0]; widthFromStack makes sure the stack width is taken at most once.
        boolean widthAvailable = false;
        boolean widthFromStack = false;
        // Running count of declared hints; hintmask and cntrmask use it to know how many mask
        // bytes follow.
        int hintCount = 0;

        for (int next = readByte(); next >= 0; next = readByte())
        {
            boolean setWidth = false;
            boolean popStack = false;
            if (next < 32) // one-byte command
            {
                switch (next)
                {
                    case 1: // hstem
                    {
                        // In mode 1 the stack first goes through truncate with this command's
                        // operand count. size/2 is added to the hint count, leading pairs are
                        // discarded until fewer than four values remain, and the last two go to
                        // dest.lineToRelative. The stack is not cleared, so with five values the
                        // bottom one stays.
                        if (mode == 1)
                            stack.truncate(2);
                        hintCount += stack.getSize() / 2;
                        while (stack.getSize() >= 4)
                        {
                            stack.popDouble();
                            stack.popDouble();
                        }
                        double amax = stack.popDouble();
                        dest.lineToRelative(stack.popDouble(), amax);
                        break;
                    }
                    // Pops the same way as case 1 but hands the last two values to dest.lineTo.
                    case 3: // vstem
                    {
                        if (mode == 1)
                            stack.truncate(2);
                        hintCount += stack.getSize() / 2;
                        while (stack.getSize() >= 4)
                        {
                            stack.popDouble();
                            stack.popDouble();
                        }
                        double amax = stack.popDouble();
                        dest.lineTo(stack.popDouble(), amax);
                        break;
                    }
                    // Takes one value, then sets setWidth so that a single value left underneath
                    // can become the width in mode 2.
                    case 4: // vmoveto
                        if (mode == 1)
                            stack.truncate(1);
                        dest.moveHorizontal(stack.popDouble());
                        setWidth = true;
                        popStack = true;
                        break;
                    // Values are read by index in pairs, 0 and 1, then 2 and 3, without popping.
                    // An odd last value is ignored, and the stack is cleared afterwards.
                    case 5: // rlineto
                        if (mode == 1)
                            stack.truncate(2);
                        for (int i = 0; i + 1 < stack.getSize(); i += 2)
                        {
                            dest.setPoint(stack.getDouble(i), stack.getDouble(i + 1));
                        }
                        popStack = true;
                        break;
                    // Alternates by index: even positions go to setScale and odd positions to
                    // moveVertical. vlineto below uses the opposite assignment.
                    case 6: // hlineto
                        if (mode == 1)
                            stack.truncate(1);
                        for (int i = 0; i < stack.getSize(); i += 1)
                        {
                            double value = stack.getDouble(i);
                            if ((i & 1) == 0)
                                dest.setScale(value);
                            else
                                dest.moveVertical(value);
                        }
                        popStack = true;
                        break;
                    case 7: // vlineto
                        if (mode == 1)
                            stack.truncate(1);
                        for (int i = 0; i < stack.getSize(); i += 1)
                        {
                            double value = stack.getDouble(i);
                            if ((i & 1) == 0)
                                dest.moveVertical(value);
                            else
                                dest.setScale(value);
                        }
                        popStack = true;
                        break;
                    // Consumes groups of six by index; a trailing group of fewer than six values
                    // is skipped before the stack is cleared.
                    case 8: // rrcurveto
                        if (mode == 1)
                            stack.truncate(6);
                        for (int i = 0; i + 5 < stack.getSize(); i += 6)
                        {
                            dest.curveToSmooth(stack.getDouble(i), stack.getDouble(i + 1),
                                stack.getDouble(i + 2), stack.getDouble(i + 3),
                                stack.getDouble(i + 4), stack.getDouble(i + 5));
                        }
                        popStack = true;
                        break;
                    case 9: // closepath
                        dest.stroke();
                        popStack = true;
                        break;
                    // Pops the subroutine number; outside mode 1, adjustSubrIndex adds an offset
                    // chosen by the number of subroutines. Only in-range StringBuffer entries are
                    // run, recursively on the same stack and destination, so the subroutine's
                    // pushes and pops act on the caller's operands. Calls that are out of range,
                    // not a StringBuffer or too deep are only logged.
                    case 10: // callsubr
                    {
                        int subrNumber = stack.popInt();
                        if (mode != 1)
                            subrNumber = adjustSubrIndex(subrNumber, locals);
                        ByteFISTreader sis = null;

                        if (locals != null && subrNumber >= 0 && subrNumber < locals.size())
                        {
                            Object so = locals.getElement(subrNumber);
                            if (so instanceof StringBuffer)
                                sis = new StdByteFISTreader((StringBuffer)so);
                        }

                        if (sis != null && this.subrDepth < MAX_SUBR_DEPTH)
                        {
                            if (lenIV >= 0)
                                sis = new BaseFISTpsReaderCharstringFile(sis, lenIV);

                            // The subroutine reader is pushed so that readByte reads from it
                            // during the recursion. popReader afterwards resumes the calling
                            // charstring at the byte after the call.
                            setReader(sis);
                            this.subrDepth += 1;
                            try
                            {
                                runCharstringOps(mode, stack, dest, globals, locals, others, widthInfo, lenIV, privateDict);
                            }
                            finally
                            {
                                this.subrDepth -= 1;
                            }
                            popReader();
                        }
                        else
                            System.out.println("UNIMPL CALLSUBR " + subrNumber);

                        break;
                    }
                    // Ends only the current runCharstringOps call: inside a subroutine it returns
                    // to the caller's loop, and at top level it ends the glyph.
                    case 11: // return
                        return;
                    case 12:
                    {
                        // The second byte selects the escape command. End of data gives -1, which
                        // falls to the unknown-command message.
                        int next2 = readByte();
                        switch (next2)
                        {
                            case 0: // dotsection
                                dest.closePath();
                                popStack = true;
                                break;
                            // Pops six values, last pushed first, so the arguments reach
                            // dest.curveTo in the order they were pushed.
                            case 1: // vstem3
                            {
                                if (mode == 1)
                                    stack.truncate(6);
                                double f = stack.popDouble();
                                double e = stack.popDouble();
                                double d = stack.popDouble();
                                double c = stack.popDouble();
                                double b = stack.popDouble();
                                dest.curveTo(stack.popDouble(), b, c, d, e, f);
                                popStack = true;
                                break;
                            }
                            // Uses the same six-value order as case 1 but passes the values to
                            // curveToRelative.
                            case 2: // hstem3
                            {
                                if (mode == 1)
                                    stack.truncate(6);
                                double f = stack.popDouble();
                                double e = stack.popDouble();
                                double d = stack.popDouble();
                                double c = stack.popDouble();
                                double b = stack.popDouble();
                                dest.curveToRelative(stack.popDouble(), b, c, d, e, f);
                                popStack = true;
                                break;
                            }
                            // Pops from the top: the top two values are taken as integers, then
                            // two doubles, and the bottom value is passed first.
                            case 6: // seac
                            {
                                if (mode == 1)
                                    stack.truncate(5);
                                int achar = stack.popInt();
                                int bchar = stack.popInt();
                                double ady = stack.popDouble();
                                double adx = stack.popDouble();
                                dest.addArcFlag(stack.popDouble(), adx, ady, bchar, achar);
                                popStack = true;
                                break;
                            }
                            // Passes the four values to dest.arcTo in push order and marks the
                            // width as available, so endchar skips the widthInfo fallback.
                            case 7: // sbw
                            {
                                if (mode == 1)
                                    stack.truncate(4);
                                double wy = stack.popDouble();
                                double wx = stack.popDouble();
                                double sy = stack.popDouble();
                                dest.arcTo(stack.popDouble(), sy, wx, wy);
                                widthAvailable = true;
                                popStack = true;
                                break;
                            }
                            // The top value is the divisor. 7 2 gives 3.5, pushed as a double,
                            // while 6 2 gives 3, pushed as an int because the cast round-trips.
                            case 12: // div
                            {
                                double bb = stack.popDouble();
                                double c = stack.popDouble() / bb;
                                if ((int)c == c)
                                    stack.pushInt((int)c);
                                else
                                    stack.pushDouble(c);
                                break;
                            }
                            // Moves nargs values from the charstring stack to the interpreter's
                            // operand stack, topmost first, so their order is reversed there. The
                            // entry runs with systemdict and the private dictionary pushed on the
                            // dictionary stack, and both are popped afterwards; results come back
                            // through escape 17.
                            case 16: // callothersubr
                            {
                                int othersubr = stack.popInt();
                                int nargs = stack.popInt();
                                while (nargs-- > 0)
                                {
                                    Object o = stack.popObject();
                                    this.operandStack.pushObject(o);
                                }

                                // imaging must exist at this point; executeCharstring creates it
                                // before running, so this path depends on being entered through
                                // executeCharstring.
                                this.imaging.setPosition(dest.getCurrentX(), dest.getCurrentY());
                                beginDictionary((Hashtable)getValueOf("systemdict"));
                                beginDictionary(privateDict);
                                if (others != null && othersubr >= 0 && othersubr < others.size())
                                {
                                    Object o = others.getElement(othersubr);
                                    if (o instanceof FISTpsOp)
                                        ((FISTpsOp)o).execute(this);
                                    else if (o instanceof FISTpsArray && ((FISTpsArray)o).isExecutable())
                                        executeArray((FISTpsArray)o);
                                }

                                // Both pops take effect because the stack now holds at least five
                                // dictionaries, above endDictionary's floor of three.
                                endDictionary();
                                endDictionary();
                                break;
                            }
                            // Moves one value from the interpreter's operand stack back to the
                            // charstring stack, which is how callothersubr results are collected.
                            case 17: // pop
                                stack.pushObject(this.operandStack.popObject());
                                break;
                            case 33: // setcurrentpoint
                            {
                                // Two values are popped, y first, and passed to moveTo in push
                                // order.
                                if (mode == 1)
                                    stack.truncate(2);
                                double y = stack.popDouble();
                                dest.moveTo(stack.popDouble(), y);
                                popStack = true;
                                break;
                            }
                            case 34: // hflex
                            {
                                // Pops seven values and passes them to addHintCurve in push order;
                                // escapes 35, 36 and 37 below follow the same pattern with 13, 9
                                // and 11 values.
                                double a6 = stack.popDouble();
                                double a5 = stack.popDouble();
                                double a4 = stack.popDouble();
                                double a3 = stack.popDouble();
                                double a2 = stack.popDouble();
                                double a1 = stack.popDouble();
                                dest.addHintCurve(stack.popDouble(), a1, a2, a3, a4, a5, a6);
                                popStack = true;
                                break;
                            }
                            case 35: // flex
                            {
                                double a12 = stack.popDouble();
                                double a11 = stack.popDouble();
                                double a10 = stack.popDouble();
                                double a9 = stack.popDouble();
                                double a8 = stack.popDouble();
                                double a7 = stack.popDouble();
                                double a6 = stack.popDouble();
                                double a5 = stack.popDouble();
                                double a4 = stack.popDouble();
                                double a3 = stack.popDouble();
                                double a2 = stack.popDouble();
                                double a1 = stack.popDouble();
                                dest.addComplexCurve(stack.popDouble(), a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
                                popStack = true;
                                break;
                            }
                            case 36: // hflex1
                            {
                                double a8 = stack.popDouble();
                                double a7 = stack.popDouble();
                                double a6 = stack.popDouble();
                                double a5 = stack.popDouble();
                                double a4 = stack.popDouble();
                                double a3 = stack.popDouble();
                                double a2 = stack.popDouble();
                                double a1 = stack.popDouble();
                                dest.addFlexCurve(stack.popDouble(), a1, a2, a3, a4, a5, a6, a7, a8);
                                popStack = true;
                                break;
                            }
                            case 37: // flex1
                            {
                                double a10 = stack.popDouble();
                                double a9 = stack.popDouble();
                                double a8 = stack.popDouble();
                                double a7 = stack.popDouble();
                                double a6 = stack.popDouble();
                                double a5 = stack.popDouble();
                                double a4 = stack.popDouble();
                                double a3 = stack.popDouble();
                                double a2 = stack.popDouble();
                                double a1 = stack.popDouble();
                                dest.addPolyCurve(stack.popDouble(), a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
                                popStack = true;
                                break;
                            }
                            default:
                                // Unknown escape bytes are only reported; whatever the stack holds
                                // stays for the next command.
                                printError("UNKNOWN CS ESCAPE COMMAND: " + next2);
                                break;
                        }
                        break;
                    }
                    // Passes the two values in push order and marks the width as available.
                    case 13: // hsbw
                    {
                        if (mode == 1)
                            stack.truncate(2);
                        double wx = stack.popDouble();
                        dest.moveRelative(stack.popDouble(), wx);
                        widthAvailable = true;
                        popStack = true;
                        break;
                    }
                    case 14: // endchar
                        // With four or five values, the top four are taken as accent data, the top
                        // two as integers, and a fifth bottom value, if present, as the first
                        // argument, else 0.0. Then in mode 2 a single remaining value plus
                        // widthInfo[2] becomes the width. If no width has been found at all,
                        // widthInfo[0] is used when it is positive.
                        if (stack.getSize() == 4 || stack.getSize() == 5) // seac-style accented character
                        {
                            int achar = stack.popInt();
                            int bchar = stack.popInt();
                            double ady = stack.popDouble();
                            double adx = stack.popDouble();
                            dest.addArcFlag(stack.getSize() > 0 ? stack.popDouble() : 0.0, adx, ady, bchar, achar);
                        }
                        if (mode == 2 && stack.getSize() == 1 && !widthFromStack)
                        {
                            double width = stack.popDouble();
                            if (widthInfo != null)
                                width += widthInfo[2];
                            dest.setWidth(width);
                            widthAvailable = true;
                            widthFromStack = true;
                        }
                        if (!widthAvailable && widthInfo != null && widthInfo[0] > 0)
                        {
                            dest.setWidth(widthInfo[0]);
                            widthAvailable = true;
                        }

                        dest.resetCharstring();
                        popStack = true;
                        break;
                    case 18: // hstemhm
                    {
                        // Each discarded pair and the final pair add one to hintCount, and at
                        // least two values must be present for the final pops. The stack is not
                        // cleared.
                        while (stack.getSize() >= 4)
                        {
                            stack.popDouble();
                            stack.popDouble();
                            hintCount += 1;
                        }
                        double amax = stack.popDouble();
                        double amin = stack.popDouble();
                        hintCount += 1;
                        dest.lineToRelative(amin, amax);
                        break;
                    }
                    case 19: // hintmask
                    case 20: // cntrmask
                    {
                        // Stem pairs given before the mask are counted as in vstemhm. The mask
                        // then takes one byte per eight hints, rounded up, with at least one byte:
                        // 8 hints read one byte, and 10 or 16 hints read two.
                        if (stack.getSize() >= 2)
                        {
                            while (stack.getSize() >= 4)
                            {
                                stack.popDouble();
                                stack.popDouble();
                                hintCount += 1;
                            }
                            double amax = stack.popDouble();
                            double amin = stack.popDouble();
                            hintCount += 1;
                            dest.lineTo(amin, amax);
                        }
                        readByte(); // skip the mask bytes
                        for (int i = 8; i < hintCount; i += 8)
                            readByte();
                        break;
                    }
                    case 21: // rmoveto
                    {
                        // With three values such as 50 10 20, the pops take 20 and 10, and the
                        // check after the switch takes the leftover 50 as the width in mode 2.
                        if (mode == 1)
                            stack.truncate(2);
                        double amax = stack.popDouble();
                        dest.moveToRelative(stack.popDouble(), amax);
                        setWidth = true;
                        popStack = true;
                        break;
                    }
                    case 22: // hmoveto
                        // One value is consumed; a second value underneath becomes the width in
                        // mode 2.
                        if (mode == 1)
                            stack.truncate(1);
                        dest.setSideBearing(stack.popDouble());
                        setWidth = true;
                        popStack = true;
                        break;
                    case 23: // vstemhm
                    {
                        while (stack.getSize() >= 4)
                        {
                            stack.popDouble();
                            stack.popDouble();
                            hintCount += 1;
                        }
                        double amax = stack.popDouble();
                        double amin = stack.popDouble();
                        hintCount += 1;
                        dest.lineTo(amin, amax);
                        break;
                    }
                    case 24: // rcurveline
                    {
                        // The last two values are popped first as the final point. The rest are
                        // consumed in groups of six by index before that point is set.
                        double y = stack.popDouble();
                        double x = stack.popDouble();
                        for (int i = 0; i + 5 < stack.getSize(); i += 6)
                            dest.curveToSmooth(stack.getDouble(i), stack.getDouble(i + 1),
                                stack.getDouble(i + 2), stack.getDouble(i + 3),
                                stack.getDouble(i + 4), stack.getDouble(i + 5));
                        dest.setPoint(x, y);
                        popStack = true;
                        break;
                    }
                    case 25: // rlinecurve
                    {
                        // The last six values are popped as the closing curve. The remaining pairs
                        // are set as points first, and then the curve is added.
                        double y = stack.popDouble();
                        double x = stack.popDouble();
                        double y2 = stack.popDouble();
                        double x2 = stack.popDouble();
                        double y1 = stack.popDouble();
                        double x1 = stack.popDouble();
                        for (int i = 0; i + 1 < stack.getSize(); i += 2)
                            dest.setPoint(stack.getDouble(i), stack.getDouble(i + 1));
                        dest.curveToSmooth(x1, y1, x2, y2, x, y);
                        popStack = true;
                        break;
                    }
                    case 26: // vvcurveto
                    {
                        // When the count is one more than a multiple of four, the value at index 0
                        // is taken as an extra. Only the first group uses it, through
                        // addBezierHint; later groups go to curveVerticalHorizontal.
                        int i = 0;
                        double width;
                        if (stack.getSize() % 4 == 1)
                            width = stack.getDouble(i++);
                        else
                            width = 0;
                        for (; i + 3 < stack.getSize(); i += 4)
                        {
                            double x1 = stack.getDouble(i);
                            double y1 = stack.getDouble(i + 1);
                            double x2 = stack.getDouble(i + 2);
                            double y2 = stack.getDouble(i + 3);
                            if (width != 0)
                                dest.addBezierHint(width, x1, y1, x2, y2);
                            else
                                dest.curveVerticalHorizontal(x1, y1, x2, y2);
                            width = 0;
                        }
                        popStack = true;
                        break;
                    }
                    case 27: // hhcurveto
                    {
                        // Applies the same extra-value rule as case 26, routing the first group to
                        // addCurveFlexPair and the others to addStemHints.
                        int i = 0;
                        double width;
                        if (stack.getSize() % 4 == 1)
                            width = stack.getDouble(i++);
                        else
                            width = 0;
                        for (; i + 3 < stack.getSize(); i += 4)
                        {
                            double x1 = stack.getDouble(i);
                            double y1 = stack.getDouble(i + 1);
                            double x2 = stack.getDouble(i + 2);
                            double y2 = stack.getDouble(i + 3);
                            if (width != 0)
                                dest.addCurveFlexPair(x1, width, y1, x2, y2);
                            else
                                dest.addStemHints(x1, y1, x2, y2);
                            width = 0;
                        }
                        popStack = true;
                        break;
                    }
                    case 28: // shortint
                    {
                        // Reads a big-endian signed 16-bit value: bytes 255 and 254 give 65534,
                        // which is at least 32768 and becomes -2. If a byte is missing, nothing is
                        // pushed.
                        int b1 = readByte();
                        if (b1 < 0)
                            break;
                        int b2 = readByte();
                        if (b2 < 0)
                            break;
                        int num = (b1 << 8) + b2;
                        if (num >= 32768)
                            num = num - 65536;
                        stack.pushInt(num);
                        break;
                    }
                    case 29: // callgsubr
                    {
                        // Works like callsubr but indexes the global subroutine array, and applies
                        // the offset according to that array's size.
                        int subrNumber = stack.popInt();
                        if (mode != 1)
                            subrNumber = adjustSubrIndex(subrNumber, globals);
                        ByteFISTreader sis = null;

                        if (globals != null && subrNumber >= 0 && subrNumber < globals.size())
                        {
                            Object so = globals.getElement(subrNumber);
                            if (so instanceof StringBuffer)
                                sis = new StdByteFISTreader((StringBuffer)so);
                        }

                        if (sis != null && this.subrDepth < MAX_SUBR_DEPTH)
                        {
                            if (lenIV >= 0)
                                sis = new BaseFISTpsReaderCharstringFile(sis, lenIV);

                            setReader(sis);
                            this.subrDepth += 1;
                            try
                            {
                                runCharstringOps(mode, stack, dest, globals, locals, others, widthInfo, lenIV, privateDict);
                            }
                            finally
                            {
                                this.subrDepth -= 1;
                            }
                            popReader();
                        }
                        else
                            System.out.println("UNIMPL CALLGSUBR " + subrNumber);

                        break;
                    }
                    case 30: // vhcurveto
                    case 31: // hvcurveto
                    {
                        // If the count is one more than a multiple of four, the topmost value is
                        // popped as an extra argument for the final group only. Groups of four
                        // then alternate between two forms, starting with the one chosen by the
                        // command byte. For example, nine values for byte 30 give a
                        // curveHorizontalVertical group followed by a final curveToSmooth group
                        // that carries the extra value.
                        if (mode == 1)
                            stack.truncate(4);
                        double width = 0;
                        if (stack.getSize() % 4 == 1)
                        {
                            width = stack.popDouble();
                        }
                        boolean cmd = next == 30;
                        for (int i = 0; i + 3 < stack.getSize(); i += 4)
                        {
                            boolean last = i + 4 == stack.getSize();
                            double x = stack.getDouble(i);
                            double y = stack.getDouble(i + 1);
                            double x2 = stack.getDouble(i + 2);
                            double y2 = stack.getDouble(i + 3);
                            if (cmd)
                            {
                                if (last && width != 0)
                                    dest.curveToSmooth(0, x, y, x2, y2, width);
                                else
                                    dest.curveHorizontalVertical(x, y, x2, y2);
                            }
                            else
                            {
                                if (last && width != 0)
                                    dest.curveToSmooth(x, 0, y, x2, width, y2);
                                else
                                    dest.curveSmooth(x, y, x2, y2);
                            }
                            cmd = !cmd;
                        }
                        popStack = true;
                        break;
                    }
                    default:
                        // Unknown command bytes are only reported and leave the stack unchanged.
                        System.out.println("UNKNOWN CS COMMAND: " + next);
                        break;
                }
            }
            else if (next < 247) // single-byte integer -107 ... 107
                stack.pushInt(next - 139);
            else if (next < 251) // double-byte integer
            {
                // Bytes 247 to 250 with one following byte give 108 to 1131: 247 then 0 yields
                // 108, and 250 then 255 yields 3*256+255+108 = 1131. End of data inside a number
                // ends the run.
                int b1 = readByte();
                if (b1 < 0)
                    return;
                stack.pushInt(((next - 247) << 8) + b1 + 108);
            }
            else if (next < 255) // negative double-byte integer
            {
                // Mirrors the positive form: 251 then 0 gives -108, and 254 then 255 gives -1131.
                int b1 = readByte();
                if (b1 < 0)
                    return;

                stack.pushInt(-((next - 251) << 8) - b1 - 108);
            }
            else // 32-bit value, 16.16 fixed point outside mode 1
            {
                // Byte 255 is followed by four big-endian bytes; a missing byte ends the run.
                int b1 = readByte();
                if (b1 < 0)
                    return;
                int b2 = readByte();
                if (b2 < 0)
                    return;
                int b3 = readByte();
                if (b3 < 0)
                    return;
                int b4 = readByte();
                if (b4 < 0)
                    return;
                int val = ((((((b1 << 8) + b2) << 8) + b3) << 8) + b4);
                // In mode 1 the 32-bit value is pushed as an integer. Otherwise it is read as
                // 16.16 fixed point: it is pushed as an int when the low 16 bits are zero, so
                // 131072 gives 2, and as a double otherwise, so 98304 gives 1.5.
                if (mode == 1)
                    stack.pushInt(val);
                else if ((val & 0xffff) == 0)
                    stack.pushInt(val >> 16);
                else
                    stack.pushDouble((double)val / 65536D);
            }

            // Runs after every byte but only acts after a move command. In mode 2, if exactly one
            // value remains after the move took its own operands and no width has been taken yet,
            // that value plus widthInfo[2] becomes the width.
            if (setWidth && mode == 2 && stack.getSize() == 1 && !widthFromStack)
            {
                double width = stack.popDouble();
                if (widthInfo != null)
                    width += widthInfo[2];
                dest.setWidth(width);
                widthAvailable = true;
                widthFromStack = true;
            }
            // Commands that leave popStack false keep their leftover values for the next command.
            if (popStack)
                stack.clear();
        }
    }

    /**
     * Adds an offset that depends only on the number of subroutines: with fewer than 1240 entries
     * the index grows by 107, with fewer than 33900 by 1131, and otherwise by 32768. For example,
     * with 500 subroutines a pushed -107 selects entry 0. A null array counts as empty.
     */
    private int adjustSubrIndex(int subrNumber, FISTpsArray subrs)
    {
        int nSubrs = 0;
        if (subrs != null)
             nSubrs = subrs.size();
        if (nSubrs < 1240)
             return subrNumber + 107;
        if (nSubrs < 33900)
             return subrNumber + 1131;
        return subrNumber + 32768;
    }

    /**
     * Only sets a flag; scanTokens stops after the operator that called this returns.
     */
    protected void halt() { this.halted = true; }

    /**
     * Main tokenizer loop. firstChar, when non-negative, is processed before any new byte is read.
     * Strings, literal names, numbers and procedure marks are pushed. Other names are executed at
     * once, unless mdi shows the scanner is inside braces; then they are pushed as name operators
     * to form the procedure body. The loop returns at end of data or after a halt.
     */
    protected void scanTokens(int firstChar)
    {
        if (this.progress != null)
            this.progress.setValue(-1);

        int mdi = 0; // nesting depth of procedure braces
        int pending = firstChar;
        while (true)
        {
            int c;
            if (pending >= 0)
            {
                c = pending;
                pending = -1;
            }
            else
            {
                // Checked only before a fresh read, not for a pushed-back character. stopAt is
                // cleared before the hook runs, so the hook can set a new stop without triggering
                // again at once.
                if (this.stopAt > 0 && this.position >= this.stopAt)
                {
                    int so = this.stopAt;
                    this.stopAt = -1;
                    onStopAt(so);
                }

                c = readByte();
            }

            if (c < 0)
                return;

            String token = null;
            switch (c)
            {
                case 0:
                case 9: // horizontal tab
                case 10: // linefeed
                case 12: // formfeed
                case 13: // carriage return
                case 32: // space
                    continue; // ignore

                case 37: // % comment
                {
                    // The comment text includes the leading percent sign. The line-ending byte
                    // that ended it is kept as pending, so whitespace handling still sees it.
                    StringBuffer comment = new StringBuffer();
                    do
                    {
                        comment.append((char)c);
                        c = readByte();
                    }
                    while (c >= 0 && c != '\n' && c != '\f' && c != '\r');

                    pending = c;
                    onComment(comment.toString(), pending);
                    continue;
                }

                case 40: // left parenthesis, literal string
                    this.operandStack.pushObject(readLiteralString());
                    continue;

                case 47: // / literal name
                {
                    // The name text without its slash is pushed as a String, and the delimiter
                    // that ended it is processed as the next character.
                    StringBuffer name = new StringBuffer();
                    pending = readToken(name);
                    this.operandStack.pushObject(new String(name));
                    continue;
                }

                case 60: // less-than sign, may be hex string, base85 string or dict begin
                    // Two opening angle brackets form a token that is executed or deferred like
                    // any other name. A tilde starts ASCII85 data; otherwise the byte just read is
                    // the first hex digit.
                    c = readByte();
                    if (c == '<')
                    {
                        token = "<<";
                        break;
                    }
                    if (c == '~')
                    {
                        this.operandStack.pushObject(readAscii85());
                        continue;
                    }
                    this.operandStack.pushObject(readHexString(c));
                    continue;

                case 62: // greater-than sign, must be dict end
                    // A lone closing bracket is reported, and the byte after it is processed
                    // again.
                    c = readByte();
                    if (c == '>')
                    {
                        token = ">>";
                        break;
                    }
                    printError("orphan '>'");
                    pending = c;
                    continue;

                case 91: // [ array start
                    token = "[";
                    break;

                case 93: // ] array end
                    token = "]";
                    break;

                case 123: // { mark for a procedure begin
                    // An opening brace pushes a mark instead of executing anything, and mdi counts
                    // the nesting, so inner names are deferred until the outermost brace closes.
                    this.operandStack.pushObject(new BaseFISTpsReaderMark());
                    mdi++;
                    continue;

                case 125: // } create procedure array, and pop mark items
                    // Collects everything above the nearest mark into an executable array. Nested
                    // procedures were already collected into single elements, so each brace level
                    // yields one array.
                    this.operandStack.pushObject(collectToMark(true));
                    mdi--;
                    continue;

                default:
                    break;
            }

            if (token == null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append((char)c);
                pending = readToken(sb);
                token = new String(sb);
            }

            // Classifies the token in one pass. Digits keep every numeric form possible; a sign
            // rules out radix form; a dot or exponent letter rules out int and radix; a hash makes
            // the prefix a radix only if it is the first hash and not at position 0. So -3 parses
            // as an int, 1.5e3 as the double 1500 and 16#FF as 255, while e passes the scan but
            // fails Double parsing and becomes a name.
            boolean isInt = true;
            boolean isDouble = true;
            int hashI = 0;

            for (int i = 0; i < token.length(); i += 1)
            {
                char chr = token.charAt(i);
                if (chr >= '0' && chr <= '9')
                {
                    // keep looping
                }
                else if (chr == '-' || chr == '+')
                    hashI = -1;
                else if (chr == '.' || chr == 'e' || chr == 'E')
                {
                    isInt = false;
                    hashI = -1;
                }
                else if (chr == '#')
                {
                    isInt = false;
                    isDouble = false;

                    if (hashI == 0 && i > 0)
                        hashI = i;
                    else
                        hashI = -1;
                }
                else
                {
                    isInt = isDouble = false;
                    break;
                }
            }

            // Integer.parseInt can still fail, for example on a lone sign or on a value beyond the
            // int range; the token then falls through, and an out-of-range value becomes a Double.
            if (isInt)
            {
                try
                {
                    this.operandStack.pushInt(Integer.parseInt(token));

                    continue;
                }
                catch (NumberFormatException ex)
                {
                }
            }

            if (isDouble)
            {
                try
                {
                    this.operandStack.pushObject(new Double(token));

                    continue;
                }
                catch (NumberFormatException ex)
                {
                }
            }

            // In radix form the text before the hash is the base and the text after it holds the
            // digits. A base that Integer.parseInt rejects makes the token a name.
            if (hashI > 0)
            {
                try
                {
                    int radix = Integer.parseInt(token.substring(0, hashI));
                    this.operandStack.pushInt(Integer.parseInt(token.substring(hashI + 1), radix));

                    continue;
                }
                catch (NumberFormatException ex)
                {
                }
            }

            // finally, treat it as an operator name
            while (token != null)
            {
                // Inside braces the name is only pushed. Otherwise the pending delimiter is handed
                // over through pendingChar so the operator can read or unread characters, and
                // whatever is left there afterwards becomes the next character to scan. The loop
                // repeats with lastToken, so a token read by appendString during the operator runs
                // next.
                BaseFISTpsReaderNameOp op = new BaseFISTpsReaderNameOp(token);
                if (mdi > 0)
                {
                    this.operandStack.pushObject(op);
                    token = null;
                    continue;
                }

                this.pendingChar = pending;
                op.execute(this);
                pending = this.pendingChar;
                this.pendingChar = -1;
                if (this.progress != null)
                    this.progress.advance();
                // halted is cleared before returning so that a later scan starts normally.
                if (this.halted)
                {
                    this.halted = false;
                    return;
                }
                token = this.lastToken;
                this.lastToken = null;
            }
        }
    }

    /**
     * Starts scanning with the current reader's pushed-back character; a reader just pushed by
     * pushReaderAt has none.
     */
    protected void scanPending() { scanTokens(this.pendingChar); }

    protected void setStopAt(int stopAt)
    {
        this.stopAt = stopAt;
    }


    protected Object lookupEntry(Hashtable dict, Object key)
    {
        return dict.get(key);
    }

    /**
     * Counts the entries above the nearest mark, then pops them into the array from the last slot
     * down, so the original order is kept: mark 1 2 3 gives [1 2 3]. A mark must be on the stack,
     * and it is popped last.
     */
    protected BaseFISTpsReaderArray collectToMark(boolean executable)
    {
        int i = 0;
        for(i=0; !(this.operandStack.peekObject(i) instanceof BaseFISTpsReaderMark); i += 1)
        {
        }
        BaseFISTpsReaderArray array = new BaseFISTpsReaderArray(i);
        for (int a = i-1; a >= 0; a -= 1)
        {
            array.setElement(a, this.operandStack.popObject());
        }
        this.operandStack.popObject(); // pop the mark
        array.setExecutable(executable);
        return array;
    }

    /**
     * Seeds the Category category with an empty Generic table; other categories appear when
     * defineResource first uses them.
     */
    protected void initCategories()
    {
        Hashtable category = new Hashtable();
        category.put("Generic", new Hashtable());
        this.categories.put("Category", category);
    }

    /**
     * Binds names to operator instances. null maps to the sentinel, so the sentinel must be
     * created before this call. The dictionaries passed in are also reachable by name, and
     * systemdict holds a reference to itself.
     */
    protected void initSystemDict(Hashtable systemdict, Hashtable globaldict, Hashtable userdict, Hashtable errordict)
    {
        systemdict.put("null", this.nullSentinel);
        systemdict.put("version", new StringBuffer("" + 0));
        systemdict.put("languagelevel", new Integer(3));
        systemdict.put("product", new StringBuffer("Acme Toolkit"));
        systemdict.put("true", new Boolean(true));
        systemdict.put("false", new Boolean(false));
        systemdict.put("systemdict", systemdict);
        systemdict.put("statusdict", new Hashtable());
        systemdict.put("globaldict", globaldict);
        systemdict.put("userdict", userdict);
        systemdict.put("errordict", errordict);
        systemdict.put("FontDirectory", new Hashtable());
        systemdict.put("internaldict", new internaldict_op());
        // The access-control operators are accepted but have no effect.
        systemdict.put("readonly", new BaseFISTpsReaderNoopOp());
        systemdict.put("executeonly", new BaseFISTpsReaderNoopOp());
        systemdict.put("noaccess", new BaseFISTpsReaderNoopOp());
        systemdict.put("mark", new BaseFISTpsReaderMarkOp());
        // Both [ and << push a mark; ] and >> then collect everything above it into an array or a
        // dictionary.
        systemdict.put("[", new BaseFISTpsReaderMarkOp());
        systemdict.put("<<", new BaseFISTpsReaderMarkOp());
        systemdict.put("cleartomark", new BaseFISTpsReaderCleartomarkOp());
        systemdict.put("counttomark", new BaseFISTpsReaderCounttomarkOp());
        systemdict.put("]", new BaseFISTpsReaderEndArrayOp());
        systemdict.put(">>", new BaseFISTpsReaderEndDictOp());
        systemdict.put("pop", new pop_op());
        systemdict.put("dup", new dup_op());
        systemdict.put("exch", new exch_op());
        systemdict.put("copy", new copy_op());
        systemdict.put("index", new index_op());
        systemdict.put("roll", new roll_op());
        systemdict.put("clear", new clear_op());
        systemdict.put("count", new count_op());
        systemdict.put("length", new length_op());
        systemdict.put("get", new get_op());
        systemdict.put("put", new put_op());
        systemdict.put("getinterval", new getinterval_op());
        systemdict.put("putinterval", new putinterval_op());
        systemdict.put("astore", new astore_op());
        systemdict.put("aload", new aload_op());
        systemdict.put("undef", new undef_op());
        systemdict.put("known", new known_op());
        systemdict.put("eq", new eq_op());
        systemdict.put("ne", new ne_op());
        systemdict.put("ge", new ge_op());
        systemdict.put("gt", new gt_op());
        systemdict.put("le", new le_op());
        systemdict.put("lt", new lt_op());
        systemdict.put("and", new and_op());
        systemdict.put("not", new not_op());
        systemdict.put("or", new or_op());
        systemdict.put("xor", new xor_op());
        systemdict.put("exec", new exec_op());
        systemdict.put("stopped", new stopped_op());
        systemdict.put("type", new type_op());
        systemdict.put("cvx", new cvx_op());
        systemdict.put("xcheck", new xcheck_op());
        systemdict.put("cvi", new cvi_op());
        systemdict.put("cvn", new cvn_op());
        systemdict.put("cvr", new cvr_op());
        systemdict.put("cvs", new cvs_op());
        systemdict.put("abs", new abs_op());
        systemdict.put("neg", new neg_op());
        systemdict.put("ceiling", new ceiling_op());
        systemdict.put("floor", new floor_op());
        systemdict.put("round", new round_op());
        systemdict.put("add", new add_op());
        systemdict.put("sub", new sub_op());
        systemdict.put("mul", new mul_op());
        systemdict.put("div", new div_op());
        systemdict.put("idiv", new idiv_op());
        systemdict.put("atan", new atan_op());
        systemdict.put("dict", new dict_op());
        systemdict.put("maxlength", new maxlength_op());
        systemdict.put("begin", new begin_op());
        systemdict.put("end", new end_op());
        systemdict.put("def", new def_op());
        systemdict.put("load", new load_op());
        systemdict.put("currentdict", new currentdict_op());
        systemdict.put("where", new where_op());
        systemdict.put("dictstack", new dictstack_op());
        systemdict.put("countdictstack", new countdictstack_op());
        systemdict.put("cleardictstack", new cleardictstack_op());
        systemdict.put("array", new array_op());
        systemdict.put("forall", new forall_op());
        systemdict.put("string", new string_op());
        systemdict.put("readstring", new readstring_op());
        systemdict.put("anchorsearch", new anchorsearch_op());
        systemdict.put("filter", new filter_op());
        systemdict.put("currentfile", new currentfile_op());
        systemdict.put("eexec", new eexec_op());
        systemdict.put("closefile", new closefile_op());
        systemdict.put("flush", new flush_op());
        systemdict.put("readhexstring", new readhexstring_op());
        systemdict.put("print", new print_op());
        systemdict.put("=", new equal_op());
        systemdict.put("if", new if_op());
        systemdict.put("ifelse", new ifelse_op());
        systemdict.put("for", new for_op());
        systemdict.put("repeat", new repeat_op());
        systemdict.put("loop", new loop_op());
        systemdict.put("exit", new exit_op());
        systemdict.put("quit", new quit_op());
        systemdict.put("bind", new BaseFISTpsReaderBindOp());
        systemdict.put("definefont", new BaseFISTpsReaderDefinefontOp());
        systemdict.put("findfont", new BaseFISTpsReaderFindfontOp());
        systemdict.put("scalefont", new BaseFISTpsReaderScalefontOp());
        systemdict.put("makefont", new BaseFISTpsReaderMakefontOp());
        systemdict.put("setfont", new BaseFISTpsReaderSetfontOp());
        systemdict.put("defineresource", new BaseFISTpsReaderDefineresourceOp());
        systemdict.put("findresource", new BaseFISTpsReaderFindresourceOp());
        systemdict.put("resourcestatus", new BaseFISTpsReaderResourcestatusOp());
        systemdict.put("save", new save_op());
        systemdict.put("restore", new restore_op());
        systemdict.put("setglobal", new setglobal_op());
        systemdict.put("currentglobal", new currentglobal_op());
        systemdict.put("setuserparams", new BaseFISTpsReaderSetuserparamsOp());
        systemdict.put("vmstatus", new BaseFISTpsReaderVmstatusOp());
        systemdict.put("matrix", new matrix_op());
        systemdict.put("currentmatrix", new currentmatrix_op());
        systemdict.put("transform", new transform_op());
        systemdict.put("dtransform", new dtransform_op());
        systemdict.put("itransform", new itransform_op());
        systemdict.put("idtransform", new idtransform_op());
        systemdict.put("gsave", new gsave_op());
        systemdict.put("grestore", new grestore_op());
        systemdict.put("newpath", new newpath_op());
        systemdict.put("currentpoint", new currentpoint_op());
        systemdict.put("moveto", new moveto_op());
        systemdict.put("lineto", new lineto_op());
        systemdict.put("curveto", new curveto_op());
    }

    protected FISTpsImaging copyImaging(FISTpsImaging imaging) { return new FISTpsImaging(imaging); }

    protected FISTpsImaging newImaging() { return new FISTpsImaging(); }

    /**
     * Hook applied by every entry and conversion helper before its type check; here it returns the
     * value unchanged.
     */
    protected Object resolve(Object o)
    {
        return o;
    }

    protected void onComment(String comment, int onChar) { /* hook for subclasses */ }

    protected void onStopAt(int stopAt) { /* hook for subclasses */ }

    /**
     * Appends bytes until end of data or a delimiter, and returns that delimiter, or -1 at end of
     * data, so the caller can process it next. The token never includes the delimiter.
     */
    protected int readToken(StringBuffer token)
    {
        for (int i = readByte(); i >= 0; i = readByte())
        {
            switch (i)
            {
                case 0:
                case 9: // horizontal tab
                case 10: // linefeed
                case 12: // formfeed
                case 13: // carriage return
                case 32: // space
                case 47: // /
                case 93: // ]
                case 123: // {
                case 125: // }
                case 40: // (
                case 41: // )
                case 60: // <
                case 62: // >
                case 91: // [
                case 37: // %
                    return i;
                default:
                    token.append((char)i);
                    break;
            }
        }

        return -1;
    }

    /**
     * c is the first byte after the opening bracket. Digits are paired into characters with the
     * high digit first, so digit values 4 and 1 give 4*16+1 = 65. Bytes for which hexDigitValue is
     * negative are skipped, and a leftover odd digit is appended as if followed by a zero.
     */
    private StringBuffer readHexString(int c)
    {
        StringBuffer token = new StringBuffer();
        int hh = -1;

        while (c >= 0 && c != '>')
        {
            c = FISTpsUtils.hexDigitValue(c);

            if (c >= 0)
            {
                if (hh < 0)
                    hh = c * 16;
                else
                {
                    token.append((char)(hh + c));
                    hh = -1;
                }
            }
            // else digit is garbage
            c = readByte();

        }

        if (hh >= 0)
            token.append((char)hh);

        return token;
    }

    /**
     * Decodes straight from the current reader rather than through readByte, so position and
     * budget are not updated for these bytes. The decoded text is also printed.
     */
    protected StringBuffer readAscii85()
    {
        StringBuffer token = new StringBuffer();

        BaseFISTpsFilter filter = new ASCII85DecodeFISTpsFilter();
        filter.decodeStream(this.reader);

        Object o = filter.getData();

        if (o instanceof ByteFISTreader)
        {
            ByteFISTreader bis = (ByteFISTreader)o;
            for (int c = bis.readByte(); c >= 0; c = bis.readByte())
                token.append((char)c);
        }

        System.out.println("ASCII85 " + token);
        return token;
    }

    /**
     * Called after the opening parenthesis. Unescaped parentheses nest, so (a(b)c) yields a(b)c,
     * and the string ends at the unmatched closing one. At end of data, whatever was read so far
     * is returned.
     */
    protected StringBuffer readLiteralString()
    {
        StringBuffer token = new StringBuffer();

        int parens = 0;
        int ext = -1;
        while (true)
        {
            int ch;
            if (ext >= 0)
            {
                ch = ext;
                ext = -1;
            }
            else
                ch = readByte();

            if (ch < 0)
                return token;

            if (ch != '\\')
            {
                if (ch == ')')
                {
                    parens -= 1;

                    if (parens < 0)
                        return token;
                }
                else if (ch == '(')
                    parens += 1;

                token.append((char)ch);
                continue;
            }

            // For backslash escapes, a carriage return, optionally followed by a linefeed, is
            // dropped, and any unlisted character such as a linefeed is dropped together with the
            // backslash. Up to three octal digits give one character, so \101 yields 65.
            ch = readByte();
            if (ch < 0)
                break;

            int esc = -1;
            switch (ch)
            {
                case '\r':
                {
                    int n = readByte();
                    if (n != '\n')
                        ext = n;
                    break;
                }

                case '(':
                case ')':
                case '\\':
                    esc = ch;
                    break;

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                    esc = ch - '0';
                    for (int k = 0; k < 2; k += 1)
                    {
                        int d = readByte();
                        // A non-octal byte ends the escape early and is kept in ext, to be read
                        // again as ordinary text.
                        if (d < '0' || d > '7')
                        {
                            ext = d;
                            break;
                        }
                        esc = 8 * esc + (d - '0');
                    }
                    break;

                case 'b':
                    esc = '\b';
                    break;

                case 'f':
                    esc = '\f';
                    break;

                case 'n':
                    esc = '\n';
                    break;

                case 'r':
                    esc = '\r';
                    break;

                case 't':
                    esc = '\t';
                    break;

                default:
                    break;
            }

            if (esc >= 0)
                token.append((char)esc);
        }

        return token;
    }

    /**
     * Only positions at or after bufferStart can be reached. On success a buffer reader starting
     * at the matching offset is pushed on the reader stack, so the caller must call popReader, and
     * position counting is off for that reader.
     */
    protected boolean seekBuffered(int seekTo)
    {
        if (this.buffer != null && this.bufferStart >= 0 && seekTo >= this.bufferStart)
        {
            setReader(this.buffer.reader(seekTo - this.bufferStart));
            return true;
        }

        return false;
    }

    /**
     * Scans the buffer from its end toward its start, matching the pattern from its last
     * character, and returns the absolute position of the match's first character, or -1. For
     * example, with bufferStart 100, ten buffered bytes ending in XYZ and match XY, reading Z, Y
     * and X lowers ret from 110 to 107, the position of X. The reverse reader is referenced for
     * the length of the scan.
     */
    protected int findBackward(String match)
    {
        int ret = -1;

        if (this.buffer != null && this.bufferStart >= 0)
        {
            ByteFISTreader r = buffer.reverseReader();

            if (r != null)
            {
                ret = this.bufferStart + this.buffer.size();
                if (r instanceof FISTobj)
                    reference((FISTobj)r);

                int n = match.length() - 1, ch;
                int q = n;

                while ((ch = r.readByte()) >= 0)
                {
                    ret -= 1;
                    if (ch != (int)match.charAt(q))
                        q = n;
                    else if (--q < 0)
                        break;
                }

                if (ch < 0)
                    ret = -1;

                if (r instanceof FISTobj)
                    dereference((FISTobj)r);
            }
        }

        return ret;
    }

    /**
     * Absolute position just past the last buffered byte, or -1 when there is no buffer.
     */
    protected int bufferPosition()
    {
        if (this.buffer != null && this.bufferStart >= 0)
            return this.bufferStart + this.buffer.size();

        return -1;
    }

    /**
     * Acts once. It reads the current reader to its end directly, outside readByte and its budget,
     * records where the buffer starts, and replaces the current reader with one over the buffer,
     * so later reads see the same bytes. Returns false when a buffer already exists or there is no
     * reader.
     */
    protected boolean fillBuffer()
    {
        boolean rd = false;

        if (this.buffer == null && this.reader != null)
        {
            reference(this.buffer = new ByteFISTbuffer());
            this.bufferStart = this.position;

            for (int ch = this.reader.readByte(); ch >= 0; ch = this.reader.readByte())
                this.buffer.putByte(ch);

            this.reader = this.buffer.reader();
            rd = true;
        }

        return rd;
    }

    /**
     * With excess set, reads and discards bytes until the budget is used up or the data ends; in
     * both cases reading becomes unlimited again.
     */
    protected void skipBudget(boolean excess)
    {
        if (excess)
        {
            while (this.budget > 0 && readByte() >= 0)
                ;
        }

        this.budget = DEFAULT_BUDGET;
    }

    /**
     * Limits readByte to size further bytes; a negative size removes the limit.
     */
    protected void setBudget(int size)
    {
        this.budget = size;
    }

    /**
     * Byte source for the tokenizer and the charstring code. The budget is checked before the
     * reader is touched, so an exhausted budget reports end of data without consuming a byte. A
     * byte is counted only when one was delivered and position tracking is on.
     */
    protected int readByte()
    {
        if (this.budget >= 0)
        {
            if (this.budget == 0)
                return -1;

            this.budget -= 1;
        }

        int ret = -1;
        if (this.reader != null)
            ret = this.reader.readByte();

        if (ret >= 0 && this.position >= 0)
            this.position += 1;

        return ret;
    }

    protected void setProgress(FISTprogress prog) { this.progress = prog; }

    protected void setPosition(int i) {this.position = i;}

    /**
     * Replaces the reader outright, restarts position at 0 and drops every saved reader context;
     * the pending character is left unchanged.
     */
    protected void resetReader(ByteFISTreader r) { this.reader = r; this.position = 0; this.readerStack.clear(); }

    /**
     * The order of setup matters. systemdict, globaldict and userdict are pushed in that order, so
     * lookups search userdict first and endDictionary keeps all three. The sentinel and the
     * categories table must exist before initSystemDict and initCategories use them. The errordict
     * created here is reachable only through systemdict.
     */
    protected BaseFISTpsReader()
    {
        this.progress = null;
        this.budget = DEFAULT_BUDGET;
        this.buffer = null;
        this.readerStack = new FISTstack();
        this.operandStack = new FISTstack();
        this.dictStack = new Stack();
        this.nullSentinel = new Object();
        this.flags = new Vector();
        this.namedValues = new Hashtable();
        this.loopDepth = 0;
        this.loopExitPending = false;
        this.categories = new Hashtable();
        this.internalDict = null;
        this.stopAt = -1;
        this.pendingChar = -1;
        this.halted = false;
        this.lastToken = null;
        this.imaging = null;
        this.imagingStack = new Stack();
        this.graphics = null;

        Hashtable systemdict = new Hashtable();
        this.dictStack.push(systemdict);

        Hashtable globaldict = new Hashtable();
        this.dictStack.push(globaldict);

        Hashtable userdict = new Hashtable();
        this.dictStack.push(userdict);

        initSystemDict(systemdict, globaldict, userdict, new Hashtable());
        initCategories();
    }
}
