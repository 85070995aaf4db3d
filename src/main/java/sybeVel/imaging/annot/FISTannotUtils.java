/*
 * Static helpers for annotation elements and their callers. They convert rasters to and from
 * encoded bytes, supply the note icon, render a list of elements into one StdFISTgraphic, build
 * and hit-test arrow heads, and map fill and pen colours onto each element's two colour slots
 * according to whether it is text and interactive. The three arrow methods share one geometry: a
 * point a percentage back along the shaft is transformed about the tip twice, once with the
 * negative and once with the positive head size, giving the two ends of the head.
 */
package sybeVel.imaging.annot;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.LocalFISTenvironment;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.export.PngFISTrasterExporter;

import java.util.Hashtable;
import java.util.Vector;

public class FISTannotUtils
{
    /**
     * Returns null for a null raster or when the exporter yields no buffer; the buffer and
     * exporter are released once the bytes are copied out.
     */
    public static byte[] toPngBytes(FISTraster raster)
    {
	if (raster == null)
	    return null;
	byte[] ret = null;
	PngFISTrasterExporter exp = new PngFISTrasterExporter();
	ByteFISTbuffer b = exp.exportRasterToBuffer(raster, null);
	if (b != null)
	{
	    ret = b.toByteArray();
	    b.release();
	}
	exp.release();
	return ret;
    }

    /**
     * Loads the whole array as a document and returns the raster of the first image part that has
     * one, or null when loading fails or no part does.
     */
    public static FISTraster decodeRaster(byte[] bytes)
    {
	FISTraster ret = null;
	if (bytes == null)
	    return null;
	FISTdoc doc = FISTdocLoadUtils.loadDoc(bytes, 0, bytes.length,
						null, null);
	if (doc == null)
	    return null;
	for (int i = 0; i < doc.getPartCount(); i++)
	{
	    FISTdocPart part = doc.getPart(i);
	    if (part instanceof FISTdocImage)
	    {
		ret = ((FISTdocImage) part).getRaster();
		if (ret != null)
		    break;
	    }
	}
	return ret;
    }

    /**
     * A raster registered in the environment under the note-icon key takes precedence; otherwise a
     * 12 by 11 icon is built from the packed data and colour map below.
     */
    public static FISTraster getNoteIcon()
    {
	FISTobj obj = LocalFISTenvironment.getObject("imaging.annot.note_icon");
	if (obj != null &&
	    (obj instanceof FISTraster))
	    return (FISTraster) obj;
	int rows = 11;
	int cols = 12;
	int palBits = 16;
	int[] pal16 = new int[] { -16252673, 151125766, 33620226,
				  -16514814, 16908038, 33620226,
				  -16514814, 16908038, 33620226,
				  -16514814, 16908038, 33620226,
				  -16514814, 16908038, 33620226,
				  -16514814, 16908038, 33619969,
				  33750784, 16908801, 1,
				  -16645631, -16711425, 33619968, 0 };
	int[] map = new int[] { 0, -10461184, -2039808 };
	return FISTrasterUtils.createRaster(11, cols, rows,
					    pal16, map);
    }


    /**
     * Inclusive box test on the raster scaled and centred on the given point. A 16 by 16 raster at
     * scale 2 centred on (100, 100) matches x and y from 84 to 116. False when the element or its
     * raster is null.
     */
    public static boolean isPointOnIcon(FISTannotElem elem,
					int centerX, int centerY,
					double scale, int x, int y)
    {
	FISTraster raster = null;
	if (elem != null)
	    raster = elem.getRaster();
	if (raster == null)
	    return false;
	double iconWidth = raster.getWidth() * scale;
	double iconHeight = raster.getHeight() * scale;
	if (x >= centerX - iconWidth / 2 &&
	    x <= centerX + iconWidth / 2 &&
	    y >= centerY - iconHeight / 2 &&
	    y <= centerY + iconHeight / 2)
	    return true;
	return false;
    }

    /**
     * Draws every element at its own geometry, with no icon positions.
     */
    public static FISTgraphic render(Vector annots, double scale,
				     SharedFISTfonts fonts)
    {
	return renderScaled(annots, scale, null, 1.0, fonts);
    }

    /**
     * Elements found in positions, a table keyed by element, are drawn only as their raster,
     * centred on the mapped point at the given scale, and are skipped when scale is not positive
     * or they have no raster; all other elements draw themselves. Returns null only when annots is
     * null.
     */
    public static FISTgraphic renderScaled(Vector annots, double baseScale,
					   Hashtable positions,
					   double scale,
					   SharedFISTfonts fonts)
    {
	if (annots == null)
	    return null;
	FISTannotUtilsResources res = null;
	if (fonts != null)
	    res = new FISTannotUtilsResources(fonts);
	StdFISTgraphic graphic = new StdFISTgraphic();
	if (baseScale > 0)
	    graphic.setScale(baseScale);
	graphic.setAntialias(false);
	for (int i = 0; i < annots.size(); i++)
	{
	    FISTannotElem annot = (FISTannotElem)annots.elementAt(i);
	    FISTposition pos;
	    if (positions != null &&
		(pos = (FISTposition)positions.get(annot)) != null)
	    {
		if (scale > 0)
		{
		    graphic.moveTo(pos.getX(), pos.getY());
		    FISTraster raster = annot.getRaster();
		    if (raster != null)
		    {
			graphic.saveState(-1);
			// Resetting the matrix makes the icon size depend only on scale, not on baseScale or
			// earlier transforms; the saved state brings the matrix back afterwards.
			graphic.setMatrix(FISTmatrixUtils.identity());
			double width = raster.getWidth() * scale;
			double height = raster.getHeight() * scale;
			graphic.moveBy(-width / 2, -height / 2);
			graphic.drawRasterScaled(raster, 0, width, height);
			graphic.restoreState(-2);
		    }
		}
	    }
	    else
	    {
		boolean transformed = false;
		boolean special = false;
		double annotScale = annot.getScale();
		if (annotScale > 0 &&
		    baseScale > 0)
		{
		    if (annotScale != baseScale)
		    {
			if (!transformed)
			{
			    graphic.saveState(-1);
			    transformed = true;
			}
			// Maps the element's own scale onto the render scale: baseScale 2 and element scale 4
			// give 0.5.
			double rel = baseScale / annotScale;
			graphic.concatMatrix(FISTmatrixUtils.scaleMatrix(rel, rel));
		    }
		}
		if (annot.isHilighter())
		{
		    if (!special)
		    {
			graphic.saveState(-1);
			special = true;
		    }
		    graphic.setBlendMode(1);
		}
		annot.draw(graphic, res);
		// States are restored in the reverse order of saving, so the blend mode is popped before
		// the scale.
		if (special)
		    graphic.restoreState(-2);
		if (transformed)
		    graphic.restoreState(-2);
	    }
	}
	graphic.compactBuffers();
	return graphic;
    }

    /**
     * True when the point is within border width plus twice the tolerance of either head stroke
     * from the tip (x1, y1). For a shaft from (0, 0) to (100, 0) at offset 25, the inner point is
     * (75, 0) before it is transformed.
     */
    public static boolean hitTestArrow(FISTannotElem annot,
				       int x0, int y0, int x1, int y1,
				       int x, int y, int tolerance)
    {
	int[] points = null;
	int width = x1 - x0;
	int height = y1 - y0;
	double arrowSize = annot.getSize();
	if (arrowSize <= 0)
	    arrowSize = 20;
	double arrowOffset = annot.getOffset();
	if (arrowOffset <= 0)
	    arrowOffset = 25;
	double inX = x1 - width * arrowOffset / 100;
	double inY = y1 - height * arrowOffset / 100;
	double[] transform1 = FISTmatrixUtils.buildRotatedTranslation(-arrowSize,
								      x1, y1);
	double[] point1 = new double[] { inX, inY };
	FISTmatrixUtils.transformPoint(transform1, point1);
	if (points != null)
	{
	    points[0] = (int) point1[0];
	    points[1] = (int) point1[1];
	    points[2] = x1;
	    points[3] = y1;
	}
	else if (FISTgeomUtils.isNearLine(x1, y1, (int) point1[0],
						  (int) point1[1],
						  x, y, annot.getBorderWidth() + 2 * tolerance))
	    return true;
	double[] transform2 = FISTmatrixUtils.buildRotatedTranslation(arrowSize,
								      x1, y1);
	point1[0] = inX;
	point1[1] = inY;
	FISTmatrixUtils.transformPoint(transform2, point1);
	if (points != null)
	{
	    points[4] = (int) point1[0];
	    points[5] = (int) point1[1];
	    return FISTgeomUtils.containsPoint(points, x, y);
	}
	else
	    return FISTgeomUtils.isNearLine(x1, y1,
						(int) point1[0], (int) point1[1],
						x, y, annot.getBorderWidth() + 2 * tolerance);
    }

    /**
     * Draws the two head strokes from the tip with the same geometry as hitTestArrow, so a change
     * must be made in both.
     */
    public static void drawArrow(FISTannotElem annot,
				 int x0, int y0, int x1, int y1,
				 FISTgraphicDest g)
    {
	int[] points = null;
	int width = x1 - x0;
	int height = y1 - y0;
	double arrowSize = annot.getSize();
	if (arrowSize <= 0)
	    arrowSize = 20;
	double arrowOffset = annot.getOffset();
	if (arrowOffset <= 0)
	    arrowOffset = 25;
	double inX = x1 - width * arrowOffset / 100;
	double inY = y1 - height * arrowOffset / 100;
	double[] transform1 = FISTmatrixUtils.buildRotatedTranslation(-arrowSize,
								      x1, y1);
	double[] point1 = new double[] { inX, inY };
	FISTmatrixUtils.transformPoint(transform1, point1);
	if (points != null)
	{
	    points[0] = (int) point1[0];
	    points[1] = (int) point1[1];
	    points[2] = x1;
	    points[3] = y1;
	}
	else
	    g.drawLine(x1, y1, (int) point1[0], (int) point1[1]);
	double[] transform2 = FISTmatrixUtils.buildRotatedTranslation(arrowSize,
								      x1, y1);
	point1[0] = inX;
	point1[1] = inY;
	FISTmatrixUtils.transformPoint(transform2, point1);
	if (points != null)
	{
	    points[4] = (int) point1[0];
	    points[5] = (int) point1[1];
	    g.setFillColor(1, annot.getColor());
	    g.fillPolygon(points);
	}
	else
	    g.drawLine(x1, y1, (int) point1[0], (int) point1[1]);
    }


    /**
     * Writes the two head end points into indices 0 and 1 of each array that is not null. Adding
     * 0.5 before truncating rounds non-negative coordinates to the nearest pixel.
     */
    public static void computeArrowPoints(int x0, int y0, int x1, int y1,
					  double arrowSize, double arrowOffset,
					  int[] outPoints1,
					  int[] outPoints2)
    {
	int width = x1 - x0;
	int height = y1 - y0;
	if (arrowSize <= 0)
	    arrowSize = 20;
	if (arrowOffset <= 0)
	    arrowOffset = 25;
	double inX = x1 - width * arrowOffset / 100;
	double inY = y1 - height * arrowOffset / 100;
	double[] transform1 = FISTmatrixUtils.buildRotatedTranslation(-arrowSize,
								      x1, y1);
	double[] point1 = new double[] { inX, inY };
	FISTmatrixUtils.transformPoint(transform1, point1);
	if (outPoints1 != null)
	{
	    outPoints1[0] = (int) (point1[0] + 0.5);
	    outPoints1[1] = (int) (point1[1] + 0.5);
	}
	double[] transform2 = FISTmatrixUtils.buildRotatedTranslation(arrowSize,
								      x1, y1);
	point1[0] = inX;
	point1[1] = inY;
	FISTmatrixUtils.transformPoint(transform2, point1);
	if (outPoints2 != null)
	{
	    outPoints2[0] = (int) (point1[0] + 0.5);
	    outPoints2[1] = (int) (point1[1] + 0.5);
	}
    }


    // Maps the element's pixel_point_units, 72 or 96, to its font size's units code; 1 otherwise
    public static int getFontUnits(FISTannotElem annot)
    {
	if (annot != null)
	    switch (annot.getPixelPointUnits())
	    {
	    case 72:
		return 51;
	    case 96:
		return 53;
	    }
	return 1;
    }



    /**
     * Does nothing for a null or non-interactive element; a text element stores the fill as its
     * second colour, any other element as its main colour.
     */
    public static void setFillColor(FISTannotElem annot, int fillColor)
    {
	if (annot == null)
	    return;
	if (!annot.isInteractive())
	    return;
	if (annot instanceof TextFISTannotElem)
	{
	    annot.setSecondColor(fillColor);
	    return;
	}
	annot.setColor(fillColor);
    }

    /**
     * The region or text colour: a text's background (as getFillColor), any other element's own
     * colour, which the MO:DCA annotation loader gives back through setColor.
     */
    public static int getColor(FISTannotElem annot)
    {
	// A null element takes this branch too and gets -1.
	if (annot == null || annot instanceof TextFISTannotElem)
	    return getFillColor(annot);
	return annot.getColor();
    }

    /**
     * Returns -1 for a null or non-interactive element, meaning no fill applies.
     */
    public static int getFillColor(FISTannotElem annot)
    {
	if (annot == null)
	    return -1;
	if (!annot.isInteractive())
	    return -1;
	if (annot instanceof TextFISTannotElem)
	    return annot.getSecondColor();
	return annot.getColor();
    }

    /**
     * Text or non-interactive elements take the value via setColor, other bordered ones via
     * setSecondColor. Any other element is left unchanged.
     */
    public static void setPenColor(FISTannotElem annot, int penColor)
    {
	if (annot == null)
	    return;
	if ((annot instanceof TextFISTannotElem) ||
	    !annot.isInteractive())
	    annot.setColor(penColor);
	else if (annot.isBordered())
	    annot.setSecondColor(penColor);
    }

    /**
     * Returns -1 when no value applies: a null element, or an interactive non-text element that is
     * not bordered.
     */
    public static int getPenColor(FISTannotElem annot)
    {
	if (annot == null)
	    return -1;
	if (annot instanceof TextFISTannotElem ||
	    !annot.isInteractive())
	    return annot.getColor();
	else if (annot.isBordered())
	    return annot.getSecondColor();
	return -1;
    }
}
