package sybeVel.doc;

import sybeVel.BaseFISTprops;
import sybeVel.FISTpropsObj;

/**
 * useful document properties hierarchy
 */
public class FISTdocProps extends BaseFISTprops {

	/**
	 * get a named child doc prop
	 * 
	 * @param name
	 *            property name
	 * @return property if available else null
	 */
	public FISTdocProps getDocProps(String name) {
		// Throws ClassCastException if the child is not a FISTdocProps; the same holds for
		// findDocProps and getChildDocProps.
		return (FISTdocProps) getChild(name);
	}//end getDocProps

	/**
	 * search for a named doc prop sub-tree
	 * 
	 * @param name
	 *            property name
	 * @return found property if available else null
	 */
	public FISTdocProps findDocProps(String name) {
		return (FISTdocProps) getSubtree(name);
	}//end findDocProps

	/**
	 * get a doc child props
	 * 
	 * @param name
	 *            prop name
	 * @return child props
	 */
	protected FISTdocProps getChildDocProps(String name) {
		return (FISTdocProps) getOrCreateChild(name);
	}//end getChildDocProps

	/**
	 * new properties object for a copy calling class
	 * 
	 * @param props
	 *            props to copy
	 * @return new properties object
	 */
	protected BaseFISTprops newCopy(FISTpropsObj props) {
		// props must be a FISTdocProps, or the cast throws ClassCastException.
		return new FISTdocProps((FISTdocProps) props);
	}//end newCopy

	/**
	 * new properties object for a calling class
	 * 
	 * @return new doc properties object
	 */
	protected BaseFISTprops newProps() {
		// Overridden to return FISTdocProps instead of the base type.
		return new FISTdocProps();
	}//end newProps

	/**
	 * constructors
	 */
	public FISTdocProps(FISTdocProps props) {
		super(props);
	}//end FISTdocProps

	public FISTdocProps() {
	}//end FISTdocProps

}//end FISTdocProps
