/*
 * Docview tool that applies one rotation to a whole document. It reads the rotation of the current
 * page, or if there is none the current part, and passes it through the adjustRotation hook. It
 * then writes the result to every page of every view, or to every part, and applies the spec back
 * to the client. It is enabled only when the client has a current document and its layout mode is
 * 0.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;

public class BaseRotDocAwtFISTbean
	extends BaseDocviewToolAwtFISTbean
{
	//##################################################################
	//# BaseDocviewToolAwtFISTbean overrides
	//##################################################################

	protected void writeToDocviewClient( DocviewFISTclient tclient )
	{
		FISTdoc tdoc = tclient.getCurrentDoc();
		// Without a current document, or a spec for it, nothing is written or applied.
		if (tdoc == null)
			return;

		FISTdocSpec spec = tclient.getSpecFor(tdoc);
		if (spec == null)
			return;

		int rotation = 0;
		FISTdocViewPage page = tclient.getCurrentPage();
		FISTdocViewableSpec part = tclient.getCurrentPartSpec();
		// A current page takes priority, and its rotation is read from the current page spec
		// rather than from the page object.
		if (page != null)
			rotation = tclient.getCurrentPageSpec().getRotation();
		else if (part != null)
			rotation = part.getRotation();

		// The base hook returns the value unchanged; a subclass that adds 90 would turn a page at
		// 90 into 180 on all pages.
		rotation = adjustRotation(rotation);

		// When neither a page nor a part is current, no rotation is changed but the spec is still
		// applied.
		if (page != null)
		{
			for (int v = 0; v < spec.getViewCount(); v++)
			{
				FISTdocViewSpec view = spec.getView(v);
				for (int p = 0; p < view.getPageCount(); p++)
					view.getPage(p).setRotation(rotation);
			}
		}
		else if (part != null)
		{
			for (int i = 0; i < spec.getPartCount(); i++)
				spec.getPart(i).setRotation(rotation);
		}

		tclient.applySpec(tdoc,spec);
	}

	protected boolean isEnabledForDocviewClient( DocviewFISTclient tclient )
	{
		return (tclient.hasCurrentDoc() && (tclient.getLayoutMode() == 0));
	}

	//##################################################################
	//# Subclass hooks
	//##################################################################

	protected int adjustRotation( int rotation )
	{
		return rotation;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseRotDocAwtFISTbean()
	{
		super();
	}
}
