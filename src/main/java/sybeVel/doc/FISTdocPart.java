package sybeVel.doc;

import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;

import java.net.URL;

/**
 * holds a doc part
 */
public interface FISTdocPart extends FISTobj {

	/**
	 * get props
	 * 
	 * @return props (if any, else null)
	 */
	public FISTpropsObj getProps();

	/**
	 * get attribute names
	 * 
	 * @return attribute names (or null)
	 */
	public String[] getAttributeNames();

	/**
	 * get resource names
	 * 
	 * @return resource names (or null)
	 */
	public String[] getResourceNames();

	/**
	 * get keys
	 * 
	 * @return keys
	 */
	public String[] getKeys();

	/**
	 * get URL
	 * 
	 * @return URL (or null)
	 */
	public URL getUrl();

	/**
	 * get part type
	 * 
	 * @return part type
	 */
	public String getType();

	/**
	 * get name
	 * 
	 * @return part name
	 */
	public String getName();
	/**
	 * Returns the number of pages this part holds: one.
	 */
	public int getNumPages();
	/**
	 * Returns the link this part is, or null.
	 */
	public FISTdocLink getLink();
	/**
	 * Returns the action in the part's properties ("act"), or null.
	 */
	public sybeVel.FISTaction getAction();
}//end FISTdocPart
