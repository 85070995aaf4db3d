/*
 * Prints a chosen set of document-viewer objects through a print job, one object per page, and
 * also serves as the job's page callback. print picks the objects by output mode, then builds and
 * configures the job. It then takes one of three routes: it hands itself to a duplex job as
 * destination, prints the checked objects, or walks the job's page range. printObject draws each
 * page either straight to the destination or through a recorded graphic that is replayed or
 * rasterized in bands, with header and footer drawn on top; measureObject repeats that choice to
 * report a width. Jobs, recorded graphics, rasters and zoom helpers are referenced while in use
 * and dereferenced afterwards.
 */
package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.FISTranges;
import sybeVel.FISTresources;
import sybeVel.IntFISTreader;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecNoteUtils;
import sybeVel.engine.BaseFISTengine;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTprintJob;
import sybeVel.imaging.FISTprintJobDest;
import sybeVel.imaging.FISTprintJobInfo;
import sybeVel.imaging.FISTprintUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterGraphicUtils;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.QueryFISTgraphicDest;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTgraphicZoom;
import sybeVel.imaging.StdFISTrasterTransform;

import java.util.Enumeration;
import java.util.Hashtable;

/**
	* Wrapper for client printing methods.
 */

public class PrintFISTclient 
	extends BaseFISTclient
	implements FISTprintJobDest
{

	/**
	 * Set, along with spec, sizes, objects and client, only while a duplex job runs
	 * setDestination, and cleared right after, so printPage and computeScale refuse calls outside
	 * that window.
	 */
	private PrintFISTclientDest listener;
	private FISTclientPrintSpec spec;
	/**
	 * Page bounds gathered for fit-to-page (three ints filled by addPageBounds), or null when
	 * fitting is off or any object's bounds were unavailable.
	 */
	private int [] sizes;
	private Object [] objects;
	private DocviewFISTclient client;
	/**
	 * Raised by cancel and checked before each page; print clears it when it starts.
	 */
	private boolean cancelled;
	private boolean noDialogs;
	/**
	 * Zero or below derives the orientation from the objects; a positive value is passed to the
	 * job as is.
	 */
	private int orientation;
	private int maxCopies;
	/**
	 * -1 leaves the job's copies unchanged; a non-negative value is given to the job before setup.
	 */
	private int copies;
	/**
	 * Optional engine that renders raster bands; read under the same monitor that setDisplayEngine
	 * uses.
	 */
	private DisplayFISTengine displayEngine=null;

	/**
	 * Output selectors for print; ALL, DOCUMENT and unknown values also fetch the checked objects,
	 * which route landscape jobs to the checked-objects path.
	 */
	public static final int SELECTED=20;
	public static final int MARKED=10;
	public static final int DISPLAY_OBJECT=4;
	public static final int CURRENT_OBJECT=3;
	public static final int DOCUMENT=2;
	public static final int ALL=1;

	protected
	void dispose ()
	{
		displayEngine=null;
		client=null;
		objects=null;
		spec=null;
		listener=null;
		super.dispose();
	}

	/**
	 * Job callback for duplex printing: pageIndex is zero-based and becomes the one-based page
	 * number used in progress text and headers. Returns false when cancelled, when no print call
	 * is running or when the index is out of range, and true once the page is drawn; spaces is 1
	 * here, so each raster band gets one extra row.
	 */
	public
	boolean printPage (
	int pageIndex,FISTgraphicDest dest,
	double minX,double minY,int width,int height,
	boolean native_resolution,boolean chunk)
		{
		if (cancelled)
			return false;
		// Read into locals once, so the whole page works from one consistent set of values.
		DocviewFISTclient client=this.client;
		Object [] objects=this.objects;
		if (client==null || objects==null)
			return false;
		if (pageIndex >= 0 && pageIndex < objects.length) {
			int page_no=pageIndex+1;
			int page_count=objects.length;
			PrintFISTclientDest
				listener=this.listener;
			if (listener != null)
				listener.onProgress(this,
				"Printing Page " + page_no +
				" of " + page_count + ".");
			printObject(
				client,objects[pageIndex],sizes,
				page_no,page_count,dest,
				width,height,minX,native_resolution,chunk,
				1,spec);
			return true;
		}
		return false;
	}

	/**
	 * Job callback paired with printPage; returns measureObject's width for the page, or 0.0 when
	 * cancelled, outside a print call or out of range.
	 */
	public
	double computeScale (
	int pageIndex,
	double width,double height,
	boolean native_resolution,double minimum)
	{
		if (cancelled)
			return 0.0;
		DocviewFISTclient client=this.client;
		Object [] objects=this.objects;
		if (client==null || objects==null)
			return 0.0;
		if (pageIndex >= 0 && pageIndex < objects.length) {
			int page_no=pageIndex+1;
			int page_count=objects.length;
			return measureObject(
				client,objects[pageIndex],sizes,
				page_no,page_count,width,height,
				native_resolution,minimum,spec);
		}
		return 0.0;
	}

	public
	void cancel ()
	{
		cancelled=true;
	}

	/**
	 * Runs a whole print: selects objects by output, prepares fit-to-page sizes, creates and sets
	 * up the job, prints through one of three paths, then reports errors, ends the job and
	 * releases it. Each return after beginBusy is preceded by endBusy.
	 */
	public
	void print (
	DocviewFISTclient client,int output,
	FISTranges ranges,FISTclientPrintSpec spec,
	boolean print_notes,PrintFISTclientDest listener)
	{
		FISTdoc last_doc;
		FISTprintJob job;
		Object [] objects=null,marked=null;
		Exception exception=null;
		Error error=null;
		boolean check_marked=false,wrote;
		int page_no,last_page_no;
		IntFISTreader reader;
		FISTprintJobInfo job_info;
		FISTdoc doc;
		int [] sizes;
		String [] printer_names;
		String orientation_constraint,test;
		// A cancel made before print is discarded here; noDialogs only keeps the system print
		// dialog from showing.
		cancelled=false;
		client.beginBusy();
		// CURRENT_OBJECT and DISPLAY_OBJECT wrap a single key; a null key leaves objects null, and
		// the method returns below.
		switch (output) {
			case ALL:
				check_marked=true;
				objects=client.getAllObjects();
				break;
			case DOCUMENT:
				check_marked=true;
				objects=client.getDocumentObjects(
					client.getCurrentDoc());
				break;
			case CURRENT_OBJECT:
				Object key=client.getCurrentObject();
				if (key != null) {
					objects=new Object [1];
					objects[0]=key;
				}
				break;
			case DISPLAY_OBJECT:
				key=client.getDisplayKey();
				if (key != null) {
					objects=new Object [1];
					objects[0]=key;
				}
				break;
			case MARKED:
				objects=client.getCheckedObjects();
				break;
			case SELECTED:
				objects=client.getSelectedObjects();
				break;
			default:
				objects=client.getAllObjects();
				check_marked=true;
			}
		if (objects == null) {
			client.endBusy();
			return;
		}
		sizes=null;
		// Fit-to-page needs bounds for all objects; the first failure drops sizes to null, so the
		// pages print unfitted.
		if (spec != null && spec.isFitToPage()) {
			sizes=new int [3];
			for (int o=0;o < objects.length;o++)
				if (!client.addPageBounds(objects[o],sizes)) {
					sizes=null;
					break;
				}
		}
		// Only ALL, DOCUMENT and the default mode consult the checked objects; a non-null result
		// also turns on collation.
		if (check_marked)
			marked=client.getCheckedObjects();
		job=FISTprintUtils.createPrintJob();
		if (job == null) {
			if (listener != null)
				listener.onError(this,"Couldn't Get Print Job.");
			client.endBusy();
			return;
		}
		// The job stays referenced until a setupJob failure or the end of the method dereferences
		// it.
		reference((FISTobj) job);
		job_info=job.getJobInfo();
		if (job_info != null && listener != null)
			listener.onJobInfo(this,
				job_info.getJobTitle(),job_info.getPrinterName());
		job.setDocumentName("Print Job");
		// The last page is the object count, so the range loop ends at the last object unless the
		// job's setup changes it.
		job.setLastPage(objects.length);
		job.setCollated(marked != null);
		if (copies >= 0)
			job.setCopies(copies);
		if (ranges != null)
			job.setRanges(ranges);
		// Orientation is set only when all objects report the same default, compared as exact
		// strings; a case-insensitive match on landscape gives 2, on portrait 1. For example,
		// Landscape and Landscape give 2, while Landscape and Portrait leave the job's own
		// orientation.
		if (orientation <= 0) {
			orientation_constraint=null;
			for (int o=0;o < objects.length;o++) {
				test=client.getDefaultPrintOrientation(objects[o]);
				if (o == 0)
					orientation_constraint=test;
				else
				if (orientation_constraint != null) {
					if (!orientation_constraint.equals(test))
						orientation_constraint=null;
				}
			}
			if (orientation_constraint != null) {
				orientation_constraint=
					orientation_constraint.toLowerCase();
				if (orientation_constraint.indexOf("landscape") >= 0)
					job.setOrientation(2);
				else
				if (orientation_constraint.indexOf("portrait") >= 0)
					job.setOrientation(1);
			}
		}
		else
			job.setOrientation(orientation);
		if (noDialogs)
			job.suppressPrintDialog();
		// setupJob runs with the print dialog unless it was suppressed; on failure its message, if
		// any, is reported and the job is released.
		if (!job.setupJob()) {
			String error_text=job.getErrorMessage();
			if (error_text != null && listener != null)
				listener.onError(this,error_text);
			dereference((FISTobj) job);
			client.endBusy();
			return;
		}
		if (maxCopies >= 0 && job.getPageCount() > maxCopies)
			job.setCopies(maxCopies);
		if (listener != null)
			listener.onJobReady(this);
		// Duplex jobs drive the printing themselves: the fields are filled so the job's calls to
		// printPage and computeScale during setDestination reach this run, and they are emptied
		// afterwards. Exceptions and errors are held and reported below.
		if (job.isDuplex()) {
			if (listener != null)
				listener.onPrintBegin(this);
			this.client=client;
			this.objects=objects;
			this.sizes=sizes;
			this.spec=spec;
			this.listener=listener;
			try {
				job.setDestination(this);
				}
			catch (Exception ex) {
				exception=ex;
				}
			catch (Error err) {
				error=err;
				}
			this.client=null;
			this.objects=null;
			this.sizes=null;
			this.spec=null;
			this.listener=null;
			}
		else
		if (marked != null && job.isLandscape()) {
			switch (marked.length) {
				case 1:
					if (listener != null)
						listener.onProgress(this,"Printing Selected Page.");
					// The single checked object prints as page 1 of 1, and its page errors are
					// reported with a null id.
					if (marked[0] != null) {
						doc=printObject(
							client,marked[0],sizes,1,1,
							job.getGraphicDest(),job.getPageWidth(),
							job.getPageHeight(),job.getResolution(),
							job.isCollated(),false,0,spec);
						printer_names=job.getPageErrors();
						if (printer_names != null && listener != null)
							listener.onPageNames(this,null,printer_names);
						if (doc != null && print_notes)
							printNotes(client,doc,job,listener);
						}
					break;
				default:
					if (listener != null)
						listener.onPrintBegin(this);
					page_no=0;
					doc=null;
					// Null entries are skipped; nextPage separates entries but is not called after
					// the last one.
					for (int m=0;m < marked.length;m++)
						if (marked[m] != null) {
							if (cancelled)
								break;
							if (listener != null)
								listener.onProgress(this,
									"Printing Selected Page " + (m+1) +
									" of " + marked.length + ".");
							page_no=m+1;
							last_doc=doc;
							doc=printObject(
								client,marked[m],sizes,page_no,marked.length,
								job.getGraphicDest(),job.getPageWidth(),
								job.getPageHeight(),job.getResolution(),
								job.isCollated(),false,0,spec);
							printer_names=job.getPageErrors();
							if (printer_names != null && listener != null)
								listener.onPageNames(
									this,"" + page_no,printer_names);
							// When the document changes, the previous document's notes follow the
							// page just printed; the last document's notes come after the loop.
							if (doc != last_doc && last_doc != null && print_notes)
								printNotes(client,last_doc,job,listener);
							if (m < marked.length-1)
								job.nextPage();
							}
					if (doc != null && print_notes)
						printNotes(client,doc,job,listener);
				}
			}
		else {
			if (listener != null)
				listener.onPrintBegin(this);
			// Without ranges, the job's from and last pages bound the loop; with ranges, the
			// reader yields the page numbers, limited to 1 through the object count.
			page_no=job.getFromPage();
			last_page_no=job.getLastPage();
			reader=null;
			ranges=job.getRanges();
			if (ranges != null) {
				reader=ranges.reader(1,objects.length);
				page_no=1;
				last_page_no=objects.length;
				}
			// the loop advances the page number before each page
			page_no--;
			doc=null;
			wrote=false;
			while (true) {
				if (reader != null) {
					if (reader.isExhausted())
						break;
					page_no=reader.read();
					}
				else {
					page_no++;
					if (page_no > last_page_no)
						break;
					}
				// Page numbers are one-based, and any outside the object list are skipped without
				// a page break. For example, pages 2 to 3 over three objects print objects[1] then
				// objects[2], and the loop stops when page_no reaches 4.
				if (page_no-1 < 0 || page_no-1 >= objects.length)
					continue;
				if (cancelled)
					break;
				// wrote keeps a page break from coming before the first printed page.
				if (wrote)
					job.nextPage();
				if (listener != null)
					listener.onProgress(this,
						"Printing Page " + page_no +
						" of " + last_page_no + ".");
				last_doc=doc;
				doc=printObject(
					client,objects[page_no-1],sizes,
					page_no,last_page_no,
					job.getGraphicDest(),job.getPageWidth(),
					job.getPageHeight(),job.getResolution(),
					job.isCollated(),false,0,spec);
				printer_names=job.getPageErrors();
				if (printer_names != null && listener != null)
					listener.onPageNames(
						this,"" + page_no,printer_names);
				// Notes are placed the same way as in the checked-objects loop.
				if (doc != last_doc && last_doc != null && print_notes)
					printNotes(client,last_doc,job,listener);
				wrote=true;
				}
			if (doc != null && print_notes)
				printNotes(client,doc,job,listener);
			}
		// Exception and error texts are joined into one message.
		if (exception != null || error != null) {
			test="";
			if (exception != null)
				test=test + exception;
			if (error != null)
				test=test + error;
			if (listener != null)
				listener.onError(this,test);
			}
		// The end notification, endJob and the release run even after a cancel.
		if (listener != null)
			listener.onPrintEnd(this);
		job.endJob();
		dereference((FISTobj) job);
		client.endBusy();
	}

	public
	void setNoDialogs (boolean noDialogs)
	{
		this.noDialogs=noDialogs;
	}

	public
	void setOrientation (int orientation)
	{
		this.orientation=orientation;
	}

	public
	void setMaxCopies (int maxCopies)
	{
		this.maxCopies=maxCopies;
	}

	public
	void setFirstPage (int copies)
	{
		this.copies=copies;
	}

	/** The print bean's paper format value, its max_copies: no job prints more copies. */
	public
	void setPaperFormat (int maxCopies)
	{
		setMaxCopies(maxCopies);
	}

	/** The print bean's collate flag, its no_system_print_dialogs: the job starts without them. */
	public
	void setCollate (boolean noDialogs)
	{
		setNoDialogs(noDialogs);
	}

	/** The number of copies; -1 leaves the job's own. */
	public
	void setCopies (int copies)
	{
		setFirstPage(copies);
	}

	/**
	 * Swaps the engine under the object monitor, so a page that printObject or measureObject is
	 * working on keeps the engine it started with. The old engine is dereferenced and the new one
	 * referenced; passing the current engine does nothing.
	 */
	public synchronized
	void setDisplayEngine (DisplayFISTengine engine)
	{
		if (engine == displayEngine)
			return;
		if (displayEngine != null)
			dereference((FISTobj) displayEngine);
		displayEngine=engine;
		reference((FISTobj) displayEngine);
	}

	/**
	 * Renders the document's notes at the job's resolution and page size in 12-point TimesRoman
	 * and prints each non-null graphic on a page of its own. A new page is started before each
	 * graphic, since the current page holds the object, and each graphic is released once drawn.
	 * Nothing happens when there are no notes or no graphics.
	 */
	protected
	void printNotes (
	DocviewFISTclient client,FISTdoc doc,FISTprintJob job,
	PrintFISTclientDest listener)
		{
		FISTdocSpecNote [] notes=client.getNotesFor(doc);
		if (notes == null)
			return;
		FISTgraphic [] graphics=
			FISTdocSpecNoteUtils.renderNotes(
				notes,job.getResolution(),job.getPageWidth(),
				job.getPageHeight(),"TimesRoman",12);
		if (graphics == null)
			return;
		// The trailing space separates the title from the progress text; a null title leaves only
		// the space.
		String title=doc.getTitle();
		if (title == null)
			title=" ";
		else
			title=title + " ";
		for (int g=0;g < graphics.length;g++) {
			FISTgraphic graphic=graphics[g];
			if (graphic == null)
				continue;
			job.nextPage();
			if (listener != null)
				listener.onProgress(this,
				"Printing Document " + title +
				"Notes Page " + (g+1) + ".");
			graphic.draw(job.getGraphicDest());
			graphic.release();
			}
	}

	/**
	 * Draws one object on the current page and returns its document, which callers compare to
	 * decide when to print notes. The area is first shrunk by the header and footer. The object
	 * then goes either straight to graphic_dest or through a recorded graphic that is replayed or
	 * rasterized.
	 */
	protected synchronized
	FISTdoc printObject (
	DocviewFISTclient client,Object object,int [] sizes,
	int page_no,int page_count,
	FISTgraphicDest graphic_dest,int width,int height,
	double min_x,boolean native_resolution,boolean chunk,
	int spaces,FISTclientPrintSpec spec)
		{
		FISTdoc doc=client.getDocument(object);
		int extra_x=0,extra_y=0;
		FISTgraphic header=null,footer=null;
		if (spec != null) {
			header=spec.renderThumbnail(
				doc,object,page_no,page_count,
				width,height,min_x);
			footer=spec.renderPage(
				doc,object,page_no,page_count,
				width,height,min_x);
			// The header's bottom edge moves the drawing origin down and shortens the height to
			// match. For example, height 1000 with a header at top 0 and height 50 gives extra_y
			// 50 and height 950; a footer with top 900 then cuts the height to 850, so drawing
			// ends at the footer's top edge.
			if (header != null) {
				int lowest=header.getTop()+header.getHeight();
				if (lowest > extra_y) {
					height=height-(lowest-extra_y);
					extra_y=lowest;
					}
				}
			if (footer != null) {
				int highest=footer.getTop();
				if ((extra_y+height) > highest)
					height=highest-extra_y;
				}
			}
		// The object is drawn in its own phase, so the header and footer can be added after that
		// phase ends.
		if (header != null || footer != null)
			graphic_dest.beginPhase(-1);
		boolean visible_graphic=client.isColorGraphic(object);
		boolean visible_font=client.hasGraphicFonts(object);
		boolean visible_image=client.isGrayscaleGraphic(object);
		boolean indirection=client.hasGraphicTransparency(object);
		Hashtable properties=null;
		if (spec == null || spec.isColor())
			if ((client.getProperties(object) != null))
				properties=client.getProperties(object);
		// An object with both annotations and links is treated as not color; unless the flag is
		// set, visible_font simply follows visible_graphic.
		if (visible_graphic)
			if (client.hasGraphicAnnotations(object))
				if (client.hasGraphicLinks(object))
					visible_graphic=false;
		if (!getFlag("imaging.suppress_printing_invisible_fontstext"))
			visible_font=visible_graphic;
		// The direct path needs native resolution, no grayscale, no transparency, no layer
		// properties, and the two flags not both true. When color remains but fonts do not, the
		// filter that rejects every check is installed first.
		if (native_resolution && ((!visible_graphic || !visible_font)
		&& !visible_image && !indirection && properties == null)) {
			if (visible_graphic) {
				if (!visible_font)
					graphic_dest.setFilter(
						new PrintFISTclientFTF());
				}
			client.draw(
				object,sizes,extra_x,extra_y,width,height,
				min_x,spec,graphic_dest);
			}
		else {
			// Otherwise the object is recorded into a graphic first. It is replayed as vectors
			// when it is neither simple nor complex and the same conditions hold without native
			// resolution; in every other case it is rasterized in bands.
			StdFISTgraphic graphic=new StdFISTgraphic();
			reference((FISTobj) graphic);
			if (visible_graphic)
				if (!visible_font)
					graphic.setFilter(new PrintFISTclientFTF());
			client.draw(
				object,sizes,extra_x,extra_y,width,height,
				min_x,spec,(FISTgraphicDest) graphic);
			if (!graphic.isSimple() && !graphic.isComplex()
			&& ((!visible_graphic || !visible_font)
			&& !visible_image && !indirection
			&& properties == null))
				graphic.draw(graphic_dest);
			else {
				int x=graphic.getLeft(),y=graphic.getTop();
				int graphic_width=graphic.getWidth();
				int graphic_height=graphic.getHeight();
				// Bands are at most 256 rows; a shorter graphic uses one band of its own height.
				// With spaces 1, each raster has one extra row.
				int chunk_height=256;
				if (chunk_height > graphic_height)
					chunk_height=graphic_height;
				FISTraster raster;
				// Layer properties or chunk mode take an empty raster; otherwise the raster is
				// created from the graphic.
				if (chunk || properties != null)
					raster=FISTrasterUtils.createRaster(
						1,graphic_width,
						chunk_height+spaces,
						min_x,1.0,16777215);
				else
					raster=FISTrasterGraphicUtils.createScaledRaster(
						graphic,graphic_width,chunk_height+spaces,
						min_x,1.0,16777215);
				if (raster != null) {
					reference((FISTobj) raster);
					StdFISTrasterTransform transform=
						new StdFISTrasterTransform();
					BaseFISTengine engine=displayEngine;
					StdFISTgraphicZoom zoom=null;
					FISTresources resources=null;
					// Without a display engine, a zoom renders each band locally. A raster zoom
					// with its own resources is attached when the graphic uses rasters, and the
					// layer filters are applied.
					if (engine == null) {
						zoom=new StdFISTgraphicZoom();
						reference(zoom);
						if (graphic.usesRasters()) {
							BaseFISTrasterZoom raster_zoom=
								FISTrasterUtils.createZoom();
							if (raster_zoom != null) {
								resources=new FISTresources();
								reference(resources);
								raster_zoom.setResources(resources);
								zoom.setRasterZoom(raster_zoom);
								}
							}
						zoom.setGraphic(graphic);
						if (properties != null)
							zoom.setLayerFilters(properties);
						zoom.setSource(raster,true);
						zoom.setTransform((FISTrasterTransform) transform);
						}
					graphic_dest.beginRaster(x,y);
					// Each band is rendered into the same raster and drawn, and the transform then
					// shifts up by one band. For example, a graphic 600 rows tall gives bands
					// starting at 0, 256 and 512.
					for (int chunk_y=0;chunk_y < graphic_height;
					chunk_y+=chunk_height) {
						boolean should_draw=true;
						// A destination that can be queried lets bands outside its area skip
						// rendering, but skipRows and the shift still run, so later bands stay
						// aligned.
						if (graphic_dest instanceof QueryFISTgraphicDest)
							should_draw=((QueryFISTgraphicDest)
								graphic_dest).intersects(
								x,y+chunk_y,graphic_width,chunk_height);
						if (chunk_y != 0)
							graphic_dest.skipRows(0,chunk_height);
						if (should_draw) {
							// The engine request carries the layer filters at quality 2; the
							// response is awaited and then released, and only the raster is used
							// afterwards.
							if (engine != null) {
								DisplayFISTengineRequest request=
									new DisplayFISTengineRequest(
										graphic,transform,raster);
								if (properties != null) {
									Enumeration layers=properties.keys();
									while (layers.hasMoreElements()) {
										Object layer=layers.nextElement();
										request.putLayerFilter(layer,
											(FISTgraphicFilter) properties.get(layer));
										}
									}
								request.setQuality(2);
								FISTengineTicket ticket=
									engine.enqueue(request);
								if (ticket != null) {
									FISTobj response=engine.getResponse(ticket);
									if (response != null)
										response.release();
									}
								}
							else
								zoom.renderTo();
							graphic_dest.drawRaster(raster);
							}
						transform.translate(0,-chunk_height);
						}
					if (resources != null)
						dereference((FISTobj) resources);
					if (zoom != null)
						dereference((FISTobj) zoom);
					dereference((FISTobj) raster);
					}
				}
			dereference((FISTobj) graphic);
			}
		// The header and footer are drawn after the phase ends, outside any group, so they sit
		// over the object.
		if (header != null || footer != null) {
			graphic_dest.endPhase(-2);
			graphic_dest.setGroup(null);
			if (header != null)
				header.draw(graphic_dest);
			if (footer != null)
				footer.draw(graphic_dest);
			}
		return doc;
	}

	/**
	 * Reports the width a page needs by repeating printObject's path choice at 72 dpi without
	 * drawing to a destination. The direct path and the vector replay path give 0.0. The raster
	 * path gives the recorded graphic's width, raised to minimum when both the color and font
	 * flags hold; for example, width 400 with minimum 500 returns 500.
	 */
	protected synchronized
	double measureObject (
	DocviewFISTclient client,Object object,int [] sizes,
	int page_no,int page_count,double width,double height,
	boolean native_resolution,double minimum,FISTclientPrintSpec spec)
	{
		FISTdoc doc=client.getDocument(object);
		double min_x=0,min_y=0;
		double min_width=width,min_height=height;
		FISTgraphic header=null,footer=null;
		// The header and footer are rendered at 72 dpi only to shrink the measured area the same
		// way printObject does.
		if (spec != null) {
			header=spec.renderThumbnail(
				doc,object,page_no,page_count,(int) min_width,(int) min_height,72.0);
			footer=spec.renderPage(
				doc,object,page_no,page_count,(int) min_width,(int) min_height,72.0);
			if (header != null) {
				int lowest=header.getTop()+header.getHeight();
				if (lowest > min_y) {
					min_height=min_height-(lowest-min_y);
					min_y=lowest;
					}
				}
			if (footer != null) {
				int highest=footer.getTop();
				if ((min_y+min_height) > highest)
					min_height=highest-min_y;
				}
			}
		boolean visible_graphic=client.isColorGraphic(object);
		boolean visible_font=client.hasGraphicFonts(object);
		boolean visible_image=client.isGrayscaleGraphic(object);
		boolean indirection=client.hasGraphicTransparency(object);
		Hashtable properties=null;
		if (spec == null || spec.isColor())
			if ((client.getProperties(object) != null))
				properties=client.getProperties(object);
		if (visible_graphic)
			if (client.hasGraphicAnnotations(object))
				if (client.hasGraphicLinks(object))
					visible_graphic=false;
		if (!getFlag("imaging.suppress_printing_invisible_fontstext"))
			visible_font=visible_graphic;
		double result=0.0;
		if (native_resolution && ((!visible_graphic || !visible_font)
		&& !visible_image && !indirection && properties == null)) {
			// nothing to measure on this path
			}
		else {
			StdFISTgraphic graphic=new StdFISTgraphic();
			reference((FISTobj) graphic);
			graphic.setResolution(72.0);
			if (visible_graphic)
				if (!visible_font)
					graphic.setFilter(
						new PrintFISTclientFTF());
			client.draw(
				object,sizes,(int) min_x,(int) min_y,
				(int) min_width,(int) min_height,72.0,spec,
				(FISTgraphicDest) graphic);
			if (graphic.isSimple() || graphic.isComplex()
			|| (visible_graphic && visible_font)
			|| visible_image || indirection || properties != null) {
				result=graphic.getWidth();
				if (visible_graphic && visible_font)
					if (minimum > result)
						result=minimum;
				}
			dereference((FISTobj) graphic);
			}
		return result;
	}

	public
	PrintFISTclient ()
	{
		// -1 leaves the copies and their maximum unset; orientation 0 derives it from the objects.
		copies=-1;
		maxCopies=-1;
		orientation=0;
		noDialogs=false;
	}
}
