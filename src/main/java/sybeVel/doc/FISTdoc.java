package sybeVel.doc;

import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;

import java.net.URL;

/**
 * frame to hold a doc
 */
public interface FISTdoc extends FISTobj {

	/**
	 * get value
	 * 
	 * @param name
	 *            prop name
	 * @return array of objects (must cast), or null
	 */
	public Object[] getValues(String name);

	/**
	 * get property names
	 * 
	 * @return array of property names, or null
	 */
	public String[] getPropertyNames();

	/**
	 * get properties
	 * 
	 * @return properties, or null
	 */
	public FISTpropsObj getProps();

	/**
	 * get a view
	 * 
	 * @param i
	 *            index
	 * @return view, or null
	 */
	public FISTdocView getView(int i);

	/**
	 * get view count
	 * 
	 * @return view count
	 */
	public int getViewCount();

	/**
	 * get a parts view
	 * 
	 * @param i
	 *            index
	 * @return part view, or null
	 */
	public FISTdocPartsView getPartsView(int i);

	/**
	 * get parts view count
	 * 
	 * @return part view count
	 */
	public int getPartsViewCount();

	/**
	 * get a part
	 * 
	 * @param i
	 *            index
	 * @return part, or null
	 */
	public FISTdocPart getPart(int i);

	/**
	 * get parts count
	 * 
	 * @return part count
	 */
	public int getPartCount();

	/**
	 * get doc key
	 * 
	 * @return doc key
	 */
	public String getKey();

	/**
	 * get URL
	 * 
	 * @return URL (may be null)
	 */
	public URL getUrl();

	/**
	 * get title
	 * 
	 * @return title (may be null)
	 */
	public String getTitle();

	/**
	 * get doc name
	 * 
	 * @return doc name (may be null)
	 */
	public String getDocName();
}//end FISTdoc
