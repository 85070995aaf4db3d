/*
 * Builds document specifications from a stream of keyed events pushed by a FISTloader, which the
 * constructor starts by calling load on itself. Marker keys sent to putEmpty open and close the
 * nested structure: a document, then a doc part or a doc view, a view's pages, a page's nested
 * parts or links with their placement, and view, sequence and annotation sections. Typed put calls
 * store a value on the innermost open object, and finish closes one section per call. Completed
 * documents are queued and handed out by takeDocSpecs. All events are ignored until a specific
 * header key arrives.
 */
package sybeVel.doc.spec;

import sybeVel.CharFISTreader;
import sybeVel.FISTaction;
import sybeVel.FISTdimension;
import sybeVel.FISTloader;
import sybeVel.FISTloaderDest;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTloader;
import sybeVel.imaging.annot.FISTannotElem;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class FISTdocSpecLoader implements FISTloaderDest {

	public void start() {
		if (!started) return;
	}

	public void finish() {
		// Closes only the innermost open section per call, tested in this order: annotation item,
		// part view, part sequence, nested part, page view, page sequence.
		if (!started) return;
		if (annotTarget != null) {
			/* end annot item */
			annotTarget = null;
		}
		else
		if (partView) {
			/* end view section */
			partView = false;
		}
		else
		if (partSequence) {
			/* end seq section */
			partSequence = false;
		}
		else
		if (inPart) {
			/* end nested part */
			if (index >= 0 || type != null || name != null || url != null) {
				// A pending part is emitted only if index, type, name or url was set; index -1
				// means unset. For example, a LINK carrying only ref_name is dropped.
				FISTdocPartSpec base = null;
				if (link) base = new FISTdocLinkSpec();
				else      base = new FISTdocPartSpec();
				if (index >= 0) base.setIndex(index);
				if (type  != null) base.setDescription(type);
				if (name  != null) base.setCaption(name);
				if (url   != null) base.setUrl(url);
				if (link) {
					FISTdocLinkSpec outPart = (FISTdocLinkSpec) base;
					if (refType != null) outPart.setLabel(refType);
					if (refName != null) outPart.setTarget(refName);
				}
				// placement is null here unless a PLACEMENT marker came inside this part.
				pageSpec.addPart(base, placement);
			}
			// Clearing these sends later put calls back to the page itself.
			placement = null;
			inPart = false;
		}
		else
		if (pageView) {
			/* end view section */
			pageView = false;
		}
		else
		if (pageSequence) {
			/* end seq section */
			pageSequence = false;
		}
	}

	public void flush() {
	}

	/**
	 * Byte data is stored only on an open annotation item; otherwise it is ignored.
	 */
	public void put(String key, String[] resource, byte[] thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	public void put(String key, String[] resource, File thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	/**
	 * A url goes to the innermost open target: annotation item, pending nested part, doc part,
	 * page, view, and finally the document as its base URL.
	 */
	public void put(String key, String[] resource, URL thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		if (inPart) {
			if (key.equals("url")) url = thing;
		}
		else
		if (partSpec != null) {
			if (key.equals("url")) partSpec.setUrl(thing);
		}
		else
		{
			FISTdocViewPageSpec pageSpec = this.pageSpec;
			if (pageSpec != null) {
				if (key.equals("url")) pageSpec.setUrl(thing);
			}
			else
			{
				FISTdocViewSpec viewSpec = this.viewSpec;
				if (viewSpec != null) {
					if (key.equals("url")) viewSpec.setUrl(thing);
				}
				else
				{
					FISTdocSpec docSpec = this.docSpec;
					if (docSpec != null) {
						if (key.equals("url")) docSpec.setBaseUrl(thing);
					}
				}
			}
		}
	}

	public void put(String key, String[] resource, Date thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	public void put(String key, String[] resource, FISTaction thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	/**
	 * A "dim" goes to the pending placement if there is one, otherwise to the open page.
	 */
	public void put(String key, String[] resource, FISTdimension thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		{
			FISTdocViewPlacementSpec placement = this.placement;
			if (placement != null) {
				if (key.equals("dim")) placement.setDimension(thing);
			}
			else
			{
				FISTdocViewPageSpec pageSpec = this.pageSpec;
				if (pageSpec != null) {
					if (key.equals("dim")) pageSpec.setDimension(thing);
				}
			}
		}
	}

	public void put(String key, String[] resource, FISTposition thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		{
			FISTdocViewPlacementSpec placement = this.placement;
			if (placement != null) {
				if (key.equals("pos")) placement.setPosition(thing);
			}
		}
	}

	public void put(String key, String[] resource, short[] thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	public void put(String key, String[] resource, int[] thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	/**
	 * composite_opacity applies only to a placement, and dpi applies only to a page when no
	 * placement is pending.
	 */
	public void put(String key, String[] resource, double thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		{
			FISTdocViewPlacementSpec placement = this.placement;
			if (placement != null) {
				if (key.equals("composite_opacity")) placement.setOpacity(thing);
			}
			else
			{
				FISTdocViewPageSpec pageSpec = this.pageSpec;
				if (pageSpec != null) {
					if (key.equals("dpi")) pageSpec.setDpi(thing);
				}
			}
		}
	}

	public void put(String key, String[] resource, long thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
	}

	/**
	 * Routing example: "rot" inside a part's VIEW section sets the part's rotation, and inside a
	 * page VIEW it sets the page rotation; outside VIEW and SEQUENCE sections only "index" is
	 * accepted.
	 */
	public void put(String key, String[] resource, int thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		{
			FISTdocViewPlacementSpec placement = this.placement;
			if (placement != null) {
				if (key.equals("rot")) placement.setRotation(thing);
				else
				if (key.equals("composite_mode")) placement.setCompositeMode(thing);
			}
			else
			if (inPart) {
				// Held in a field until finish builds the nested part.
				if (key.equals("index")) index = thing;
			}
			else
			if (partSpec != null) {
				if (key.equals("index")) partSpec.setIndex(thing);
				else
				if (partView) {
					if (key.equals("rot")) partSpec.setRotation(thing);
					else
					if (key.equals("brightness")) partSpec.setBrightness(thing);
					else
					if (key.equals("contrast")) partSpec.setContrast(thing);
				}
				else
				if (partSequence) {
					// Inside a SEQUENCE section, global_index becomes the page number.
					if (key.equals("global_index")) partSpec.setPageNumber(thing);
				}
			}
			else
			{
				FISTdocViewPageSpec pageSpec = this.pageSpec;
				if (pageSpec != null) {
					if (key.equals("index")) pageSpec.setIndex(thing);
					else
					if (pageView) {
						if (key.equals("rot")) pageSpec.setRotation(thing);
						else
						if (key.equals("brightness")) pageSpec.setBrightness(thing);
						else
						if (key.equals("contrast")) pageSpec.setContrast(thing);
					}
					else
					if (pageSequence) {
						if (key.equals("global_index")) pageSpec.setPageNumber(thing);
					}
				}
				else
				{
					FISTdocViewSpec viewSpec = this.viewSpec;
					if (viewSpec != null) {
						// A view takes only its index, and only when no page is open inside it.
						if (key.equals("index")) viewSpec.setIndex(thing);
					}
				}
			}
		}
	}

	/**
	 * Flip and invert flags count only inside a VIEW section of a doc part or a page.
	 */
	public void put(String key, String[] resource, boolean thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		if (partSpec != null) {
			if (partView) {
				if (key.equals("flip_h")) partSpec.setFlipH(thing);
				else
				if (key.equals("flip_v")) partSpec.setFlipV(thing);
				else
				if (key.equals("invert")) partSpec.setInvert(thing);
			}
		}
		else
		{
			FISTdocViewPageSpec pageSpec = this.pageSpec;
			if (pageSpec != null) {
				if (pageView) {
					if (key.equals("flip_h")) pageSpec.setFlipH(thing);
					else
					if (key.equals("flip_v")) pageSpec.setFlipV(thing);
					else
					if (key.equals("invert")) pageSpec.setInvert(thing);
				}
			}
		}
	}

	public void put(String key, String[] resource, String thing) {
		if (!started) return;
		if (annotTarget != null) annotTarget.putValue(key, resource, thing);
		else
		{
			FISTdocViewPlacementSpec placement = this.placement;
			if (placement != null) {
				if (key.equals("layer")) placement.setLayer(thing);
			}
			else
			if (inPart) {
				// ref_type and ref_name are applied at finish only when the pending entry was
				// opened by LINK.
				if (key.equals("type")) type = thing;
				else
				if (key.equals("name")) name = thing;
				else
				if (key.equals("ref_type")) refType = thing;
				else
				if (key.equals("ref_name")) refName = thing;
			}
			else
			if (partSpec != null) {
				if (key.equals("type")) partSpec.setDescription(thing);
				else
				if (key.equals("name")) partSpec.setCaption(thing);
			}
			else
			{
				FISTdocViewPageSpec pageSpec = this.pageSpec;
				if (pageSpec != null) {
					if (key.equals("name")) pageSpec.setName(thing);
				}
				else
				{
					FISTdocViewSpec viewSpec = this.viewSpec;
					if (viewSpec != null) {
						if (key.equals("name")) viewSpec.setName(thing);
					}
					else
					{
						FISTdocSpec docSpec = this.docSpec;
						if (docSpec != null) {
							// At document level, "name" becomes the title.
							if (key.equals("uid")) docSpec.setUid(thing);
							else
							if (key.equals("name")) docSpec.setTitle(thing);
						}
					}
				}
			}
		}
	}

	public void putEmpty(String key, String[] resource) {
		// Before the header key, every event is dropped, and the put methods check the same flag.
		if (!started) {
			if (key.equals("NetBrandStdDocview1.0")) started = true;
			return;
		}
		FISTdocSpec docSpec = this.docSpec;
		if (docSpec == null) {
			// Until BEGINDOC, other markers are ignored.
			if (key.equals("BEGINDOC")) {
				docSpec = new FISTdocSpec();
				this.docSpec = docSpec;
			}
		}
		else
		if (key.equals("ENDDOC")) {
			/* save doc spec */
			if (docSpecs == null) docSpecs = new Vector();
			docSpecs.addElement(docSpec);
			this.docSpec = null;
		}
		else
		{
			FISTdocPartSpec partSpec = this.partSpec;
			if (partSpec != null) {
				if (key.equals("ENDDOCPART")) {
					/* add doc part spec */
					docSpec.addPart(partSpec);
					this.partSpec = null;
				}
				else
				if (!partView) {
					// In an annotation block, a marker is a true property of the open annotation
					// item. Otherwise ENDANNOTS closes the block, and any other key is passed to
					// LocalFISTenvironment.instantiate.
					if (partAnnots) {
						FISTpropsObj annotTarget = this.annotTarget;
						if (annotTarget != null) {
							annotTarget.putValue(key, resource, true);
						}
						else
						if (key.equals("ENDANNOTS")) {
							partAnnots = false;
						}
						else
						{
							Object thing = LocalFISTenvironment.instantiate(key);
							// Keys that instantiate to nothing or to a non-annotation object are
							// skipped silently.
							if (thing != null && (thing instanceof FISTannotElem)) {
								FISTannotElem elemTarget = (FISTannotElem) thing;
								partSpec.addAnnotation(elemTarget);
								if (elemTarget instanceof FISTpropsObj) {
									// An annotation that also takes properties becomes the target
									// of all put calls until finish closes it.
									this.annotTarget = (FISTpropsObj) elemTarget;
								}
							}
						}
					}
					else
					if (!partSequence) {
						if (key.equals("VIEW")) partView = true;
						else
						if (key.equals("BEGINANNOTS")) partAnnots = true;
						else
						if (key.equals("SEQUENCE")) partSequence = true;
						else
						if (key.equals("HIDDEN")) partSpec.setAutoRotate(true);
						else
						if (key.equals("DELETED")) partSpec.setFitToPage(true);
						else
						if (key.equals("BOOKMARKED")) partSpec.setBookmarked(true);
					}
				}
			}
			else
			{
				FISTdocViewSpec viewSpec = this.viewSpec;
				if (viewSpec != null) {
					if (key.equals("ENDDOCVIEW")) {
						/* add doc view spec */
						docSpec.addView(viewSpec);
						this.viewSpec = null;
					}
					else
					{
						FISTdocViewPageSpec pageSpec = this.pageSpec;
						if (pageSpec != null) {
							if (key.equals("ENDPAGE")) {
								/* add page view spec */
								viewSpec.addPage(pageSpec);
								this.pageSpec = null;
							}
							else
							if (inPart) {
								if (key.equals("PLACEMENT")) {
									placement = new FISTdocViewPlacementSpec();
								}
							}
							else
							if (!pageView) {
								if (pageAnnots) {
									FISTpropsObj annotTarget = this.annotTarget;
									if (annotTarget != null) {
										annotTarget.putValue(key, resource, true);
									}
									else
									if (key.equals("ENDANNOTS")) {
										pageAnnots = false;
									}
									else
									{
										Object thing = LocalFISTenvironment.instantiate(key);
										if (thing != null && (thing instanceof FISTannotElem)) {
											FISTannotElem elemTarget = (FISTannotElem) thing;
											pageSpec.addAnnotation(elemTarget);
											if (elemTarget instanceof FISTpropsObj) {
												this.annotTarget = (FISTpropsObj) elemTarget;
											}
										}
									}
								}
								else
								if (!pageSequence) {
									// Resets all pending fields, so nothing from a previous PART
									// or LINK carries over.
									if (key.equals("PART") || key.equals("LINK")) {
										inPart = true;
										link = key.equals("LINK");
										index = -1;
										type  = null;
										name  = null;
										url   = null;
										placement = null;
										refType = null;
										refName = null;
									}
									else
									if (key.equals("VIEW")) pageView = true;
									else
									if (key.equals("BEGINANNOTS")) pageAnnots = true;
									else
									if (key.equals("SEQUENCE")) pageSequence = true;
									else
									if (key.equals("HIDDEN")) pageSpec.setAutoRotate(true);
									else
									if (key.equals("DELETED")) pageSpec.setFitToPage(true);
									else
									if (key.equals("BOOKMARKED")) pageSpec.setBookmarked(true);
								}
							}
						}
						else
						if (key.equals("BEGINPAGE")) {
							pageSpec = new FISTdocViewPageSpec();
							this.pageSpec = pageSpec;
						}
					}
				}
				else
				{
					// Parts and views open only when neither is open, so they never nest inside
					// each other.
					if (key.equals("BEGINDOCPART")) {
						/* create doc part spec object */
						partSpec = new FISTdocPartSpec();
						this.partSpec = partSpec;
					}
					else
					if (key.equals("BEGINDOCVIEW")) {
						/* create doc view spec object */
						viewSpec = new FISTdocViewSpec();
						this.viewSpec = viewSpec;
					}
				}
			}
		}
	}

	/**
	 * Returns null when no ENDDOC was seen. A document left open is discarded, and the list is
	 * cleared, so a second call returns null.
	 */
	FISTdocSpec[] takeDocSpecs() {
		FISTdocSpec[] specs = null;
		Vector docSpecs = this.docSpecs;
		if (docSpecs != null) {
			specs = new FISTdocSpec[docSpecs.size()];
			docSpecs.copyInto(specs);
		}
		this.docSpecs = null;
		return specs;
	}

	private boolean started;

	private Vector docSpecs;

	/**
	 * While non-null, this receives every put call whatever other state is set.
	 */
	private FISTpropsObj annotTarget;

	private FISTdocSpec docSpec;
	private FISTdocPartSpec partSpec;
	private boolean partView;
	private boolean partAnnots;
	private boolean partSequence;
	private FISTdocViewSpec viewSpec;
	private FISTdocViewPageSpec pageSpec;
	private boolean inPart;
	private boolean link;
	private boolean pageView;
	private boolean pageAnnots;
	private boolean pageSequence;
	private FISTdocViewPlacementSpec placement;
	/**
	 * Set to -1 when PART or LINK is seen, meaning no index was given.
	 */
	private int index;
	private String type;
	private String name;
	private URL url;
	private String refType;
	private String refName;

	/**
	 * load is called last, after all fields are reset. parseDocSpecs reads the results right after
	 * construction.
	 */
	FISTdocSpecLoader(FISTloader loader) {
		started     = false;
		docSpecs    = null;
		annotTarget = null;
		docSpec     = null;
		partSpec    = null;
		partView    = false;
		partAnnots  = false;
		partSequence= false;
		viewSpec    = null;
		pageSpec    = null;
		inPart      = false;
		pageView    = false;
		pageAnnots  = false;
		pageSequence= false;
		loader.load(this);
	}

	/**
	 * Each overload wraps its input in a StdFISTloader and returns null if no complete document
	 * was parsed.
	 */
	public static FISTdocSpec[] parseDocSpecs(CharFISTreader r) {
		return new FISTdocSpecLoader(new StdFISTloader(r)).takeDocSpecs();
	}

	public static FISTdocSpec[] parseDocSpecs(String data) {
		return new FISTdocSpecLoader(new StdFISTloader(data)).takeDocSpecs();
	}

	public static FISTdocSpec[] parseDocSpecs(char[] data, int offset, int length) {
		return new FISTdocSpecLoader(new StdFISTloader(data, offset, length)).takeDocSpecs();
	}

}
