/*
 * Per-variable record: the beans supplying it, the beans receiving it, and its fallback default.
 */
package sybeVel.beans;

import java.util.Vector;

class FISTbeanUtilsAutoTypeRec
{
	FISTbeanUtilsAutoTypeRec()
	{
		super();
		
		default_obj = null;
		masters = new Vector();
		slaves = new Vector();
	}
	
	Vector slaves;
	
	Vector masters;
	
	Object default_obj;
	
	String auto_type;
}
