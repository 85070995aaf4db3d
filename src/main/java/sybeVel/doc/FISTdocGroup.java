package sybeVel.doc;

import sybeVel.FISTobj;

/**
 * holds a group of docs
 */
public interface FISTdocGroup extends FISTobj {

	/**
	 * get expanded state
	 * 
	 * @return true if expanded
	 */
	public boolean isExpanded();

	/**
	 * get group name
	 * 
	 * @return group name
	 */
	public String getGroupName();
}//end FISTdocGroup
