package sybeVel.beans;

/**
 * Interface required for FIST "beans"
 */
public interface FISTbean
{

	/**
	 * A bean whose getValue is non-null for an auto type when registered supplies that type;
	 * otherwise it receives it. On equal distanceTo results, the earlier supplier wins.
	 */
	void release();

	/**
	 * Called by the FIST Bean Utilities when a global value is set.
	 */
	void onValueChanged();

	/**
	 * Should set the value for a given named variable. 
	 * This is called by the FIST Bean Utilities to pass a 
	 * correctly assigned value to this bean.
	 */
	void setValue( String autoType, Object value );

	/**
	 * Should return the distance to the given bean, or a negative
	 * value if the given bean may not supply values to this one.
	 * The nearest bean supplies the value.
	 */
	int distanceTo( FISTbean tbean );

	/**
	 * Should return the value currently assigned to the given named 
	 * variable. This is called by the FIST Bean Utilities when looking 
	 * for a suitable value to assign to another bean.
	 */
	Object getValue( String autoType );

	/**
	 * Should return a list of variables used or managed by this bean.
	 */
	String[] getAutoTypes();
}
