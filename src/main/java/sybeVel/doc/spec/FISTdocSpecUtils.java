/*
 * Converts between loaded FISTdoc objects and the FISTdocSpec description of them, and walks a
 * spec's annotations. toSpec converts doc-level parts first and keeps them in a table keyed by the
 * part object. toViewSpec and toLinkedPageSpec then reuse those same spec objects wherever a page
 * shows a doc part, while each link gets a fresh FISTdocLinkSpec. findTarget goes the other way,
 * mapping a part or page spec back to the loaded object by its stored index, and loadDoc loads a
 * document from a spec's base URL. processAnnots hands every annotation of every doc part and page
 * to a processor.
 */
package sybeVel.doc.spec;

import sybeVel.FISTdimension;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTposition;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocLink;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewPlacement;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotProcessor;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class FISTdocSpecUtils
{
	public static void processAnnots (FISTdocSpec spec, FISTannotProcessor processor)
	{
		// Doc-level parts come first, then every page of every non-null view, in order.
		for (int i = 0; i < spec.getPartCount(); i++)
		{
			processViewableAnnots (spec.getPart (i), processor);
		}
		for (int i=0; i<spec.getViewCount(); i++)
		{
			FISTdocViewSpec view = spec.getView (i);
			if (view != null)
			{
				for (int page=0; page<view.getPageCount(); page++)
				{
					processViewableAnnots (view.getPage(page), processor);
				}
			}
		}
	}
	private static void processViewableAnnots (FISTdocViewableSpec viewable, FISTannotProcessor processor)
	{
		// Each element is cast to FISTannotElem, so the vector must hold only annotations. A null
		// vector means there is nothing to process.
		Vector annots = viewable.getAnnotations();
		if (annots == null)
		{
			return;
		}
		for (int i=0; i<annots.size(); i++)
		{
			processor.process ((FISTannotElem)annots.elementAt(i));
		}
	}
	public static Object findTarget (FISTdoc doc, FISTdocViewableSpec spec)
	{
		if (doc != null)
		{
			// Only part and page specs resolve; any other FISTdocViewableSpec subtype yields null.
			if (spec instanceof FISTdocPartSpec)
			{
				int index = ((FISTdocPartSpec)spec).getIndex();
				FISTdocPart part = doc.getPart (index);
				if (part != null)
				{
					return part;
				}
			}
			else if (spec instanceof FISTdocViewPageSpec)
			{
				int index = ((FISTdocViewPageSpec)spec).getIndex();
				FISTdocViewPage page = null;
				// Pages are looked up only in the first view, so a page spec taken from any later
				// view resolves against view 0 by its index.
				FISTdocView view = doc.getView (0);
				if (view != null)
				{
					page = view.getPage (index);
				}
				if (page != null)
				{
					return page;
				}

			}
		}
		return null;
	}
	public static FISTdoc loadDoc (FISTdocSpec spec, FISTmemoryPolicy policy, SharedFISTfonts fonts)
	{
		if (spec != null)
		{
			// Only the base URL is used: a null spec, or one with no base URL, loads nothing and
			// returns null.
			URL locator = spec.getBaseUrl();
			if (locator != null)
			{
				return FISTdocLoadUtils.loadDoc (locator, policy, fonts);
			}
		}
		return null;
	}

	/**
	 * The doc name becomes the spec uid. Parts and views keep their doc position as index,
	 * so gaps left by null entries are preserved. The finisher sees each part or page after its
	 * index is set.
	 */
	public static FISTdocSpec toSpec (FISTdoc doc, FISTdocSpecFinisher finisher)
	{
		if (doc == null)
		{
			return null;
		}
		FISTdocSpec  spec = new FISTdocSpec();
		String str = doc.getDocName();
		if (str != null)
		{
			spec.setUid(str);
		}
		str = doc.getTitle();
		if (str != null)
		{
			spec.setTitle(str);
		}
		URL locator = doc.getUrl();
		if (locator != null)
		{
			spec.setBaseUrl(locator);
		}

		// Maps each doc part object to its spec, so pages that place the same part share that one
		// spec. The table must be filled before the views are converted.
		Hashtable tb = new Hashtable();
		int i;
		for (i=0; i<doc.getPartCount(); i++)
		{
			FISTdocPart part = doc.getPart (i);
			if (part != null)
			{
				FISTdocPartSpec pspec = toPartSpec (part);
				pspec.setIndex (i);
				if (finisher != null)
				{
					finisher.finishPart (part, pspec);
				}
				spec.addPart (pspec);
				tb.put (part, pspec);
			}
		}
		for (i=0; i<doc.getViewCount(); i++)
		{
			FISTdocView view = doc.getView (i);
			if (view!= null)
			{
				// The view index is set after toViewSpec returns, while each page's index is set
				// inside it, before the finisher runs.
				FISTdocViewSpec vspec = toViewSpec (view, tb, finisher);
				vspec.setIndex (i);
				spec.addView (vspec);
			}
		}
		tb.clear();

		return spec;
	}
	public static FISTdocViewPageSpec toPageSpec (FISTdocViewPage page)
	{
		// Copies only page-level fields and leaves out parts, placements and index, unlike
		// toLinkedPageSpec. For example, a page with scale 0 leaves the spec's dpi at 0, which the
		// saver then omits.
		FISTdocViewPageSpec spec = new FISTdocViewPageSpec();
		String name = page.getName();
		if (name != null)
		{
			spec.setName (name);
		}
		URL locator = page.getUrl();
		if (locator != null)
		{
			spec.setUrl (locator);
		}
		double dpi = page.getScale();
		if (dpi > 0)
		{
			spec.setDpi (dpi);
		}
		FISTdimension size = page.getSize();
		if (size != null)
		{
			// The spec gets a new FISTdimension built from the page size, not the page's own
			// object.
			FISTdimension dim = new FISTdimension (size);
			spec.setDimension(dim);
		}
		return spec;
	}
	public static FISTdocPartSpec toPartSpec (FISTdocPart part)
	{
		FISTdocPartSpec spec = new FISTdocPartSpec();
		// The part's type string becomes the caption, which the saver writes under the key name;
		// no description is set.
		String type = part.getType();
		if (type != null)
		{
			spec.setCaption (type);
		}
		URL locator = part.getUrl();
		if (locator != null)
		{
			spec.setUrl (locator);
		}
		return spec;
	}
	private static FISTdocViewSpec toViewSpec (FISTdocView view, Hashtable tb, FISTdocSpecFinisher finisher)
	{
		FISTdocViewSpec spec = new FISTdocViewSpec();
		String name = view.getName();
		if (name != null)
		{
			spec.setName (name);
		}
		URL locator = view.getUrl();
		if (locator != null)
		{
			spec.setUrl (locator);
		}
		// A page's index is its position in the view, null slots included, so pages [A, null, C]
		// give specs with indexes 0 and 2.
		for (int i=0; i<view.getPageCount(); i++)
		{
			FISTdocViewPage page = view.getPage (i);
			if (page != null)
			{
				FISTdocViewPageSpec ppspec = toLinkedPageSpec (page, tb);
				ppspec.setIndex (i);
				if (finisher != null)
				{
					finisher.finishPage (page, ppspec);
				}
				spec.addPage (ppspec);
			}
		}
		return spec;
	}
	private static FISTdocViewPageSpec toLinkedPageSpec (FISTdocViewPage page, Hashtable tb)
	{
		FISTdocViewPageSpec spec = new FISTdocViewPageSpec();
		String name = page.getName();
		if (name != null)
		{
			spec.setName (name);
		}
		URL locator = page.getUrl();
		if (locator != null)
		{
			spec.setUrl (locator);
		}
		double dpi = page.getScale();
		if (dpi > 0)
		{
			spec.setDpi (dpi);
		}
		FISTdimension size = page.getSize();
		if (size != null)
		{
			FISTdimension dim = new FISTdimension (size);
			spec.setDimension(dim);
		}
		// Parts are appended in order, so null or unmatched parts are dropped and spec positions
		// can differ from i. The placement is read at the original i and added together with its
		// part, which keeps the pair aligned.
		for (int i=0; i<page.getPartCount(); i++)
		{
			FISTdocPart part = page.getPart (i);
			if (part != null)
			{
				FISTdocPartSpec pspec = null;
				// A link gets a new spec of its own. Any other part is kept only when the table
				// holds a spec for that same doc part; otherwise the part and its placement are
				// both dropped.
				if (part instanceof FISTdocLink)
				{
					FISTdocLinkSpec lspec = new FISTdocLinkSpec();
					lspec.setLabel (((FISTdocLink)part).getTargetName());
					lspec.setTarget (((FISTdocLink)part).getTargetType());
					pspec = lspec;
				}
				else
				{
					pspec = (FISTdocPartSpec) tb.get (part);
				}
				if (pspec != null)
				{
					FISTdocViewPlacementSpec pspec2 = null;
					FISTdocViewPlacement pln = page.getPlacement(i);
					if (pln != null)
					{
						pspec2 = toPlacementSpec (pln);
					}
					spec.addPart (pspec, pspec2);
				}
			}
		}
		return spec;
	}
	private static FISTdocViewPlacementSpec toPlacementSpec (FISTdocViewPlacement placement)
	{
		FISTdocViewPlacementSpec spec = new FISTdocViewPlacementSpec ();
		// Position and size objects are passed on as they are, unlike the page size, which
		// toLinkedPageSpec rebuilds.
		FISTposition pos = placement.getPosition();
		if (pos != null)
		{
			spec.setPosition (pos);
		}
		FISTdimension size = placement.getSize();
		if (size != null)
		{
			spec.setDimension (size);
		}
		// Rotation is always copied, but composite mode and opacity are copied only when
		// non-negative; otherwise the spec keeps its defaults of 0 and 1. For example, an opacity
		// of -1 leaves the spec at 1.
		int rot = placement.getRotation();
		spec.setRotation (rot);

		int cp = placement.getCompositeMode();
		if (cp >= 0)
		{
			spec.setCompositeMode (cp);
		}
		double op = placement.getOpacity();
		if (op >= 0)
		{
			spec.setOpacity (op);
		}
		Object content = placement.getContent();
		// Only String content becomes the layer name; any other content leaves the layer null.
		if (content != null && content instanceof String)
		{
			spec.setLayer ((String) content);
		}
		return spec;
	}
}
