package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTobj;
import sybeVel.FISTposition;

/**
 * holds details for placing a part in a FISTdocPartsView view
 */
public interface FISTdocViewPlacement extends FISTobj {

	/**
	 * get contents
	 */
	public Object getContent();

	/**
	 * get rotation
	 * 
	 * @return rotation
	 */
	public double getRotation();

	/**
	 * get column
	 * 
	 * @return column
	 */
	public int getColumn();

	/**
	 * get row
	 * 
	 * @return row
	 */
	public int getRow();

	/**
	 * get size
	 * 
	 * @return size
	 */
	public FISTdimension getSize();

	/**
	 * get position
	 * 
	 * @return position
	 */
	public FISTposition getPosition();
}//end FISTdocViewPlacement
