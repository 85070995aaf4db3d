package sybeVel.doc;

/**
 * class to link to a target
 */
public interface FISTdocLinkable extends FISTdocLink {

	/**
	 * set target
	 * 
	 * @param target
	 *            set target
	 */
	public void setTarget(FISTdocPart target);
}//end FISTdocLinkable
