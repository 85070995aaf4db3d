package sybeVel.doc;

import sybeVel.FISTobj;

/**
 * holds a group of docs
 */
public interface FISTdocGroup extends FISTobj {

	/**
	 * get hide doc names state
	 * 
	 * @return true if the doc names are hidden
	 */
	public boolean isHideDocNames();

	/**
	 * get group name
	 * 
	 * @return group name
	 */
	public String getGroupName();
}//end FISTdocGroup
