package sybeVel.client;

import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Document viewer client whose display client may be an AnnotateFISTclient: each part and page
 * keeps its annotations, which are loaded into the annotate client with the object and taken back
 * from it when the view is stored, and drawn into thumbnails and prints.
 */
public class AnnotDocviewFISTclient extends DocviewFISTclient implements AnnotateFISTclientDest {

	/** Elements taken back from the annotate client, in draw order */
	private Vector exportedElems;

	/** Icon positions of the exported elements placed as icons */
	private Hashtable exportedPositions;

	//--------------------------------------------------------------
	// AnnotateFISTclientDest interface
	//--------------------------------------------------------------

	public void addElem(FISTannotElem elem, FISTposition position) {
		addElem(elem);
		exportedPositions.put(elem, position);
	}

	public void addElem(FISTannotElem elem) {
		exportedElems.addElement(elem);
	}

	/** The icon scale stays with the annotate client, which keeps it across objects */
	public void setScale(double scale) {
	}

	//--------------------------------------------------------------
	// DocviewFISTclient hooks
	//--------------------------------------------------------------

	protected FISTgraphic renderPage(Vector objects, double zoom) {
		return FISTannotUtils.render(objects, zoom, getSharedFonts());
	}

	protected Hashtable getIconPositions() {
		return exportedPositions;
	}

	protected Vector getAnnotElems() {
		// No annotations read as none, so a page shown for the first time does not count as changed.
		return (exportedElems == null || exportedElems.isEmpty()) ? null : exportedElems;
	}

	protected Object exportView(DisplayFISTclient client, FISTrasterTransformWriter wr) {
		if (!(client instanceof AnnotateFISTclient))
			return super.exportView(client, wr);
		exportedElems = new Vector();
		exportedPositions = new Hashtable();
		return ((AnnotateFISTclient) client).export(wr, this);
	}

	protected void showGraphic(DisplayFISTclient client, FISTgraphic graph, FISTrasterTransform tr, Object orderBy, FISTgraphic markGraphic, Vector pageExtras, Hashtable viewTable) {
		if (client instanceof AnnotateFISTclient)
			((AnnotateFISTclient) client).loadWithOverlay(graph, tr, orderBy, markGraphic, pageExtras, viewTable);
		else
			super.showGraphic(client, graph, tr, orderBy, markGraphic, pageExtras, viewTable);
	}

	protected void showRaster(DisplayFISTclient client, FISTraster raster, FISTrasterTransform tr, Object orderBy, FISTgraphic markGraphic, Vector pageExtras, Hashtable viewTable) {
		if (client instanceof AnnotateFISTclient)
			((AnnotateFISTclient) client).loadRasterWithOverlay(raster, tr, orderBy, markGraphic, pageExtras, viewTable);
		else
			super.showRaster(client, raster, tr, orderBy, markGraphic, pageExtras, viewTable);
	}
}
