package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;

import java.net.URL;

/**
 * holds a page view
 */
public interface FISTdocViewPage extends FISTobj {

	/**
	 * get props
	 * 
	 * @return props, or null
	 */
	public FISTpropsObj getProps();

	/**
	 * get property names
	 * 
	 * @return property names
	 */
	public String[] getPropertyNames();

	/**
	 * get resource names
	 * 
	 * @return resource names, or null
	 */
	public String[] getResourceNames();

	/**
	 * get page names
	 * 
	 * @return names
	 */
	public String[] getLabels();

	/**
	 * get part placement
	 * 
	 * @param i
	 *            part index
	 * @return part's placement, or null
	 */
	public FISTdocViewPlacement getPlacement(int i);

	/**
	 * get a part
	 * 
	 * @param i
	 *            part index
	 * @return part, or null
	 */
	public FISTdocPart getPart(int i);

	/**
	 * get part count
	 * 
	 * @return part count
	 */
	public int getPartCount();

	/**
	 * get clip state
	 * 
	 * @return true if the parts are clipped to the page size
	 */
	public boolean isClipped();

	/**
	 * get page size
	 * 
	 * @return page size
	 */
	public FISTdimension getSize();

	/**
	 * get page scale
	 * 
	 * @return page scale
	 */
	public double getScale();

	/**
	 * get URL
	 * 
	 * @return URL (or null)
	 */
	public URL getUrl();

	/**
	 * get page name
	 * 
	 * @return name (or null)
	 */
	public String getName();
	/**
	 * Returns the link that stands for the whole page, its only part when that part is a link, or
	 * null.
	 */
	public FISTdocLink getLink();
	/**
	 * Returns the action in the page's properties ("act"), or null.
	 */
	public sybeVel.FISTaction getAction();
}//end FISTdocViewPage
