package sybeVel.imaging;

import sybeVel.IntFISTvector;
import sybeVel.IntObjFISThashtable;

import java.util.Enumeration;

/** Standard character set implementation for fonts in fist.
	Codes 0-255 are kept in a table of names, other codes
	are kept as extra chars.
	*/
public class StdFISTfontCharacterSet
	extends BaseFISTimaging 
	implements FISTfontCharacterSet
{
	/** Returns the codes of all chars represented in this
		character set.
		@returns vector of char codes, or null if no characters
			specified.
		*/
	public int[] getCodes()
	{
		// v stays null until a code is kept, so a set with no usable chars returns null rather
		// than an empty array.
		IntFISTvector v = null;
		
		for(int i=0; i<256; i++)
			if(names[i]!=null)
			{
				// Table positions are turned into external codes through charMap; positions with
				// no map entry give -1 and are skipped.
				int code = toIndex(i);
				
				if(code<0)
					continue;
				
				if(v==null)
					v = new IntFISTvector();
				
				v.addElement(code);
			}

		if(extraChars!=null)
		{
			int[] chars = extraChars.keys();
			
			// With no table names and no charMap, toIndex would return every key unchanged, so the
			// keys are returned directly.
			if(v==null&&charMap==null)
				return chars;
			
			for(int i=0; i<chars.length; i++)
			{
				int code = toIndex(chars[i]);
				
				if(code<0)
					continue;
					
				if(v==null)
					v = new IntFISTvector();
				
				v.addElement(code);
			}
		}

		if(v!=null)
		{
			int[] chars = new int[v.size()];
			v.copyTo(chars);
			v.release();
			return chars;
		}
		else
			return null;
	}
	
	/** Returns the code for the given character
		name.
		@returns the code, or -1 if the char name isn't recognized.
		*/
	public int getCode(String name)
	{
		if(name==null)
			return -1;

		// The table is searched before the extra chars, so a name present in both resolves to its
		// table code.
		for(int i=0; i<256; i++)
			if(name.equals(names[i]))
				return toIndex(i);

		if(extraChars!=null)
		{
			for(Enumeration e = extraChars.elements(); e.hasMoreElements(); )
			{
				StdFISTfontCharacterSetChar chr = (StdFISTfontCharacterSetChar)e.nextElement();
				
				if(name.equals(chr.name))
					return toIndex(extraChars.keyOf(chr));
			}
		}

		return -1;
	}
	
	/** Returns the name of the char with the given code.
		@param i an internal char code.
		@returns null if no char named at "i".
		*/
	public String getName(int i)
	{
		// A map maps each internal index to a code; an index outside the map becomes -1, which is
		// then looked up among the extra chars.
		if(charMap!=null)
		{
			if(i>=0&&i<charMap.length)
				i = charMap[i];
			else
				i = -1;
		}
	
		if(i>=0&&i<256)
			return names[i];

		StdFISTfontCharacterSetChar chr = findChar(i);

		if(chr!=null)
			return chr.name;
		else
			return null;
	}

	/** Sets a mapping from internal character indexes to character codes.
		@param map array of internal character indexes to external
			character codes.
		*/
	public void setCharMap(int[] map)
	{
		charMap = map;
	}
	
	/** Sets the default code.
		*/
	public void setDefaultCode(int index)
	{
		defaultCode = index;
	}
	
	/** Sets the no increment flag for this set.*/
	public void setNoIncrement()
	{
		// Set flag bits: 1 invalid, 2 non printing, 4 no increment; setFlags uses the same bits
		// per char.
		flags |= 4;
	}
	
	/** Sets the non printing flag for this set.*/
	public void setNonPrinting()
	{
		flags |= 2;
	}

	/** Sets the invalid flag for this set.*/
	public void setInvalid()
	{
		flags |= 1;
	}
	
	/** Sets the name of the encoding this charset
		represents.
		*/
	public void setEncodingName(String name)
	{
		encodingName = name;
	}
	
	/** Sets the flags for the given character to include
		"no increment".  Call this only after calling
		setName for the same code.
		@param code internal character code.
		*/
	public void warnNoIncrement(int code)
	{
		// Codes 0-255 always take flags; higher codes fail until setName has created their extra
		// char.
		if(setFlags(code,4)==false)
			System.out.println("DIDN'T SET CHAR "+code+" NOINCREMENT");
	}
	
	/** Sets the flags for the given character to include
		"non printing".
		@param code internal character code.
		*/
	public void warnNonPrinting(int code)
	{
		if(setFlags(code,2)==false)
			System.out.println("DIDN'T SET CHAR "+code+" NONPRINTING");
	}
	
	/** Sets the flags for the given character to include
		"invalid".
		@param code internal character code.
		*/
	public void warnInvalid(int code)
	{
		if(setFlags(code,1)==false)
			System.out.println("DIDN'T SET CHAR "+code+" INVALID");
	}
	
	/** Sets the name of the given char code.
		*/
	public void setName(int code, String name)
	{
		// Codes 0-255 go in the names table; any other code, negative ones included, gets an extra
		// char entry.
		if(code>=0&&code<256)
			names[code] = name;
		else
		{
			StdFISTfontCharacterSetChar chr = getOrCreateChar(code);

			if(chr!=null)
				chr.name = name;
		}
	}
	
	/**
	 * Returns the first internal index whose map entry equals code, or -1; with no map the code is
	 * returned unchanged.
	 */
	private int toIndex(int code)
	{
		if(charMap==null)
			return code;
		
		for(int i=0; i<charMap.length; i++)
			if(code==charMap[i])
				return i;

		return -1;
	}
	
	private boolean setFlags(int code, int flags)
	{
		if(code>=0&&code<256) {
			// The flag table is only allocated once some code below 256 gets a flag.
			if(flagArray==null)
				flagArray = new int[256];

			flagArray[code] |= flags;
			return true;
		}

		StdFISTfontCharacterSetChar chr = findChar(code);
		
		if(chr!=null) {
			chr.flags |= flags;
			return true;
		}

		return false;
	}

	private StdFISTfontCharacterSetChar getOrCreateChar(int code)
	{
		StdFISTfontCharacterSetChar chr = null;

		// A newly created table is empty, so the lookup is skipped.
		if(extraChars==null)
			extraChars = new IntObjFISThashtable();
		else
			chr = (StdFISTfontCharacterSetChar)extraChars.get(code);

		if(chr==null) {
			chr = new StdFISTfontCharacterSetChar();
			extraChars.put(code,chr);
		}
		
		return chr;
	}
	
	private StdFISTfontCharacterSetChar findChar(int code)
	{
		if(extraChars==null)
			return null;

		return (StdFISTfontCharacterSetChar)extraChars.get(code);
	}

	private String[] 					names = new String[256];
	private int[]						flagArray;
	private IntObjFISThashtable 		extraChars=null;
	private String						encodingName=null;
	private int							flags=0;
	private int							defaultCode=-1;
	private int[]						charMap=null;

	protected void dispose()
	{
		names = null;
		flagArray = null;
		
		if(extraChars!=null)
		{
			extraChars.clear();
			extraChars = null;
		}

		charMap = null;
		
		super.dispose();
	}
}
