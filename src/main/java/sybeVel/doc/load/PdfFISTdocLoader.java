/*
 * Loads a PDF into pages, pictures, annotations and font properties. onData first spots the "%PDF"
 * signature, and onDocProps then drives a PdfReader that pulls its bytes through readByte and
 * builds fonts through createFont. For each page, the media box narrowed by the crop box sets the
 * size, and the reader's page graphic is placed to match the page rotation. objectParsed builds
 * the first page early from the reader's current state when notification is on, and sets
 * firstPageDone so the loop in onDocProps starts from index 1.
 */
package sybeVel.doc.load;

import sybeVel.ByteFISTreader;
import sybeVel.FISTcharEncoding;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontSpec;
import sybeVel.imaging.FISTgraphic;
import sybeVel.ps.FISTpsFonts;
import sybeVel.ps.PdfReader;
import sybeVel.ps.PdfReaderNotify;

import java.util.Vector;

public class PdfFISTdocLoader extends BaseFISTdocLoader implements ByteFISTreader, FISTpsFonts, PdfReaderNotify {
	/**
	 * Set once objectParsed has built a page, so that onDocProps does not add page index 0 a
	 * second time.
	 */
	private boolean firstPageDone = false;
	/**
	 * Always true in this class; gates the loading of page annotations in both page-building
	 * paths.
	 */
	private boolean loadVectors = true;

	public PdfFISTdocLoader() {
	}

	@Override
	public int readByte() {
		// Lets this loader serve as the reader's byte source by handing out one unsigned byte per
		// call from the loader's own input.
		return this.readUInt8();
	}

	@Override
	public FISTfont createFont(FISTfontSpec fontSpec, FISTcharEncoding charEncoding, FISTfontCharacterSet fontCharSet) {
		PsFISTdocLoadFont newFont = new PsFISTdocLoadFont(fontSpec, charEncoding).withCharacterSet(fontCharSet);
		// Each font is stored under the same fixed key "*" as well as being returned to the
		// reader.
		this.putProperty("*", newFont);
		return newFont;
	}

	@Override
	public FISTfont createFont(FISTfontSpec fontSpec, FISTcharEncoding charEncoding) {
		PsFISTdocLoadFont newFont = new PsFISTdocLoadFont(fontSpec, charEncoding);
		this.putProperty("*", newFont);
		return newFont;
	}
	
	@Override
	public void objectParsed(PdfReader pdfReader, int objNum, int position) {
	  // Only object numbers of 2 or more at position 0 build a page; all other callbacks do
	  // nothing.
	  if (objNum >= 2) { 
		if (position == 0) {
			double oBottom;
			double oLeft;
			double oTop;
			double oRight;

			StdFISTdocViewPage newPage = new StdFISTdocViewPage();
		    // Box coordinates are multiplied by 10, so 72 PDF points per inch become 720 units per
		    // inch; a [0 0 612 792] media box gives 6120 by 7920.
		    newPage.setScale(720.0);
		    oTop = oLeft = oBottom = oRight = 0.0;
		    double[] mediaBox = pdfReader.mediaBox();
		    if (mediaBox != null) {
		    	oLeft = mediaBox[0] * 10.0;
		    	oTop = mediaBox[3] * 10.0;
		    	oRight = mediaBox[2] * 10.0;
		    	oBottom = mediaBox[1] * 10.0;
		    }
		    double[] cropBox = pdfReader.cropBox();
		    // The crop box can only move each edge inward: media [0 0 612 792] with crop [36 36
		    // 576 756] yields left 360, bottom 360, right 5760, top 7560, so 5400 by 7200.
		    if (cropBox != null) {
		    	double clx = cropBox[0] * 10.0;
		    	if (clx > oLeft)
		    		oLeft = clx;
		    	clx = cropBox[3] * 10.0;
		    	if (clx < oTop)
		    		oTop = clx;
		    	clx = cropBox[2] * 10.0;
		    	if (clx < oRight)
		    		oRight = clx;
		    	clx = cropBox[1] * 10.0;
		    	if (clx > oBottom)
		    		oBottom = clx;
		    }
		    int oRotation = pdfReader.pageRotation();
		    double oWidth = oRight - oLeft;
		    double oHeight = oTop - oBottom;
		    // With no boxes, every edge stays 0 and the page keeps no dimension and is not
		    // clipped.
		    if (oWidth > 0.0 && oHeight > 0.0) {
		    	switch (oRotation) {
		    	default:
		    		newPage.setDimension(new FISTdimension(floorToInt(oWidth), floorToInt(oHeight)));
		    		break;
		    	// Quarter turns swap the stored width and height, so 5400 by 7200 becomes 7200 by
		    	// 5400.
		    	case 90:
		    	case 270:
		    		newPage.setDimension(new FISTdimension(floorToInt(oHeight), floorToInt(oWidth)));
		    		break;
		    	}
		    	newPage.setClipped(true);
		    }
		    FISTdocPicture newPicture = null;
		    double gleft = 0.0;
		    double gtop = 0.0;
		    double gwidth = 0.0;
		    double gheight = 0.0;
		    FISTgraphic tgraphic = pdfReader.currentPageGraphic();
		    if (tgraphic != null) {
		    	newPicture = this.addPicture(tgraphic);
		    	gleft = tgraphic.getLeft();
		    	gtop = tgraphic.getTop();
		    	gwidth = tgraphic.getWidth();
		    	gheight = tgraphic.getHeight();
		    }
		    if (newPicture != null) {
		    	StdFISTdocViewPlacement vP = new StdFISTdocViewPlacement();
		    	double phx;
		    	double phy;
		    	// The picture offset is measured from the visible box's edges for each quarter
		    	// turn; 0 and any other rotation value use the unrotated formula.
		    	switch (oRotation) {
		    	default:
		    		phx = gleft - oLeft;
		    		phy = oTop + gtop;
		    		break;
		    	case 90:
		    		phx = -oBottom - gheight - gtop;
		    		phy = gleft - oLeft;
		    		break;
		    	case 180:
		    		phx = oRight - gwidth - gleft;
		    		phy = -oBottom - gheight - gtop;
		    		break;
		    	case 270:
		    		phx = oTop + gtop;
		    		phy = oRight - gwidth - gleft;
		    		break;
		    	}
		    	vP.setPosition(new FISTposition(roundToInt(phx), roundToInt(phy)));
		    	if (oRotation > 0) { // if page was rotated, also rotate the picture
		    		vP.setRotation(oRotation);
		    	}
		    	newPage.addPart(newPicture, vP);
		    }
		    this.addPage(newPage);
		    if (this.loadVectors) {
		    	// Annotation coordinates are offset by the box's left and top, truncated to whole
		    	// units.
		    	Vector vPageAnnots = pdfReader.pageAnnots((int)oLeft, (int)oTop);
		    	if (vPageAnnots != null) {
		    		this.setPageSpecs(newPage, vPageAnnots);
		    	}
		    }
		    this.firstPageDone = true;
			// Notification comes only after the page is added, so listeners already see the first
			// page.
			this.notifyLoaded();
		}
	  }
	}

	@Override
	protected void onDocProps(FISTpropsObj target) {
		target.setValue("File Format", "PDF");
		this.addAnchor("PDF");
		// The loader is passed as the notify target only when it has a notify, so objectParsed can
		// only fire in that case.
		PdfReader pdfReader = new PdfReader(this, this, this.hasNotify() ? this : null, this.getProgressSink());
		int pageCnt = pdfReader.pageCount();
		FISTprogress tProgress = this.getProgressBase();
		if (tProgress != null) {
			// Progress is sized to the page count and advanced once for each page the loop builds.
			tProgress.setValue(pageCnt);
		}
		// When objectParsed already built page 0, the loop starts at index 1 to avoid a duplicate
		// page.
		for (int i = this.firstPageDone ? 1 : 0; i < pageCnt; i++) {
		    StdFISTdocViewPage newPage = new StdFISTdocViewPage();
		    newPage.setScale(720.0);
		    double oLeft, oTop, oRight, oBottom;
		    oTop = oLeft = oBottom = oRight = 0.0;
		    // Same box, rotation and placement steps as objectParsed, but the reader is queried by
		    // page index rather than for its current page.
		    double[] mediaBox = pdfReader.mediaBoxOf(i);
		    if (mediaBox != null) {
		    	oLeft = mediaBox[0] * 10.0;
		    	oTop = mediaBox[3] * 10.0;
		    	oRight = mediaBox[2] * 10.0;
		    	oBottom = mediaBox[1] * 10.0;
		    }
		    double[] cropBox = pdfReader.cropBoxOf(i);
		    if (cropBox != null) {
		    	double clx = cropBox[0] * 10.0;
		    	if (clx > oLeft)
		    		oLeft = clx;
		    	clx = cropBox[3] * 10.0;
		    	if (clx < oTop)
		    		oTop = clx;
		    	clx = cropBox[2] * 10.0;
		    	if (clx < oRight)
		    		oRight = clx;
		    	clx = cropBox[1] * 10.0;
		    	if (clx > oBottom)
		    		oBottom = clx;
		    }
		    int oRotation = pdfReader.rotationOf(i);
		    double oWidth = oRight - oLeft;
		    double oHeight = oTop - oBottom;
		    if (oWidth > 0.0 && oHeight > 0.0) {
		    	switch (oRotation) {
		    	default:
		    		newPage.setDimension(new FISTdimension(floorToInt(oWidth), floorToInt(oHeight)));
		    		break;
		    	case 90:
		    	case 270:
		    		newPage.setDimension(new FISTdimension(floorToInt(oHeight), floorToInt(oWidth)));
		    		break;
		    	}
		    	newPage.setClipped(true);
		    }
		    FISTdocPicture newPicture = null;
		    double gleft = 0.0;
		    double gtop = 0.0;
		    double gwidth = 0.0;
		    double gheight = 0.0;
		    FISTgraphic tgraphic = pdfReader.pageGraphic(i);
		    if (tgraphic != null) {
		    	newPicture = this.addPicture(tgraphic);
		    	gleft = tgraphic.getLeft();
		    	gtop = tgraphic.getTop();
		    	gwidth = tgraphic.getWidth();
		    	gheight = tgraphic.getHeight();
		    }
		    if (newPicture != null) {
		    	StdFISTdocViewPlacement vP = new StdFISTdocViewPlacement();
		    	double phx;
		    	double phy;
		    	switch (oRotation) {
		    	default:
		    		phx = gleft - oLeft;
		    		phy = oTop + gtop;
		    		break;
		    	case 90:
		    		phx = -oBottom - gheight - gtop;
		    		phy = gleft - oLeft;
		    		break;
		    	case 180:
		    		phx = oRight - gwidth - gleft;
		    		phy = -oBottom - gheight - gtop;
		    		break;
		    	case 270:
		    		phx = oTop + gtop;
		    		phy = oRight - gwidth - gleft;
		    		break;
		    	}
		    	vP.setPosition(new FISTposition(roundToInt(phx), roundToInt(phy)));
		    	if (oRotation > 0) { // if page was rotated, also rotate the picture
		    		vP.setRotation(oRotation);
		    	}
		    	newPage.addPart(newPicture, vP);
		    }
		    this.addPage(newPage);
		    if (this.loadVectors) {
		    	Vector vPageAnnots = pdfReader.pageAnnotations(i, (int)oLeft, (int)oTop);
		    	if (vPageAnnots != null) {
		    		this.setPageSpecs(newPage, vPageAnnots);
		    	}
		    }
			if (tProgress != null)
				tProgress.advance();
		}
		int fontCount = pdfReader.fontCount();
		if (fontCount > 0) {
			FISTpropsObj tRoot = target.getChild("Fonts");
			for (int i = 0; i < fontCount; i++) {
				// A font without a name gets a 1-based label, so index 0 becomes "FONT #1".
				String fontName = pdfReader.fontName(i);
				if (fontName == null) {
					fontName = "FONT #" + (i+1);
				}
				FISTpropsObj tBranch = tRoot.getChild(fontName);
				pdfReader.setFontProperties(i, tBranch);
			}
		}
		// Released only after the font loop, since setFontProperties still reads from the reader.
		pdfReader.release();
	}

	// looks for the "%PDF" signature
	@Override
	protected boolean onData(byte[] data, int dataLen, int sLen) {
		// Searches sLen bytes starting at offset dataLen; with sLen 10, start offsets 0 to 5 are
		// tested, and an sLen of 4 or less returns false at once.
		for (int i = 0; i < sLen - 4; i++) {
			if ((data[dataLen+i] == '%') && (data[dataLen+i+1] == 'P') &&
			    (data[dataLen+i+2] == 'D') && (data[dataLen+i+3] == 'F')) 
				return true;
		}
		return false;
	}
}
