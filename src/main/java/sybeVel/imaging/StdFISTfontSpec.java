package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.IntObjFISThashtable;

import java.util.Hashtable;

/** An implementation of FISTfontSpec.
	*/
public class StdFISTfontSpec
	extends BaseFISTimaging
	implements FISTfontSpec
{
	/** Returns the size, or -1 if none
		specified.
		*/
	public double getSize()
	{
		return size;
	}

	/** @see FISTfontSpec.*/
	public double getSpacing()
	{
		return spacing;
	}

	/** @see FISTfontSpec.*/
	public FISTfontCharacterSet getCharacterSet()
	{
		return charSet;
	}

	/** @see FISTfontSpec.*/
	public FISTcharEncoding getEncoding()
	{
		return encoding;
	}

	/** @see FISTfontSpec.*/
	public String getStringValue(String attrName)
	{
		// No string attributes are kept; always null.
		return null;
	}

	/** @see FISTfontSpec.*/
	public double getKnownValue(int knownAttrName)
	{
		Object n;
		
		if(numericValues!=null) {
			n = numericValues.get(knownAttrName);
			// A missing entry or a non-number gives -1, so a stored -1 cannot be told apart from
			// an unset value.
			if(n instanceof Number)
				return ((Number)n).doubleValue();
		}
		
		return -1.0;
	}
	
	/** @see FISTfontSpec.*/
	public double getNamedValue(String attrName)
	{
		Object n;
		
		if(namedValues!=null) {
			n = namedValues.get(attrName);
			if(n instanceof Number)
				return ((Number)n).doubleValue();
		}
		
		return -1.0;
	}

	/** @see FISTfontSpec.*/
	public double getCharValue(double chrCode)
	{
		// No per-char values are kept; always -1.
		return -1.0;
	}
	
	/** Sets the value of a known attribute.
		*/
	public void setKnownValue(int knownAttrName, double value)
	{
		if(numericValues==null)
			numericValues = new IntObjFISThashtable();
			
		// Values are boxed as Double so the getters find a Number.
		numericValues.put(knownAttrName,new Double(value));
	}

	/** Sets the value of a named attribute.
		*/
	public void setNamedValue(String attrName, double value)
	{
		if(namedValues==null)
			namedValues = new Hashtable();
			
		namedValues.put(attrName,new Double(value));
	}

	/** Sets the size.
		*/
	public void setSize(double size)
	{
		this.size = size;
	}

	/** Sets the spacing.
		*/
	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	/** Sets the character encoding to use.
		*/
	public void setEncoding(FISTcharEncoding encoding)
	{
		this.encoding = encoding;
		reference(encoding);
	}

	/**
	 * -1 means not specified for both spacing and size.
	 */
	private double spacing=-1.0, size=-1.0;
	private Hashtable namedValues=null;
	private IntObjFISThashtable numericValues=null;
	private FISTcharEncoding encoding=null;
	private FISTfontCharacterSet charSet;
	
	public StdFISTfontSpec(FISTfontCharacterSet cs)
	{
		charSet = cs;
	}
	
	protected void dispose()
	{
		charSet = null;
		encoding = null;
		
		if(namedValues!=null) {
			namedValues.clear();
			namedValues = null;
		}
		
		if(numericValues!=null) {
			numericValues.clear();
			numericValues = null;
		}
		
		super.dispose();
	}
}
