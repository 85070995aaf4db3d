package sybeVel.doc;

import sybeVel.FISTobj;

import java.net.URL;

/**
 * holds a doc view
 */
public interface FISTdocView extends FISTobj {

	/**
	 * get a page view
	 * 
	 * @param i
	 *            page index
	 * @return page view
	 */
	public FISTdocViewPage getPage(int i);

	/**
	 * get page count
	 * 
	 * @return page count
	 */
	public int getPageCount();

	/**
	 * get URL
	 * 
	 * @return URL (or null)
	 */
	public URL getUrl();

	/**
	 * get view name
	 * 
	 * @return view name
	 */
	public String getName();
}//end FISTdocView
