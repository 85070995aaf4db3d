/*
 * Exports one document or an array of documents to a format chosen by name. processRequest tries a
 * document saver first and a raster exporter second. The saver path hands documents and specs
 * straight to the saver. The raster path turns image parts, picture parts or rendered view pages
 * into rasters, each paired with a DocexportFISTengineRasRec, and collects them in a raster set,
 * using page-numbered slot lists when exportFlag is set. The set is written to a buffer or to
 * generator streams, with this engine as the strip callback that draws annotations. Referenced
 * objects are queued for release at the end.
 */
package sybeVel.engine;

import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTwriter;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewUtils;
import sybeVel.doc.save.FISTdocSaveUtils;
import sybeVel.doc.save.FISTdocSaver;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.BaseDynamicFISTraster;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.DynamicBitFISTraster;
import sybeVel.imaging.DynamicByteFISTraster;
import sybeVel.imaging.DynamicFISTraster;
import sybeVel.imaging.DynamicIntFISTraster;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterSet;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphicZoom;
import sybeVel.imaging.StdFISTrasterSet;
import sybeVel.imaging.StdFISTrasterTransform;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.export.FISTimagingExportUtils;
import sybeVel.imaging.export.FISTrasterExporter;
import sybeVel.imaging.export.FISTrasterExporterProc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
  Engine for exporting documents.  Based on the requested format name,
  the document is either written by a document saver, or its parts and
  view pages are turned into rasters that are passed to a raster
  exporter.  The result is returned in a memory buffer, or written to
  output streams opened by the request's output generator.
 */

public class DocexportFISTengine
extends BaseFISTengine  implements FISTrasterExporterProc
{
		/* ---------------------------------------------------------------- */
		/* MEMBERS */
		/* ---------------------------------------------------------------- */

private BaseFISTrasterZoom		cachedZoom = null;

		/* ---------------------------------------------------------------- */
		/* METHODS */
		/* ---------------------------------------------------------------- */

protected void          dispose()
			/* drops the cached raster zoom before the base cleanup */
{
	 // Cleared before super.dispose so the engine no longer holds the zoom shared by createRaster
	 // and onRasterStrip; it was referenced when it was created.
	 cachedZoom = null;
	 super.dispose();
}

/**
 * Strip callback from the exporter; rasters whose userdata is not a record built by newRasRec are
 * ignored. The first strip of a record lazily renders its annotations and builds a graphic zoom
 * and transform that later strips of the same raster reuse, then each strip has the annotations
 * drawn into it.
 */
public  void            onRasterStrip(FISTraster raster, Object ras_userdata, 
		int x, int y, FISTraster strip, Object ras_stripdata)

{
	 StdFISTgraphicZoom gr_zoom;
	 StdFISTrasterTransform gr_xform;
	 DocexportFISTengineRasRec rec;

	 if(ras_userdata instanceof DocexportFISTengineRasRec)
	 {
			rec = (DocexportFISTengineRasRec)ras_userdata;
	 } else
			return;

	 // Annotations are rendered once per record and only when burn_annots is set; with a null spec
	 // or null annotation list annots_gr stays null, so the lookup repeats on later strips.
	 if(rec.annots_gr == null && rec.burn_annots == true)
	 {
			Vector annots = null;
			if(rec.spec != null)
				 annots = rec.spec.getAnnotations();
			if(annots != null)
			{
				 rec.annots_gr = FISTannotUtils.render(annots, raster.getResolution(), null);
				 // Referenced here and dereferenced by the cleanup loop in exportRasters, which
				 // reaches the record through the cleanup list.
				 reference(rec.annots_gr);
			}
	 }

	 if(rec.annots_gr != null)
	 {
			if(rec.gr_zoom == null)
			{
				 rec.gr_zoom = new StdFISTgraphicZoom();
				 reference(rec.gr_zoom);

				 // Annotation graphics that contain rasters need a raster zoom; the engine-wide
				 // cachedZoom is created on first need and shared with createRaster.
				 if(rec.annots_gr.usesRasters())
				 {
						if(cachedZoom == null)
						{
							 cachedZoom = FISTrasterUtils.createZoom();
							 reference(cachedZoom);
						}
						rec.gr_zoom.setRasterZoom(cachedZoom);
				 }

				 rec.gr_zoom.setGraphic(rec.annots_gr);
				 // The annotations are taken from the raster's own rectangle on the page, stored by
				 // newRasRec, so they land where they stand on the page.
				 rec.gr_zoom.setSourceRect(rec.ras_x, rec.ras_y, rec.ras_w, rec.ras_h);

				 rec.gr_xform = new StdFISTrasterTransform();

				 // Rotation is applied only when the record's use_views flag is set, the same test
				 // and spec rotation wrapForViews uses for the raster itself.
				 if(rec.use_views == true && rec.spec != null)
						rec.gr_xform.setRotation(rec.spec.getRotation());

				 rec.gr_zoom.setTransform((FISTrasterTransform)rec.gr_xform);
			}

			gr_zoom = rec.gr_zoom;

			// Each strip becomes the drawing target, and the transform offset is the negated strip
			// origin, e.g. a strip at x=0, y=200 gives offset 0, -200.
			gr_zoom.setSource(strip, false);
			gr_xform = rec.gr_xform;
			gr_xform.setOffset(-x, -y);

			gr_zoom.renderFast();
	 }
}

/**
 * A saver wins over an exporter for the same format name; a name matched by neither, or a request
 * of another type, yields null.
 */
protected FISTengineResponse
			processRequest(FISTengineRequest req)
			/* services a request; returns null if the request		*/
			/* cannot be serviced											*/
{
	 DocexportFISTengineRequest docreq;
	 String format_name;
	 FISTrasterExporter exp;
	 FISTdocSaver saver;
	 
	 if(!(req instanceof DocexportFISTengineRequest))
			return null;
	 docreq = (DocexportFISTengineRequest)req;

	 format_name = docreq.getName();

	 if((saver = findSaver(format_name)) != null)
	 {
			return saveDocument(docreq, saver);
	 } else if((exp = findExporter(format_name)) != null)
	 {
			return exportRasters(docreq, exp);
	 } else
			return null;

}
/**
 * Gathers rasters from the single document, then from the document array, into one set, exports
 * it, and runs the cleanup loop before building the response. Returns null when the request has no
 * document, or when the export gave neither a buffer nor a successful stream write.
 */
private DocexportFISTengineResponse 
			exportRasters(DocexportFISTengineRequest docreq, FISTrasterExporter exp)
			/* called to process a raster export request */
{
	 DocexportFISTengineResponse response;
	 FISTdoc doc, docs[];
	 FISTdocSpec docspec, docspecs[];
	 FISTdocViewableSpec specarr[], specgrid[][];
	 FISTdocViewableSpec spec;
	 FISTdocView view;
	 FISTdocViewPage page;
	 FISTdocPart part;
	 FISTdocViewSpec vspec;
	 FISTdocViewPageSpec pspec;
	 FISTdocPartSpec dspec;
	 StdFISTrasterSet set = new StdFISTrasterSet();
	 FISTraster ras = null;
	 Vector ras_list = null, rec_list = null;
	 FISTgraphic gr;
	 DocexportFISTengineRasRec rec;
	 FISTengineOutputGen gen;
	 FISTprogress progress;

	 int i, j, offsetX = 0, offsetY = 0;
	 String format_name, mime_type;
	 // Every entry is released after output: FISTobj entries are dereferenced, and records drop
	 // their spec, annotation graphic and zoom.
	 Vector cleanup = new Vector();
	 boolean val;
	 boolean headerflag, lastflag, use_views;

	 DisplayFISTengine display;
	 ByteFISTbuffer buf;

	 doc = docreq.getDoc();
	 docs = docreq.getDocs();
	 if(doc == null && docs == null)
			return null;

	 progress = docreq.getProgress();
	 

	 // The exporter is referenced for the whole export and released by the cleanup loop like the
	 // other entries.
	 cleanup.addElement(exp);
	 reference(exp);

	 // keepOriginal enables layer filters in createRaster and is stored in each record as
	 // use_views; lastFlag is stored as burn_annots; exportFlag selects the page-numbered slot
	 // lists.
	 headerflag = docreq.getKeepOriginal();
	 lastflag = docreq.getLastFlag();
	 use_views = docreq.getExportFlag();

	 display = docreq.getDisplay();

	 // Single document: a whole-document spec wins over a viewable spec array, and with neither,
	 // every part is exported in order.
	 if(doc != null)
	 {
			docspec = docreq.getSpec();
			specarr = docreq.getViewableSpecArray();
			if(docspec != null)
			{
				 // Slot lists exist only when exportFlag is set; without them isSpecEnabled
				 // accepts every spec and addRaster appends straight to the set.
				 if(use_views == true)
				 {
						ras_list = new Vector();
						rec_list = new Vector();
				 }

				 view = null;
				 if(doc.getViewCount() > 0)
						view = doc.getView(0);

				 vspec = null;
				 if(docspec.getViewCount() > 0)
						vspec = docspec.getView(0);

				 // Pages of the first view are used when both the document and its spec have a
				 // view and the view has pages; otherwise parts are used, matched to the spec's
				 // parts by index.
				 if(view != null && vspec != null && 
						view.getPageCount() > 0)
				 {
						for(i = 0; i < view.getPageCount(); i++)
						{
							 page = view.getPage(i);
							 pspec = vspec.getPage(i);

							 val = isSpecEnabled(pspec, ras_list);
							 if(val == false)
									continue;

							 ras = null;
							 offsetX = 0;
							 offsetY = 0;

							 gr = FISTdocViewUtils.renderPage(page);
							 if(gr != null)
							 {
									ras = createRaster(gr, pspec, headerflag, display, cleanup);
									// The graphic's left and top become the record's origin, so
									// onRasterStrip takes annotations from that page rectangle.
									offsetX = gr.getLeft();
									offsetY = gr.getTop();
							 }

							 addRaster(ras, offsetX, offsetY,
											pspec, headerflag, lastflag,
											set, ras_list, rec_list,
											cleanup);
						}
				 } else
				 {
						for(i = 0; i < doc.getPartCount(); i++)
						{
							 part = doc.getPart(i);
							 dspec = docspec.getPart(i);

							 val = isSpecEnabled(dspec, ras_list);
							 if(val == false)
									continue;

							 ras = null;
							 offsetX = 0;
							 offsetY = 0;
							 // Image parts supply their own raster with a zero origin; picture
							 // parts are rendered through a dynamic raster; any other part gives a
							 // null raster, which addRaster ignores.
							 if(part instanceof FISTdocImage)
									ras = ((FISTdocImage)part).getRaster();
							 else if(part instanceof FISTdocPicture)
							 {
									gr = ((FISTdocPicture)part).getGraphic();
									if(gr != null)
									{
										 ras = createRaster(gr, dspec, headerflag, display, cleanup);
										 offsetX = gr.getLeft();
										 offsetY = gr.getTop();
									}
							 }

							 addRaster(ras, offsetX, offsetY,
											dspec, headerflag, lastflag,
											set, ras_list, rec_list,
											cleanup);
						}
				 }

			} else if(specarr != null)
			{
				 // Each array spec names one part or view page by index; null specs and indexes
				 // that yield null are skipped, and rasters go straight to the set in array order
				 // because no slot lists are passed.
				 for(i = 0; i < specarr.length; i++)
				 {
						spec = specarr[i];
						if(spec == null)
							 continue;

						ras = null;
						offsetX = 0;
						offsetY = 0;

						if(spec instanceof FISTdocPartSpec)
						{
							 part = doc.getPart(((FISTdocPartSpec)spec).getIndex());
							 if(part == null)
									continue;

							 if(part instanceof FISTdocImage)
									ras = ((FISTdocImage)part).getRaster();
							 else if(part instanceof FISTdocPicture)
							 {
									gr = ((FISTdocPicture)part).getGraphic();
									if(gr != null)
									{
										 ras = createRaster(gr, spec, headerflag, display, cleanup);
										 offsetX = gr.getLeft();
										 offsetY = gr.getTop();
									}
							 }
						} else if(spec instanceof FISTdocViewPageSpec)
						{
							 page = null;
							 // View page specs always look in the first view.
							 view = doc.getView(0);
							 if(view != null)
									page = view.getPage(((FISTdocViewPageSpec)spec).getIndex());
							 if(page == null)
									continue;

							 gr = FISTdocViewUtils.renderPage(page);
							 if(gr != null)
							 {
									ras = createRaster(gr, spec, headerflag, display, cleanup);
									offsetX = gr.getLeft();
									offsetY = gr.getTop();
							 }
						}

						addRaster(ras, offsetX, offsetY,
									spec, headerflag, lastflag,
									set, null, null,
									cleanup);
				 }

			} else
			{
				 // With no spec every part is exported with a null spec, so createRaster applies
				 // no layer filters and the record carries no rotation or annotations.
				 for(i = 0; i < doc.getPartCount(); i++)
				 {
						part = doc.getPart(i);
						ras = null;
						offsetX = 0;
						offsetY = 0;
						if(part instanceof FISTdocImage)
							 ras = ((FISTdocImage)part).getRaster();
						else if(part instanceof FISTdocPicture)
						{
							 gr = ((FISTdocPicture)part).getGraphic();
							 if(gr != null)
							 {
									ras = createRaster(gr, null, headerflag, display, cleanup);
									offsetX = gr.getLeft();
									offsetY = gr.getTop();
							 }
						}

						addRaster(ras, offsetX, offsetY,
									null, headerflag, lastflag,
									set, null, null,
									cleanup);
				 }
			}
	 }

	 // Document array: entries are matched by position, a document spec array wins over a viewable
	 // spec grid, and null entries on either side are skipped.
	 if(docs != null)
	 {
			docspecs = docreq.getSpecs();
			specgrid = docreq.getViewableSpecGrid();

			if(docspecs != null)
			{
				 // Slots left by the single doc go into the set before new lists are made.
				 addSlots(set, ras_list, rec_list);
				 // New lists are made only when exportFlag is set; otherwise both stay null and
				 // addRaster appends directly.
				 if(use_views == true)
				 {
						ras_list = new Vector();
						rec_list = new Vector();
				 }

				 for(i = 0; i < docs.length; i++)
				 {
						if(docs[i] == null || docspecs[i] == null)
							 continue;

						view = null;
						if(docs[i].getViewCount() > 0)
							 view = docs[i].getView(0);

						vspec = null;
						if(docspecs[i].getViewCount() > 0)
							 vspec = docspecs[i].getView(0);

						if(view != null && vspec != null && 
							 view.getPageCount() > 0)
						{
							 for(j = 0; j < view.getPageCount(); j++)
							 {
									page = view.getPage(j);
									pspec = vspec.getPage(j);

									val = isSpecEnabled(pspec, ras_list);
									if(val == false)
										 continue;

									ras = null;
									offsetX = 0;
									offsetY = 0;

									gr = FISTdocViewUtils.renderPage(page);
									if(gr != null)
									{
										 ras = createRaster(gr, pspec, headerflag,
														display, cleanup);
										 offsetX = gr.getLeft();
										 offsetY = gr.getTop();
									}

									addRaster(ras, offsetX, offsetY,
												 pspec, headerflag, lastflag,
												 set, ras_list, rec_list,
												 cleanup);
							 }
						} else
						{
							 for(j = 0; j < docs[i].getPartCount(); j++)
							 {
									part = docs[i].getPart(j);
									dspec = docspecs[i].getPart(j);

									val = isSpecEnabled(dspec, ras_list);
									if(val == false)
										 continue;

									ras = null;
									offsetX = 0;
									offsetY = 0;
									if(part instanceof FISTdocImage)
										 ras = ((FISTdocImage)part).getRaster();
									else if(part instanceof FISTdocPicture)
									{
										 gr = ((FISTdocPicture)part).getGraphic();
										 if(gr != null)
										 {
												ras = createRaster(gr, dspec, headerflag, display, cleanup);
												offsetX = gr.getLeft();
												offsetY = gr.getTop();
										 }
									}
									addRaster(ras, offsetX, offsetY,
												 dspec, headerflag, lastflag,
												 set, ras_list, rec_list,
												 cleanup);
							 }
						}
						// Page numbers restart in each document, so its slots are emptied into the set
						// before the next document's pages take them.
						addSlots(set, ras_list, rec_list);
				 }

			} else if(specgrid != null)
			{
				 // Grid row i holds the viewable specs for docs[i], handled like the
				 // single-document array.
				 for(i = 0; i < docs.length; i++)
				 {
						specarr = specgrid[i];
						if(docs[i] == null || specarr == null)
							 continue;

						for(j = 0; j < specarr.length; j++)
						{
							 spec = specarr[j];
							 if(spec == null)
									continue;

							 ras = null;
							 offsetX = 0;
							 offsetY = 0;

							 if(spec instanceof FISTdocPartSpec)
							 {
									int index = ((FISTdocPartSpec)spec).getIndex();
									part = docs[i].getPart(index);
									if(part == null)
										 continue;

									if(part instanceof FISTdocImage)
										 ras = ((FISTdocImage)part).getRaster();
									else if(part instanceof FISTdocPicture)
									{
										 gr = ((FISTdocPicture)part).getGraphic();
										 if(gr != null)
										 {
												ras = createRaster(gr, spec, headerflag, display, cleanup);
												offsetX = gr.getLeft();
												offsetY = gr.getTop();
										 }
									}
							 } else if(spec instanceof FISTdocViewPageSpec)
							 {
									int index = ((FISTdocViewPageSpec)spec).getIndex();
									page = null;
									view = docs[i].getView(0);
									if(view != null)
										 page = view.getPage(index);
									if(page == null)
										 continue;

									gr = FISTdocViewUtils.renderPage(page);
									if(gr != null)
									{
										 ras = createRaster(gr, spec, headerflag, display, cleanup);
										 offsetX = gr.getLeft();
										 offsetY = gr.getTop();
									}
							 }

							 addRaster(ras, offsetX, offsetY,
											spec, headerflag, lastflag,
											set, null, null,
											cleanup);
						}
				 }

			}


	 }

	 // Flushes slots still held by the last branch that filled them; with null lists nothing
	 // happens.
	 addSlots(set, ras_list, rec_list);

	 set.close();

	 // Progress is attached only while writing and detached before cleanup.
	 exp.setProgress(progress);
	 buf = null;
	 val = false;

	 gen = docreq.getOutputGen();
	 // With an output generator val records success of the stream writes; otherwise the result is
	 // a buffer, which may be null.
	 if(gen != null)
	 {
			val = writeWithOutputGen(set, exp, gen, docreq);
	 } else 
			buf = exportToBuffer(set, exp);

	 // Format and mime type are read before the cleanup loop dereferences the exporter.
	 format_name = exp.getFormatName();
	 mime_type = exp.getMimeType();

	 exp.setProgress(null);

	 // Annotation graphics and zooms released here were referenced in onRasterStrip; records are
	 // reached because wrapForViews queued each one.
	 for(i = 0; i < cleanup.size(); i++)
	 {
			Object ob = cleanup.elementAt(i);

			if(ob instanceof FISTobj)
				 dereference((FISTobj)ob);

			if(ob instanceof DocexportFISTengineRasRec)
			{
				 rec = (DocexportFISTengineRasRec)ob;
				 rec.spec = null;

				 dereference(rec.annots_gr);
				 rec.annots_gr = null;

				 dereference((FISTobj)rec.gr_zoom);
				 rec.gr_zoom = null;
			}
	 }
	 cleanup.removeAllElements();

	 // A buffer response carries the bytes; a stream response only names format and mime type,
	 // since the data already went to the generator's streams.
	 if(buf == null && val == false)
	 {
			return null;
	 } else if(buf != null)
	 {
			response = new DocexportFISTengineResponse(buf, format_name, mime_type);
	 } else
	 {
			response = new DocexportFISTengineResponse(format_name, mime_type);
	 }

	 return response;
}
/**
 * Slots are added in page-number order. Gaps left by setSize are null and skipped; page numbers 0
 * and 3 give four slots with two gaps. Without a slot list nothing is done.
 */
private void    addSlots(StdFISTrasterSet set, Vector ras_list, Vector rec_list)
{
	 int i;
	 FISTraster ras;

	 if(ras_list != null)
	 {
			for(i = 0; i < ras_list.size(); i++)
			{
				 ras = (FISTraster)ras_list.elementAt(i);
				 if(ras == null)
						continue;
				 // rec_list is filled in step with ras_list, so the record at the same slot goes
				 // with its raster.
				 set.add(ras, rec_list.elementAt(i));
			}
			// Both lists are emptied but kept, so the next document's page numbers start in empty
			// slots.
			ras_list.removeAllElements();
			rec_list.removeAllElements();
	 }
}
/**
 * Adds one raster, then recurses into the spec's sub-specs with the same source raster and origin,
 * so one raster may be added once per sub-spec. With slot lists each entry lands at its spec's
 * page number, replacing any earlier one at that slot; without them it is appended to the set.
 */
private void    addRaster(FISTraster ras, int offsetX, int offsetY,
			FISTdocViewableSpec spec, boolean headerflag, boolean lastflag,
			StdFISTrasterSet set, Vector ras_list, Vector rec_list,
			Vector cleanup)
			/* called:
						1) to add a raster to a raster set
						2) to set up a raster entry in a raster list,
							 which can be used to process the "fit to page"
							 specification
	*/
{
	 FISTdocViewableSpec sublist[];
	 int i;
	 boolean val;
	 int offsetY_new, offsetX_new;

	 int idx;
	 DocexportFISTengineRasRec rec;
	 FISTraster ras_out;

	 if(ras == null)
			return;

	 val = true;
	 offsetY_new = offsetY;
	 offsetX_new = offsetX;

	 sublist = null;
	 idx = 0;
	 if(spec != null)
	 {
			sublist = spec.getSubSpecs();
			idx = spec.getPageNumber();
				/* with a raster list, fit-to-page specs and specs without */
				/* a page number are only handled through their sub-specs */
			if(ras_list != null && 
				 (spec.isFitToPage() || idx < 0))
				 val = false;
	 }

	 if(val == true)
	 {
				/* the record carries the spec's rotation and annotations */
		 rec = newRasRec(offsetX_new, offsetY_new, 
						ras.getWidth(), ras.getHeight(), 
						spec, headerflag, lastflag);

		 // The record's width and height come from the raster before any wrapping.
		 ras_out = wrapForViews(ras, rec, cleanup);

		 if(ras_list != null)
		 {
				// Slots grow to the page number; e.g. page number 3 on an empty list sets both
				// sizes to 4, leaving slots 0 to 2 null until filled.
				if(ras_list.size() < idx + 1)
				{
					 ras_list.setSize(idx + 1);
					 rec_list.setSize(idx + 1);
				}
				ras_list.setElementAt(ras_out, idx);
				rec_list.setElementAt(rec, idx);

		 } else
		 {
				set.add(ras_out, rec);
		 }
	 }

	 if(sublist != null)
	 {
			for(i = 0; i < sublist.length; i++)
			{
				 // Sub-specs start from the unwrapped source raster, not ras_out, so each applies
				 // its own rotation.
				 addRaster(ras, offsetX_new, offsetY_new,
							 sublist[i], headerflag, lastflag,
							 set, ras_list, rec_list,
							 cleanup);
			}
			return;
	 }

}


/**
 * Uses the same test as addRaster: with slot lists, a null spec is rejected and a fit-to-page or
 * unnumbered spec counts only if a sub-spec, checked recursively, is enabled; e.g. a fit-to-page
 * spec whose only sub-spec has page number 2 is enabled.
 */
private boolean
			isSpecEnabled(FISTdocViewableSpec spec, Vector ras_list)
			/* returns whether the spec should be used;	*/
			/* always returns true if no raster list 		*/
			/* was provided											*/
{
	 int i;
	 FISTdocViewableSpec sublist[];

	 if(ras_list == null)
			return true;

	 if(spec == null)
			return false;

	 if(spec.isFitToPage() || spec.getPageNumber() < 0)
	 {
			sublist = spec.getSubSpecs();
			if(sublist == null)
				 return false;

			for(i = 0; i < sublist.length; i++)
			{
				 if(isSpecEnabled(sublist[i], ras_list) == true)
						return true;
			}
			return false;
	 }

	 return true;
}

/**
 * A nonzero rotation on a raster that is already dynamic is passed to its setPriority in place;
 * any other raster is wrapped in a dynamic raster of matching type (bit, byte, else int), which is
 * referenced and queued for cleanup.
 */
private FISTraster
			wrapForViews(FISTraster ras, DocexportFISTengineRasRec rec,
								Vector cleanup)
			/* wraps a raster in a dynamic raster to apply the
				 spec's rotation; the record is always added to
				 the cleanup list */
{
	 int rotation;
	 DynamicFISTraster dras = null;

	 // No wrapping happens unless use_views is set and the spec is present with a nonzero
	 // rotation.
	 if(rec.use_views == true)
	 {
			rotation = 0;
			if(rec.spec != null)
				 rotation = rec.spec.getRotation();

			if(rotation != 0)
			{
				 if(ras instanceof DynamicFISTraster)
				 {
						((DynamicFISTraster)ras).setPriority(rotation);

				 } else
				 {
						if(ras instanceof BitFISTraster)
							 dras = new DynamicBitFISTraster(ras);
						else if(ras instanceof ByteFISTraster)
							 dras = new DynamicByteFISTraster(ras);
						else
							 dras = new DynamicIntFISTraster(ras);

						dras.setPriority(rotation);

						reference(dras);
						cleanup.addElement(dras);
						ras = dras;
				 }
			}
	 }

	 cleanup.addElement(rec);
	 return ras;
}

/**
 * The rectangle is the raster's place on the page: origin from the graphic's left and top (zero
 * for image parts), size from the raster.
 */
private DocexportFISTengineRasRec
			newRasRec(int ras_x, int ras_y, int ras_w, int ras_h,
								FISTdocViewableSpec spec, boolean use_views, 
								boolean burn_annots)
	/* creates the userdata record that is passed with a raster
		 in the raster set */
{
	 DocexportFISTengineRasRec rec;

	 rec = new DocexportFISTengineRasRec();

	 rec.ras_x = ras_x;
	 rec.ras_y = ras_y;
	 rec.ras_w = ras_w;
	 rec.ras_h = ras_h;

	 rec.spec = spec;
	 rec.use_views = use_views;
	 rec.burn_annots = burn_annots;

	 return rec;
}

/**
 * Hands the documents to the saver without rasterizing; the saver's file extension and format name
 * become the response's name and mime type. Returns null when the request has no document or when
 * the generator opens no stream.
 */
private DocexportFISTengineResponse
			saveDocument(DocexportFISTengineRequest req ,FISTdocSaver saver)
			/* called to process a save document request */
{
	 DocexportFISTengineResponse response;
	 FISTdoc doc, docs[];
	 FISTdocSpec spec, specs[];
	 FISTdocViewableSpec viewable_specs[], viewable_spec_grid[][];
	 boolean header_flag, val = true, rasflag = true;
	 ByteFISTbuffer buf;
	 FISTengineOutputGen gen;
	 OutputStream os = null;
	 String name, mime_type, s[];
	 FISTprogress progress;

	 doc = req.getDoc();
	 docs = req.getDocs();
	 if(doc == null && docs == null)
			return null;

	 progress = req.getProgress();

	 name = saver.getFileExtension();
	 mime_type = saver.getFormatName();

	 buf = null;
	 val = false;
	 gen = req.getOutputGen();
	 if(gen != null)
	 {
				/* open an output stream */
			s = new String[2];
			s[0] = name;
			s[1] = mime_type;
			// Index -1 is the same index writeWithOutputGen uses when the whole set goes to one
			// stream.
			os = gen.openOutput(this, req, s, -1);
			if(os != null)
			{
				 saver.setOutputStream(os);
				 val = true;
			}
	 } else
	 {
			buf = new ByteFISTbuffer();
			saver.setWriter((ByteFISTwriter)buf);
	 }

	 if(buf == null && val == false)
			return null;

	 saver.setProgress(progress);

	 // The document array wins over the single document; within each, a document spec wins over
	 // viewable specs.
	 if(docs != null)
	 {
			specs = req.getSpecs();
			viewable_spec_grid = req.getViewableSpecGrid();

			if(specs != null)
			{
				 header_flag = req.getKeepOriginal();
				 rasflag = req.getExportFlag();

				 saver.saveDocuments(docs, specs, header_flag, rasflag);

			} else if(viewable_spec_grid != null)
			{
				 saver.saveViewableDocuments(docs, viewable_spec_grid);

			} else
			{
				 saver.saveDocs(docs);
			}

	 } else 
	 {
			spec = req.getSpec();
			viewable_specs = req.getViewableSpecArray();

			if(spec != null)
			{
				 header_flag = req.getKeepOriginal();
				 rasflag = req.getExportFlag();

				 saver.saveDocument(doc, spec, header_flag, rasflag);

			} else if(viewable_specs != null)
			{
				 saver.saveViewableDocument(doc, viewable_specs);

			} else
			{
				 saver.writeDocument(doc);
			}
	 }

	 saver.setProgress(null);

	 if(os != null)
	 {
			// Close failures are ignored, so the response is built once the saver returns.
			try
			{
				 os.flush();
				 os.close();
			} catch(IOException e) {}
	 }

	 if(buf != null)
	 {
			response = new DocexportFISTengineResponse(buf, name, mime_type);
	 } else
	 {
			response = new DocexportFISTengineResponse(name, mime_type);
	 }

	 return response;
}     

protected boolean
			isValidRequest(FISTengineRequest req)
			/* called to validate the request is known by this engine */
{
	 // Accepts exactly the request type processRequest handles.
	 if(!(req instanceof DocexportFISTengineRequest))
			return false;
	 return true;
}


/**
 * Registers this engine as the strip callback for the write. An exporter that is not enabled gets
 * one stream per raster, numbered from 0 in set order, stopping with false at the first stream
 * that cannot open or raster that fails; an enabled exporter writes the whole set to one stream
 * opened with index -1. Streams are flushed and closed even after a failed write.
 */
protected boolean
			writeWithOutputGen(FISTrasterSet set, FISTrasterExporter exp,
								FISTengineOutputGen gen, FISTengineRequest req)
	/* writes the specified raster set using the exporter to output
		 streams opened by the generator; returns true if at least one
		 raster was given and every write succeeded */
{
	 String strs[];
	 OutputStream os;
	 boolean val;
	 FISTraster ras;
	 Object ras_data;
	 
	 strs = new String[2];
	 strs[0] = exp.getFormatName();
	 strs[1] = exp.getMimeType();

	 exp.addProc(this, null);
	 val = false;
	 if(!exp.isEnabled())
	 {
				/* one output stream per raster */
			int i;
			boolean ok;
			for(i = 0; ;i++)
			{
				 ras = set.getNext();
				 // The userdata from set.get() is passed with the raster, so the record reaches
				 // exportRaster and onRasterStrip.
				 ras_data = set.get();
				 if(ras == null)
						break;
				 val = true;
				 os = gen.openOutput(this, req, strs, i);
				 if(os == null)
				 {
						val = false;
						break;
				 }
				 ok = exp.exportRaster(ras, ras_data, os);

				 try
				 {
						os.flush();
						os.close();
				 } catch(IOException e) {}

				 if(ok == false)
				 {
						val = false;
						break;
				 }
			}

	 } else
	 {
				/* the whole set goes to a single output stream */
			os = gen.openOutput(this, req, strs, -1);
			if(os != null)
			{
				 val = exp.exportSet(set, os);
				 try
				 {
						os.flush();
						os.close();
				 } catch(IOException e) {}
			}
	 }
	 
	 exp.removeProc(this);

	 return val;
}

/**
 * Only an enabled exporter or a set of exactly one raster yields a buffer; two or more rasters
 * with an exporter that is not enabled return null, which exportRasters turns into a null
 * response.
 */
protected ByteFISTbuffer
			exportToBuffer(FISTrasterSet set, FISTrasterExporter exp)
			/* returns the specified raster set as a single file buffer */
{
	 ByteFISTbuffer ret;
	 FISTraster ras;
	 Object ras_data;

	 exp.addProc(this, null);
	 ret = null;
	 if(exp.isEnabled() == true)
	 {
			ret = exp.exportSetToBuffer(set);
	 } else if(set.getRasterCount() == 1)
	 {
			ras = set.getFirst();
			ras_data = set.get();
			if(ras != null)
				 ret = exp.exportRasterToBuffer(ras, ras_data);
	 }
	 exp.removeProc(this);
	 return ret;
}

/**
 * Picks the pixel type: int for color or when layer filters apply, byte for gray, bit otherwise.
 * Layer filters come from the spec only when keepOriginal is set and the graphic uses modes. A
 * given display engine is attached, else the shared cachedZoom, created on demand. The raster is
 * referenced and appended to the caller's list for release.
 */
protected FISTraster
			createRaster(FISTgraphic gr, FISTdocViewableSpec spec, 
					 boolean headerflag, DisplayFISTengine display,
					 Vector addList)
	 /* creates a dynamic raster for the graphic and adds it to the list */
{
	 BaseDynamicFISTraster dras;
	 Hashtable layer;

	 layer = null;
	 if(spec != null && (headerflag == true && 
											 gr.usesModes() == true))
	 {
			layer = spec.getLayerFilters();
	 }

	 if(gr.usesColor() == true || layer != null)
	 {
			dras = new DynamicIntFISTraster(gr);
	 } else
	 {
			if(gr.usesGray() == true)
				 dras = new DynamicByteFISTraster(gr);
			else
				 dras = new DynamicBitFISTraster(gr);
	 }

	 if(layer != null)
			dras.setLayerFilters(layer);

	 if(display != null)
	 {
			dras.setEngine(display);
	 } else 
	 {
			if(cachedZoom == null)
			{
				 cachedZoom = FISTrasterUtils.createZoom();
				 reference(cachedZoom);
			}
			dras.setRasterZoom(cachedZoom);
	 }

	 reference(dras);
	 addList.addElement(dras);
	 return dras;
}

protected FISTrasterExporter
			findExporter(String name)
			/* called to create an exporter for the specified output type */
{
	 // A null result makes processRequest return null.
	 return FISTimagingExportUtils.getExporterFor(name);
}

protected FISTdocSaver
			findSaver(String name)
			/* called to create a saver for the specified output type */
{
	 // A null result makes processRequest fall back to findExporter.
	 return FISTdocSaveUtils.getSaver(name);
}

public  DocexportFISTengine()

{
	 // Passes the engine's name to the base constructor.
	 super("DocexportFISTengine");
}

}
