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
	 * get opacity
	 * 
	 * @return opacity
	 */
	public double getOpacity();

	/**
	 * get composite mode
	 * 
	 * @return composite mode
	 */
	public int getCompositeMode();

	/**
	 * get rotation
	 * 
	 * @return rotation
	 */
	public int getRotation();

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
