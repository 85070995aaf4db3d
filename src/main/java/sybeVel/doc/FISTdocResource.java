package sybeVel.doc;

import sybeVel.FISTobj;

/**
 * resource associated with a doc frame or part
 */
public interface FISTdocResource extends FISTobj {

	/**
	 * apply
	 * 
	 * @param docs
	 *            docs to attach to
	 * @return true if applied
	 */
	public boolean applyTo(FISTdoc[] docs);

	/**
	 * get applicable doc names
	 * 
	 * @return names, or null
	 */
	public String[] getNames();

	/**
	 * attach to doc
	 * 
	 * @param doc
	 *            doc to attach to
	 */
	public void attach(FISTdoc doc);
}//end FISTdocResource
