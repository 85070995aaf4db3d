/*
 * Adds nothing to FISTdocViewableSpec; both members only call the parent.
 */
package sybeVel.doc.spec;

public class FISTdocViewableCopySpec extends FISTdocViewableSpec
{
	public FISTdocViewableCopySpec()
	{
		super();
	}

	protected void dispose()
	{
		super.dispose();
	}
}
