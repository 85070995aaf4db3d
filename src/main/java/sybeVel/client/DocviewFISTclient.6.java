package sybeVel.client;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTmenu;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocLinkUtils;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocResourceUtils;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTregion;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.imaging.StdFISTrasterTransform;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**************************************************************************

Document viewer client. It drives a display component (DisplayFISTclient)
and a UI list holding the viewable objects (pages, images, pictures),
and keeps per-object view information and markers.

***************************************************************************/

public class DocviewFISTclient extends BaseFISTclient
	implements FISTdocSpecFinisher, FISTuiListController
{
private FISTclientPrintSpec	printSpec;
private FISTmenu	menu;
private FISTuiListItem	currentItem;
private Object		pendingObject;
private Vector		pendingDocs;
private boolean	annotsEnabled;
private boolean	active;
private Hashtable		globalFilters;
private String		cacheKey;
private DocviewFISTclientMarker	currentMarker;
private FISTrasterTransform rasterTransform;
private Hashtable		refViews;
private DisplayFISTclient	display;
private IntFISTvector	docFlags;
private Vector		docs;
private FISTuiProgressPanel progressPanel;
private int	annotCount;
private int	lastIndex;
private double	dpiX;
private double	dpiY;
private FISTuiList	list;
private int	displayMode;
private double		defaultZoom;
private boolean		autoFit;
private boolean		defaultMirrorX;
private double		offsetY;
private boolean	dirty;
private boolean	compact;
private boolean	visible;
private int	colorMarked;
private boolean	closed;
private boolean	visible2;
private String	pageLabel;
private String	partLabel;
private boolean		initialized;

/*************************************************************************
Paint a viewable object (image, picture or page) into the specified
destination, scaled from its own resolution to the given one and
optionally rotated, centered and fitted into the available area
according to the paint spec.
@param obj graphic object.
@param minsize optional minimum source size (can be null).
@param cliprect optional clipping rectangle (can be null, source coordinates).
@param dest destination graphic.
@param x horizontal offset in destination.
@param y	vertical offset in destination.
@param w	max width available in destination.
@param h	max height available in destination.
@param dpi	destination resolution (dots per inch).
@param pspec optional paint spec (can be null)
**************************************************************************/

protected void paintObject(Object obj, int[] minsize, int[] cliprect,
	FISTgraphicDest dest, int x, int y, int w, int h, double dpi, 
	FISTclientPrintSpec pspec)
{
FISTraster sourcer = null;
FISTgraphic sourceg = null;
int		rw, rh;
int		xsc, ysc;
double	rd, getdpi, expdpi, cxy;
double	fx, fy;
DocviewFISTclientRefView refview;
DisplayFISTclient dclient;

/** translate the object into its graphical equivalent */

if (obj instanceof FISTdocImage)
	sourcer = ((FISTdocImage)obj).getRaster();
else if (obj instanceof FISTdocPicture)
	sourceg = ((FISTdocPicture)obj).getGraphic();
else if (obj instanceof FISTdocViewPage)
	sourceg = getPageGraphic2((FISTdocViewPage)obj);
if ((sourcer == null && sourceg == null) || dest == null)
	return;

/** get the view information of the object, and its raster or graphic 
characteristics. Use the given minsize as a lower bound */

refview = (DocviewFISTclientRefView)(refViews.get(obj));
if (sourcer != null)
	{
	xsc = 0; ysc = 0;
	rw = sourcer.getWidth();
	rh = sourcer.getHeight();
	rd = sourcer.getResolution();
	expdpi = sourcer.getAspectRatio();
	}
else
{
	xsc = 0; ysc = 0;
	rw = 0;
	rh = 0;
	rd = 0;
	expdpi = 0;
	if (sourceg != null)
		{
		xsc = sourceg.getX();
		ysc = sourceg.getY();
		rw = sourceg.getWidth();
		rh = sourceg.getHeight();
		rd = sourceg.getResolution();
		}
}
// The minimum size only enlarges the box, and it is applied before clipping, so clipping can still
// cut it down.
if (minsize != null)
	{
	if (minsize[0] > rw)
		rw = minsize[0];
	if (minsize[1] > rh)
		rh = minsize[1];
}
// Narrows the source box to its intersection with cliprect (x, y, width, height). A box entirely
// outside leaves rw or rh at zero or below, which the following test rejects.
if (cliprect != null)
{
	if (xsc < cliprect[0])
		{
		rw -= (cliprect[0] - xsc);
		xsc = cliprect[0];
		}
	if (ysc < cliprect[1])
		{
		rh -= (cliprect[1] - ysc);
		ysc = cliprect[1];
		}
	if ((xsc + rw) > (cliprect[0] + cliprect[2]))
		rw = ((cliprect[0] + cliprect[2]) - xsc);
	if ((ysc + rh) > (cliprect[1] + cliprect[3]))
		rh = ((cliprect[1] + cliprect[3]) - ysc);
}
if (rw <= 0 || rh <= 0)
	return;
getdpi = rd;
if (getdpi <= 0)
	{
	// no resolution was available, use a default from the display client 
	dclient = getDisplayClient();
	if (dclient != null)
		{
		cxy = dclient.getResolution(); // graphic resolution of the client
		if (cxy > 0)
			getdpi = cxy;
		}
}
if (expdpi > 0)
 	{
	// Corrects non-square pixels by stretching one side. Aspect 0.5 turns a height of 100 into
	// 200, and aspect 2 turns a width of 100 into 200. The result is never smaller than the
	// original size.
	if (expdpi < 1.0)
		rh = (int)(rh / expdpi);
	else if (expdpi > 1.0)
		rw = (int)(rw * expdpi);
}

/** optionally rotate the object by the rotation of its view */

int	nrot = 0;
if ((pspec == null || pspec.useRotation()) && refview != null)
	{
	nrot = refview.getRot();
	if (nrot < 0)
		nrot = 0;
}

int nrw, nrh;
switch (nrot)
{
case 90:
case 270:
	nrw = rh;
	nrh = rw;
	break;
default:
	nrw = rw;	nrh = rh;
	break;
}

/** calculate a scale factor from the object resolution to the 
destination resolution, times the optional scale of the paint spec */

double	sf;
// Maps object pixels to destination pixels: an object at 300 dpi drawn at 75 dpi gives sf 0.25. If
// either resolution is unknown, no resolution scaling is applied.
if (getdpi > 0 && dpi > 0 && getdpi != dpi)
	sf = dpi / getdpi;
else
	sf = 1.0;
if (pspec != null)
	{
	cxy = pspec.getScale();
	if (cxy > 0)
		sf *= cxy;
}
double netw, neth;
netw = sf * nrw; neth = sf * nrh;

/** if the object does not fit the destination, optionally rotate it 
by 90 degrees when that makes it fit better */

if (pspec != null && pspec.isAutoRotate())
	{
	if (w > 0 && h > 0 && (netw > w || neth > h))
		{
		double	efar, mfar;
		// efar is the larger overflow ratio if the object is turned by 90 degrees, and mfar is the
		// larger one as it stands. Rotating is chosen only when it needs less shrinking. Example:
		// netw 1000, neth 600 into w 600, h 1000 gives mfar 1.67 and efar 1.0, so it rotates.
		efar = Math.max(neth / w, netw / h);
		mfar = Math.max(netw / w, neth / h);

		if (efar < mfar)
		{
			// rotate
			switch (nrot)
			{
			case 90:
				nrot = 0;
				break;
			case 180:
				nrot = 90;
				break;
			case 270:
				nrot = 180;
				break;
			default:
				nrot = 270;
				break;
			}
			// swap
			int	cw;
			cw = nrw;
			nrw = nrh;
			nrh = cw;
			cxy = netw;
			netw = neth;
			neth = cxy;
		}
	}
}

/** if the object does not fit the destination, optionally shrink it to
fit; otherwise optionally enlarge it when it is smaller than the given
percentage of the destination */

if (netw > w || neth > h)
	{
	// The fitted factor replaces sf outright, so the resolution ratio and the spec scale no longer
	// count. Example: nrw 1000, nrh 1000 into w 500, h 800 gives fx 0.5, fy 0.8 and sf 0.5. nrw
	// and nrh are at least 1 here, because rw and rh were checked positive and the aspect
	// correction only enlarges them.
	if (pspec == null || pspec.isShrinkToFit())
		{
		fx = w; fx /= nrw;
		fy = h; fy /= nrh;
		if (fx < fy)
			sf = fx;
		else
			sf = fy;
	}
}
else
{
	cxy = 0;
	if (pspec != null)
		cxy = pspec.getMaxEnlargement();
	if (cxy > 0)
		{
		// getMaxEnlargement is a percentage of the destination area. Example: w 500 at 80 gives fx
		// 400. An object smaller than 80 percent in both directions is scaled up until its
		// limiting side reaches that size.
		fx = w; fx = fx * cxy; fx /= 100;
		fy = h; fy = fy * cxy; fy /= 100;
		if (netw < fx && neth < fy)
			{
			fx /= nrw;
			fy /= nrh;
			if (fx < fy)
				sf = fx;
			else
				sf = fy;
		}
	}
}

/** render the annotations of the object, if they are to be shown */

FISTgraphicSource excg = null;

if (refview != null && refview.annots != null)
	{
	boolean d;
	// Without a paint spec, annotations are rendered only when annotsEnabled is false, the same
	// condition displayObject uses to fetch them.
	if (pspec != null)
		d = pspec.showAnnotations(annotsEnabled);
	else
		d = !annotsEnabled;
	if (d)
		excg = renderPage(refview.annots, getdpi);
}

/** move to the center of the destination area, or to the center of the
scaled object when it is rotated, or to the given offset */

boolean precenter = true;
if (pspec != null && !pspec.isCentered())
	precenter = false;
if (precenter)	
	dest.transform(FISTmatrixUtils.translation(x + w / 2.0, y + h / 2.0));
else
{
	// When not centered but rotated, the pivot is the center of the scaled, rotated box placed at
	// (x, y), so the rotated object still starts at the given offset.
	if (nrot != 0)
		dest.transform(FISTmatrixUtils.translation(x + sf * nrw / 2.0, y + sf * nrh / 2.0));
	else if (x != 0 || y != 0)
		dest.transform(FISTmatrixUtils.translation(x, y));
}

/** apply any needed transformations */

if (sf != 1)
	dest.transform(FISTmatrixUtils.scaling(sf, sf));
if (nrot != 0)
	dest.transform(FISTmatrixUtils.rotation(nrot));

/** undo any graphic source offset, and move back to the center of the
object if necessary. */

if (precenter || nrot != 0)
	dest.transform(FISTmatrixUtils.translation(-rw / 2.0 - xsc, -rh / 2.0 - ysc));
else
{
	if (xsc != 0 || ysc != 0)
		dest.transform(FISTmatrixUtils.translation(-xsc, -ysc));
}

/** optionally set up clipping */

if (cliprect != null)
	dest.clip(cliprect[0], cliprect[1], cliprect[2], cliprect[3]);

/** paint the object graphic in the destination, after it has been
properly transformed */

if (sourcer != null)
	{
	dest.moveTo(0, 0);
	dest.drawRaster(sourcer);
	}
else if (sourceg != null)
	sourceg.paint(dest);

/** optionally paint the annotation graphic over the object */

if (excg != null)
	{
	// The clip is dropped for the overlay, and the overlay gets the same aspect stretch as the
	// raster.
	dest.setClip(null);
 	if (expdpi > 0)
 	{
		if (expdpi < 1.0)
			dest.setTransform(FISTmatrixUtils.scaling(1.0, 1.0 / expdpi));
		else if (expdpi > 1.0)
			dest.setTransform(FISTmatrixUtils.scaling(expdpi, 1.0));
	}
	excg.paint(dest);
}
}

/*************************************************************************
Create a display engine request that renders a FISTgraphic into a new
raster fitting the given size, with the given rotation, an optional
overlay graphic and optional filters.
@param graphic source graphic object.
@param filters optional filters (can be null)
@param maxw maximum destination width (in pixels)
@param maxh maximum destination height (in pixels)
@param viewmode rotation in degrees
@param withmap true to attach a raster map to the request
@param annot optional overlay graphic over the source one
@return processing engine request
**************************************************************************/

protected DisplayFISTengineRequest createGraphicRequest(FISTgraphic graphic,
	Hashtable filters, int maxw, int maxh, int viewmode, boolean withmap,
	FISTgraphic annot)
{
StdFISTrasterTransform	tfm;
DisplayFISTengineRequest request;
int	width, height;

tfm = new StdFISTrasterTransform();
width = graphic.getWidth();
height = graphic.getHeight();

// The swap comes before scaling so the fit is computed on the rotated footprint.
if (viewmode == 90 || viewmode == 270)
	{	/* swap size for rotated modes */
	int cxy;
	cxy = width; width = height; height = cxy;
}
tfm.setRotation(viewmode);

// With a zero or negative size the transform keeps its default scale.
if (width > 0 && height > 0)
	{
	double xscale, yscale, scale;
	// Scales are percentages, and taking the smaller one keeps the whole graphic inside maxw x
	// maxh. Example: 1600 x 900 into 800 x 600 gives 50 and 66.7, so the scale is 50 and the
	// raster is 800 x 450.
	xscale = maxw; xscale *= 100;
	xscale /= width;
	yscale = maxh; yscale *= 100;
	yscale /= height;

	if (yscale < xscale)
		scale = yscale;
	else
		scale = xscale;
	tfm.setScale(scale);
}

int	sw, sh;
int	dotdpi;
sw = (int)(width * tfm.getScale() / 100.0);
sh = (int)(height * tfm.getScale() / 100.0);
if (sw == 0)
	sw = 1; // keep at least one pixel
if (sh == 0)
	sh = 1;
dotdpi = 1;

// Raster format 100 is used only when the graphic does not prefer a reduced format and no
// filtering will apply. Otherwise the format is 55 once the client is initialized, else 1.
if (!graphic.prefersReducedFormat() && (filters == null || !graphic.isFilterable()))
	dotdpi = 100;
else
{
	if (initialized)
		dotdpi = 55;
}
request = new DisplayFISTengineRequest(graphic, tfm,
	FISTrasterUtils.createRaster(dotdpi, sw, sh, dpiY, dpiX)).setOverlay(annot, 1.0)
	.setQuality(5);
if (withmap)
	request.setRasterMap((FISTrasterMap)(new StdFISTrasterMap(withmap, 0, 0)));
if (filters != null)
	{
	Enumeration en;
	Object argh;

	// Hashtable enumeration order is unspecified, so filters are added in no particular order, not
	// in the order they were put in.
	en = filters.keys();
	while (en.hasMoreElements())
		{
		argh = en.nextElement();
		request.addFilter(argh, (FISTgraphicFilter)(filters.get(argh)));
	}
}
return (request);
}

/*************************************************************************
Create a display engine request that renders a FISTraster into a new
raster fitting the given size, with the given rotation and an optional
overlay graphic. The raster's aspect ratio is corrected first.
@param raster source bitmap graphic object.
@param maxw maximum destination width (in pixels)
@param maxh maximum destination height (in pixels)
@param viewmode rotation in degrees
@param withmap true to attach a raster map to the request
@param annot optional overlay graphic over the source one
@return processing engine request
**************************************************************************/

protected DisplayFISTengineRequest createRasterRequest(FISTraster raster,
	int maxw, int maxh, int viewmode, boolean withmap, FISTgraphic annot)
{
StdFISTrasterTransform	tfm;
DisplayFISTengineRequest request;
int	width, height;
double	xscale, yscale, scale;

tfm = new StdFISTrasterTransform();
width = raster.getWidth();
height = raster.getHeight();
// This aspect correction matches paintObject, so both paths fit the same stretched size.
xscale = raster.getAspectRatio();
if (xscale <= 0)
	;
else if (xscale < 1.0)
	height = (int)(height / xscale);
else if (xscale > 1.0)
	width = (int)(width * xscale);
if (viewmode == 90 || viewmode == 270)
	{	
	/* swap size for rotated modes */
	int cxy;
	cxy = width; width = height; height = cxy;
}
tfm.setRotation(viewmode);

if (width > 0 && height > 0)
	{
	xscale = maxw; xscale *= 100;
	xscale /= width;
	yscale = maxh; yscale *= 100;
	yscale /= height;
	if (yscale < xscale)
		scale = yscale;
	else
		scale = xscale;
	tfm.setScale(scale);
}
int	sw, sh;
int	dotdpi;

sw = (int)(width * tfm.getScale() / 100.0);
sh = (int)(height * tfm.getScale() / 100.0);
if (sw == 0)
	sw = 1; // keep at least one pixel
if (sh == 0)
	sh = 1;
// The raster keeps its own format only when that format is 100. Any other format becomes 55 once
// initialized, else 1.
dotdpi = raster.getFormat();
if (dotdpi != 100) 
	{
	if (initialized)
		dotdpi = 55;
	else
		dotdpi = 1;
}
request = new DisplayFISTengineRequest(raster, tfm, 
	FISTrasterUtils.createRaster(dotdpi, sw, sh, dpiY, dpiX)).setOverlay(annot, 1.0)
	.setQuality(5);
if (withmap)
	request.setRasterMap((FISTrasterMap)(new StdFISTrasterMap(withmap, 0, 0)));
return (request);
}

/*************************************************************************
When the view is dirty and the display client is not busy, make sure
the list has a selection and show the selected item.
**************************************************************************/

protected void ensureListLoaded()
{
if (dirty)
	{
	DisplayFISTclient	cdis;

	cdis = getDisplayClient();
	// While the display client is missing or busy nothing happens and dirty is left unchanged, so
	// a later call can retry.
	if (cdis == null || cdis.isBusy())
		;
	else
	{
		if (list == null)
			return;
		if (list.getSelectedItem() == null)
			list.select(10);
		refreshSelection();
	}
}
}

/*************************************************************************
Called when the loaded documents change. Refreshes the views and list
items of the objects affected by links or resources, redisplays the
current object if it is affected, and handles the documents and names
reported by the resource check.
**************************************************************************/

protected void onDocsChanged()
{
boolean linked;	
boolean resmgrs;
FISTdoc	docarray[];

resmgrs = false;
linked = false;
Vector needcheck = null;
Enumeration kenum;
DocviewFISTclientRefView refview;
int	i;

// check whether the documents have links or resources

if (docs.size() > 0)
	{
	docarray = new FISTdoc[docs.size()];
	docs.copyInto(docarray);
	linked = FISTdocLinkUtils.hasLinks(docarray);
	// needcheck is created only when a resource manager is present. Otherwise hasResources gets
	// null and the final loop is skipped.
	if (hasResourceManager())
		needcheck = new Vector();
	resmgrs = FISTdocResourceUtils.hasResources(docarray, needcheck);
}

/** refresh every affected object, and redisplay the current object
if it is one of them */

if (linked || resmgrs)
	{
	Object	selitem, argh;
	boolean	needsrefresh;
	boolean	d;

	selitem = null;
	needsrefresh = false;
	DisplayFISTclient client = getDisplayClient();
	if (client != null)
		selitem = client.getDisplayedObject();
	kenum = refViews.keys();
	while (kenum.hasMoreElements())
		{
		argh = kenum.nextElement();
		refview = findRefView(argh);
		d = false;
		if (linked && refview != null && refview.has_links)
			d = true;
		if (!d && resmgrs)
			{
			FISTdoc parent;
			parent = findDoc(argh);
			if (parent != null && parent.getResources() != null)
				d = true;
		}
		if (d)
			{
			if (refview != null)
				{
				// Dropping the cached graphic forces it to be rebuilt with the new links or
				// resources on the next display.
				if (refview.gr != null)
					{ // drop the cached graphic
					releaseGraphic(refview.gr);
					refview.gr = null;
				}
				if (argh instanceof FISTdocViewPage)
					checkPageLinks((FISTdocViewPage)argh, refview);
			}
			if (list != null)
				{
				refreshItem(argh, null);
				if (compact && argh instanceof FISTdocViewPage)
					{
					FISTuiListItem item;
					item = list.findItem(argh);
					if (item != null)
						list.setItemMark(item, 
							pageMarkState((FISTdocViewPage)argh, refview));
				}
			}
			if (argh == selitem)
				needsrefresh = true;
		}
	}
	// The displayed object is reloaded once after the loop, without refreshing the view.
	if (needsrefresh && selitem != null)
		displayObject(selitem, false); // reload if it is the current item
}
if (needcheck != null)
	{
	int	nf;
	Object cval;

	for (nf = 0; nf < needcheck.size(); nf++)
		{
		cval = needcheck.elementAt(nf);
		if (cval instanceof String)
			addDocByName((String)cval);
		else if (cval instanceof FISTdoc)
			{
			// docFlags is indexed in step with docs, so the index found here selects this
			// document's flags.
			i = docs.indexOf(cval);
			if (i >= 0)
				{
				int	flags = docFlags.get(i);
				// A document is released only when the top bit is set and the next bit is clear.
				if ((flags & 0x80000000) != 0)
					{
					if ((flags & 0x40000000) == 0)
						releaseDoc((FISTdoc)cval);
				}
			}
		}
	}
	// Cleared so the same entries are not handled again.
	needcheck.removeAllElements();
}
}

/*************************************************************************
Show the item currently selected in the list.
**************************************************************************/

protected void refreshSelection()
{
if (list != null)
	showItem(list.getSelectedItem());
}

/*************************************************************************
Display the object of the given list item in the canvas.
@param item list item, or null.
**************************************************************************/

protected void showItem(FISTuiListItem item)
{
// With no item the transform is still updated and changes committed, so the display stays
// consistent.
if (item == null)
	{
	updateTransform(true);
	commitChanges();
	return;
}
Object	obj;

obj = item.getData();
if (obj != null)
	displayObject(obj, true);
else
{
	System.out.println("UNKNOWN ITEM");
	updateTransform(true);
}
commitChanges();
}

/*************************************************************************
Display a viewable object (image, picture or page) in the display
client, with its transform, markers, annotations and raster adjustments.
@param obj graphic object.
@param refresh true to refresh the client view first.
**************************************************************************/

protected void displayObject(Object obj, boolean refresh)
{
DisplayFISTclient client;

/** build the transform to use for painting the object into the client */

client = getDisplayClient();
if (client == null)
	return;

if (refresh)
	refreshView(client);

FISTrasterTransform tfm;

tfm = getTransform(obj);
// With no stored transform the client is reset to the defaults. A negative rotation from
// getRotation leaves the transform unrotated.
if (tfm == null)
	{
	client.setMirrorAndFit(defaultMirrorX, autoFit);
	client.setZoom(defaultZoom);
	client.setDisplayMode(displayMode);
	StdFISTrasterTransform stfm;
	int		nrot;

	stfm = new StdFISTrasterTransform();

	nrot = getRotation(obj);
	if (nrot >= 0)
		stfm.setRotation(nrot); /* only when a rotation is known */
	tfm = stfm;
}

int[]	irect = takeInitialRect(obj);

/** paint the object into the client */

FISTgraphic	mrks;
Vector	annots;
Hashtable map;

mrks = getMarkersGraphic(obj);
annots = null;
map = null;
// Annotations and icon positions are passed only when annotsEnabled is false, matching
// paintObject.
if (!annotsEnabled)
	{
	annots = getAnnots(obj);
	map = getIconPoses(obj);
}

boolean	dida = false;

if (obj instanceof FISTdocImage)
	{
	drawRaster(client, ((FISTdocImage)obj).getRaster(), tfm, 
		(FISTdocImage)obj, mrks, annots, map);
	dida = true;
}
else if (obj instanceof FISTdocPicture)
	{
	drawGraphic(client, ((FISTdocPicture)obj).getGraphic(), tfm, 
		(FISTdocPicture)obj, mrks, annots, map);
	dida = true;
}
else if (obj instanceof FISTdocViewPage)
	{
	FISTgraphic		agr;

	agr = getPageGraphic2((FISTdocViewPage)obj);
	if (agr != null)
		{
		drawGraphic(client, agr, tfm, (FISTdocViewPage)obj, mrks, annots, map);
		dida = true;
		}
	else // page graphic not available
		client.clear();
}
else
	client.clear();
if (irect != null)
	client.setVisibleRect(irect[0], irect[1], irect[2], irect[3]);
client.setLayerFilters(getLayerFilters(obj));

/** apply the invert, brightness and contrast settings of the view */

DocviewFISTclientRefView refview;

refview = findRefView(obj);

if (dida)
	{
	boolean din;
	int dbr, dco;

	din = false;
	dbr = 0;
	dco = 0;
	if (refview != null)
		{
		din = refview.invert;
		dbr = refview.brightness;
		dco = refview.contrast;
		}
	StdFISTrasterMap dmap;
	FISTrasterMap smap;

	dmap = null;
	// From here on, dida means a new map was created and must be installed on the client.
	dida = false;
	smap = client.getRasterMap();
	if (smap != null)
		{
		// An existing StdFISTrasterMap is adjusted in place even with all-default values, which
		// clears settings left by the previous object. A map of any other type is left untouched.
		if (smap instanceof StdFISTrasterMap)
			dmap = (StdFISTrasterMap)smap;
	}
	else if (din || dbr != 0 || dco != 0)
		{
		dmap = new StdFISTrasterMap();
		dida = true;
	}
	if (dmap != null)
		{
		dmap.setAdjustments(din, dbr, dco);
		if (dida)
			client.setRasterMap(dmap);
	}
}

/** this object has been displayed */

if (refview != null)
	refview.displayed = true;
}

/*************************************************************************
Return the marker coming after the given one. It is the next marker of
the same item that is not in the same group; failing that, the first
marker of the next item (in list order, wrapping around) that has
markers; failing that, the first marker of the same item.
@param cmark current marker.
@return next marker, or null.
**************************************************************************/

protected DocviewFISTclientMarker nextMarker(DocviewFISTclientMarker cmark)
{
DocviewFISTclientMarker result;
FISTuiListItem item, nitem;
Vector markers;
int	i, i2;

result = null;
item = findItemForMarker(cmark); /* the item owning the marker */

if (item != null)
	{
	markers = getMarkers(item);
	if (markers != null)
		{
		// A marker not in the vector gives index -1, so the scan starts at the first marker.
		i = markers.indexOf(cmark);
		for (;;)
			{		
			i = i + 1;
			if (i >= markers.size())
				break; // none further in the owner
			result = (DocviewFISTclientMarker)(markers.elementAt(i));
			if (!sameMarkerGroup(result, cmark))
				return (result); // found marker in the same owner
		}
		// This is the fallback when no later marker of another group exists. firstElement throws
		// on an empty Vector, so getMarkers must return either null or a non-empty vector.
		result = (DocviewFISTclientMarker)(markers.firstElement());
	}
}
if (list != null)
	{
	FISTuiListItem all[];

	all = list.getItems(true);
	if (all != null)
		{
		i = 0;
		for (i2 = 0; i2 < all.length; i2++)
			{ // get list index of current item
			if (all[i2] == item)
				{
				i = i2;
				break;
			}
		}
		// The search wraps around once and stops on reaching the start item, returning the
		// same-item fallback.
		i2 = i;
		for (;;)
			{		
			i2 = i2 + 1;
			if (i2 >= all.length)
				i2 = 0;
			if (i2 == i)
				return (result); // no other item has markers
			nitem = all[i2];
			markers = getMarkers(nitem);
			if (markers != null)
				{
				result = (DocviewFISTclientMarker)(markers.firstElement());
				return (result);
			}
		}
	}
}
return (result);
}

/*************************************************************************
Return the marker preceding the given one. It is the previous marker of
the same item that is not in the same group; failing that, the last
marker of the previous item (in list order, wrapping around) that has
markers; failing that, the last marker of the same item.
@param cmark current marker.
@return previous marker, or null.
**************************************************************************/

protected DocviewFISTclientMarker previousMarker(DocviewFISTclientMarker cmark)
{
DocviewFISTclientMarker result;
FISTuiListItem item, nitem;
Vector markers;
int	i, i2;

result = null;
item = findItemForMarker(cmark);
if (item != null)
	{
	markers = getMarkers(item);
	if (markers != null)
		{
		i = markers.indexOf(cmark);
		for (;;)
			{		
			i = i - 1;
			if (i < 0)
				break;
			result = (DocviewFISTclientMarker)(markers.elementAt(i));
			if (!sameMarkerGroup(result, cmark))
				return (result); // found marker in the same owner
		}
		result = (DocviewFISTclientMarker)markers.lastElement();
	}
}
if (list != null)
	{
	FISTuiListItem all[];

	all = list.getItems(true);
	if (all != null)
		{
		// If the owner item is not in the list, the search starts from the last index.
		i = all.length - 1;
		for (i2 = 0; i2 < all.length; i2++)
			{ // get list index of current item
			if (all[i2] == item)
				{
				i = i2;
				break;
			}
		}
		i2 = i;
		for (;;)
			{		
			i2 = i2 - 1;
			if (i2 < 0)
				i2 = all.length - 1;
			if (i2 == i)
				return (result); // no other item has markers
			nitem = all[i2];
			markers = getMarkers(nitem);
			if (markers != null)
				{
				result = (DocviewFISTclientMarker)markers.lastElement();
				return (result);
			}
		}
	}
}
return (result);
}

/*************************************************************************
Select the given list item and center the display on the bounding box
of the marker's region or polygon.
@param item list item.
@param mark marker.
**************************************************************************/

protected void centerOnMarker(FISTuiListItem item, DocviewFISTclientMarker mark)
{
int	nx, ny;
int	rx, ry, rw, rh;

selectItem(item);
int poly[] = mark.poly;
FISTregion region;

region = mark.rgn;
if (poly == null && region == null)
	return;
DisplayFISTclient client;

client = getDisplayClient();
rx = 0;
ry = 0;
rw = 0;
rh = 0;
if (region != null)
	{
	rx = region.getLeft();
	ry = region.getTop();
	rw = region.getWidth();
	rh = region.getHeight();
	// Turns width and height into inclusive right and bottom coordinates. Example: left 10, width
	// 20 gives right 29, so the center x is (10 + 29) / 2 = 19.
	rw += rx - 1;
	rh += ry - 1;
	}
else if (poly.length >= 2)
	{
	int	i, x, y;

	rx = poly[0];
	ry = poly[1];
	rw = rx;
	rh = ry;
	// poly holds x, y pairs, and only their bounding box is kept.
	for (i = 2; i < poly.length; i = i + 2)
		{
		x = poly[i + 0];
		y = poly[i + 1];
		if (x < rx)
			rx = x;
		else if (x > rw)
			rw = x;
		if (y < ry)
			ry = y;
		else if (y > rh)
			rh = y;
	}
}
// Integer division truncates the center. A polygon with fewer than two values leaves the box at
// (0, 0).
nx = (rx + rw) / 2;
ny = (ry + rh) / 2;
if (client != null)
	client.centerOn((nx), (ny));
}

/**
 * Returns null when the item has no view information.
 */
protected Vector	getMarkers(FISTuiListItem item)
{
DocviewFISTclientRefView grapher;

grapher = getRefView(item);
if (grapher == null)
	return (null);
return (grapher.markers);
}
}
