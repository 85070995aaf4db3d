package sybeVel.doc;

/**
 * class to link to a target
 */
public interface FISTdocLink extends FISTdocPart {

	/**
	 * get target
	 * 
	 * @return target, if available
	 */
	public FISTdocPart getTarget();

	/**
	 * get target type
	 * 
	 * @return target type, if any
	 */
	public String getTargetType();

	/**
	 * get target name
	 * 
	 * @return target name, if any
	 */
	public String getTargetName();
}//end FISTdocLink
