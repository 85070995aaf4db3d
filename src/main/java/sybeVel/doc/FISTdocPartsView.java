package sybeVel.doc;

/**
 * view a compounded doc part
 */
public interface FISTdocPartsView extends FISTdocPart {

	/**
	 * get part placement
	 * 
	 * @param i
	 *            part index
	 * @return part's placement for FISTdocPartsView views
	 */
	public FISTdocViewPlacement getPlacement(int i);

	/**
	 * get a part
	 * 
	 * @param i
	 *            part index
	 * @return part
	 */
	public FISTdocPart getPart(int i);

	/**
	 * get part count
	 * 
	 * @return part count
	 */
	public int getPartCount();
}//end FISTdocPartsView
