/*
 * Serializes one or more FISTdocSpec trees into a CharFISTbuffer through a FISTsaver. The output
 * is a flat run of named records, each opened, filled with key/value saves and closed. toBuffer
 * wraps a single spec in an array, and writeSpecs writes one header record followed by one
 * document block per spec. writeSpec walks doc parts, views, pages and page parts, and hands each
 * part and page to writeViewable for display settings, annotations and flags. Nesting is shown by
 * paired BEGIN and END marker records that carry no fields. Optional fields are left out when
 * unset: null objects, negative indexes and dpi of 0 or below.
 */
package sybeVel.doc.spec;

import sybeVel.CharFISTbuffer;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.FISTsaver;
import sybeVel.StdFISTsaver;
import sybeVel.imaging.annot.FISTannotElem;

import java.net.URL;
import java.util.Vector;

public class FISTdocSpecSaver
{
	public FISTdocSpecSaver()
	{
	}

	public static CharFISTbuffer toBuffer(FISTdocSpec spec)
	{
		if (spec == null )
		{
			return null;
		}
		// A lone spec goes through the array path, so the header record is written once, the same
		// as for a batch of specs.
		FISTdocSpec specs[] = new FISTdocSpec[1];
		specs[0] = spec;
		return toBuffer(specs);
	}

	public static CharFISTbuffer toBuffer(FISTdocSpec specs[])
	{
		CharFISTbuffer ret = null;
		if (specs == null)
		{
			return null;
		}
		StdFISTsaver saver = new StdFISTsaver();
		writeSpecs(saver, specs);
		// The buffer is taken only after finish, once every record has been written.
		saver.finish();
		ret = saver.getBuffer();
		return ret;
	}
	protected static void writeSpecs(FISTsaver saver, FISTdocSpec specs[])
	{
		// This field-less header record is written once per call, ahead of all document blocks.
		saver.open("NetBrandStdDocview1.0");
		saver.close();
		// A null array element reaches writeSpec, which calls getUid on it, so every element must
		// be non-null.
		for (int i = 0; i < specs.length; i++)
		{
			writeSpec(saver, specs[i]);
		}
	}
	protected static void writeSpec(FISTsaver saver, FISTdocSpec spec)
	{
		// The document header carries the uid, the title under the key name, and the base URL;
		// each is omitted when null.
		saver.open("BEGINDOC");
		String str_val = spec.getUid();
		if (str_val != null)
		{
			saver.save("uid", null, str_val);
		}
		str_val = spec.getTitle();
		if (str_val != null)
		{
			saver.save("name", null, str_val);
		}
		URL url_val = spec.getBaseUrl();
		if (url_val != null)
		{
			saver.save("url", null, url_val);
		}
		saver.close();

		// A null part slot produces no output. The part's own index is written, not the loop
		// counter, so a spec built by toSpec keeps its document positions.
		for(int i = 0; i < spec.getPartCount(); i++)
		{
			FISTdocPartSpec part = spec.getPart(i);
			if (part == null)
			{
				continue;
			}
			saver.open("BEGINDOCPART");
			int int_val = part.getIndex();
			if (int_val >= 0)
			{
				saver.save("index", null, int_val);
			}
			str_val = part.getDescription();
			if (str_val != null)
			{
				saver.save("type", null, str_val);
			}
			str_val = part.getCaption();
			if (str_val != null)
			{
				saver.save("name", null, str_val);
			}
			url_val = part.getUrl();
			if (url_val != null)
			{
				saver.save("url", null, url_val);
			}
			saver.close();
			// Display settings and annotations sit between the part's BEGINDOCPART record and its
			// ENDDOCPART marker.
			writeViewable(part, saver);
			saver.open("ENDDOCPART");
			saver.close();
		}

		for (int i = 0; i < spec.getViewCount(); i++)
		{
			FISTdocViewSpec view = spec.getView(i);
			if (view == null)
			{
				continue;
			}
			saver.open("BEGINDOCVIEW");
			int int_val = view.getIndex();
			if (int_val >= 0)
			{
				saver.save("index", null, int_val);
			}
			str_val = view.getName();
			if (str_val != null)
			{
				saver.save("name", null, str_val);
			}
			url_val = view.getUrl();
			if (url_val != null)
			{
				saver.save("url", null, url_val);
			}
			saver.close();

			// Each page's parts follow its BEGINPAGE record, then come its viewable block and then
			// ENDPAGE.
			for (int j = 0; j < view.getPageCount(); j++)
			{
				FISTdocViewPageSpec page = view.getPage(j);
				if (page == null)
				{
					continue;
				}
				saver.open("BEGINPAGE");
				int_val = page.getIndex();
				if (int_val >= 0)
				{
					saver.save("index", null, int_val);
				}
				str_val = page.getName();
				if (str_val != null)
				{
					saver.save("name", null, str_val);
				}
				url_val = page.getUrl();
				if (url_val != null)
				{
					saver.save("url", null, url_val);
				}
				double dbl_val = page.getDpi();
				// dpi defaults to 0 in FISTdocViewPageSpec, so an unset dpi is never written.
				if (dbl_val > 0)
				{
					saver.save("dpi", null, dbl_val);
				}
				FISTdimension dim_val = page.getDimension();
				if (dim_val  != null)
				{
					saver.save("dim", null, dim_val);
				}
				saver.close();

				for (int k = 0; k < page.getPartCount(); k++)
				{
					FISTdocPartSpec pagePart = page.getPart(k);
					if (pagePart == null)
					{
						continue;
					}
					// Link specs carry the same part fields plus two extra keys, and their record
					// is named LINK instead of PART.
					boolean isLink = (pagePart instanceof FISTdocLinkSpec);
					saver.open (isLink ? "LINK" : "PART");
					int_val = pagePart.getIndex();
					if (int_val >= 0)
					{
						saver.save("index", null, int_val);
					}
					str_val = pagePart.getDescription();
					if (str_val != null)
					{
						saver.save("type", null, str_val);
					}
					str_val = pagePart.getCaption();
					if (str_val != null)
					{
						saver.save("name", null, str_val);
					}
					url_val = pagePart.getUrl();
					if (url_val != null)
					{
						saver.save("url", null, url_val);
					}
					if (isLink)
					{
						str_val = ((FISTdocLinkSpec)pagePart).getLabel();
						if (str_val != null)
						{
							saver.save("ref_type", null, str_val);
						}
						str_val = ((FISTdocLinkSpec)pagePart).getTarget();
						if (str_val != null)
						{
							saver.save("ref_name", null, str_val);
						}
					}
					// Placements live in a vector parallel to the parts, so placement k pairs with
					// part k; a null placement adds no PLACEMENT record.
					FISTdocViewPlacementSpec placement = page.getPlacement(k);
					if (placement != null)
					{
						saver.open("PLACEMENT");
						FISTposition pos_val = placement.getPosition();
						if (pos_val != null)
						{
							saver.save("pos", null, pos_val);
						}
						dim_val = placement.getDimension();
						if (dim_val != null)
						{
							saver.save("dim", null, dim_val);
						}
						int_val = placement.getRotation();
						// Rotation and composite mode default to 0 and opacity to 1 in the
						// placement spec, so these tests drop only negative values.
						if (int_val >= 0)
						{
							saver.save("rot", null, int_val);
						}
						int_val = placement.getCompositeMode();
						if (int_val >= 0)
						{
							saver.save("composite_mode", null, int_val);
						}
						dbl_val = placement.getOpacity();
						if (dbl_val >= 0)
						{
							saver.save("composite_opacity", null, dbl_val);
						}
						str_val = placement.getLayer();
						if (str_val != null)
						{
							saver.save("layer", null, str_val);
						}
					}
					saver.close();
				}
				writeViewable(page, saver);
				saver.open("ENDPAGE");
				saver.close();
			}
			saver.open("ENDDOCVIEW");
			saver.close();
		}
		saver.open("ENDDOC");
		saver.close();
	}
	private static void writeViewable(FISTdocViewableSpec viewable, FISTsaver saver)
	{
		saver.open("VIEW");
		// Unlike the spec fields, these six values are written every time, even when they hold
		// their defaults.
		saver.save("flip_h", null, viewable.isFlipH());
		saver.save("flip_v", null, viewable.isFlipV());
		saver.save("rot", null, viewable.getRotation());
		saver.save("invert", null, viewable.isInvert());
		saver.save("brightness", null, viewable.getBrightness());
		saver.save("contrast", null, viewable.getContrast());
		saver.close();

		// A null vector writes no annotation block, but an empty non-null vector still writes the
		// BEGINANNOTS/ENDANNOTS pair. Entries that are null or not FISTannotElem are skipped, and
		// each annotation writes its own records.
		Vector annot_vec = viewable.getAnnotations();
		if (annot_vec != null)
		{
			saver.open("BEGINANNOTS");
			saver.close();
			for (int i = 0; i < annot_vec.size(); i++)
			{
				Object obj = annot_vec.elementAt(i);
				if (obj == null || !(obj instanceof FISTannotElem))
				{
					continue;
				}
				((FISTannotElem)obj).save(saver);
			}
			saver.open("ENDANNOTS");
			saver.close();
		}

		saver.open("SEQUENCE");
		// The global page number is written for every viewable, in its own SEQUENCE record.
		saver.save("global_index", null, viewable.getPageNumber());
		saver.close();

		// Each flag that is true adds one field-less marker record, and a false flag writes
		// nothing.
		if (viewable.isAutoRotate())
		{
			saver.open("HIDDEN");
			saver.close();
		}
		if (viewable.isFitToPage())
		{
			saver.open("DELETED");
			saver.close();
		}
		if (viewable.isBookmarked())
		{
			saver.open("BOOKMARKED");
			saver.close();
		}
	}
}
