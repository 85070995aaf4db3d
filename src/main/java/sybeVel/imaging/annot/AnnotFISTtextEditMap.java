/*
 * Maps ranges of text tokens to laid-out positions for one annotation's text. Each query makes a
 * fresh measurer scaled to dpi, sets the element's font on it, runs a ComplexFISTgraphicConverter
 * over it and then releases the measurer. A null element gives null, or -1 from getLastIndex. The
 * dpi is 96 until setScale changes it, and it applies to later queries only.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTtextEditMap;
import sybeVel.imaging.ComplexFISTgraphicConverter;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.StdFISTgraphicMeasurer;

import java.util.Vector;

public class AnnotFISTtextEditMap implements FISTtextEditMap
{
 private FISTannotElem element;
 private double dpi;

 /**
  * Positions come from layoutWithBounds, while mapStart uses layoutWithExtent; the arguments are
  * otherwise the same.
  */
 public int[] mapEnd(Vector tokens,int index,int limit)
 {
  FISTannotElem ann = getElement();
  if (ann == null) return null;

  StdFISTgraphicMeasurer gm = createMeasurer();
  configureDest(gm,ann);

  ComplexFISTgraphicConverter cvtr = new ComplexFISTgraphicConverter(gm);
  int[] point = cvtr.layoutWithBounds(tokens,ann.getTextAlignment(),index,limit);

  // The measurer is released only after the converter's result has been taken, since the converter
  // measures through it.
  gm.release();

  return point;
 }

 public int getFirstIndex()
 {
  // There is no first index here; it is always -1.
  return -1;
 }

 /**
  * Returns the converter's line height for the element's font rather than an index.
  */
 public int getLastIndex()
 {
  FISTannotElem ann = getElement();
  if (ann == null) return -1;

  StdFISTgraphicMeasurer gm = createMeasurer();
  configureDest(gm,ann);

  ComplexFISTgraphicConverter cvtr = new ComplexFISTgraphicConverter(gm);
  int lineHeight = cvtr.getLineHeight();

  gm.release();

  return lineHeight;
 }

 public int[] mapStart(Vector tokens,int index,int limit)
 {
  FISTannotElem ann = getElement();
  if (ann == null) return null;

  StdFISTgraphicMeasurer gm = createMeasurer();
  configureDest(gm,ann);

  ComplexFISTgraphicConverter cvtr = new ComplexFISTgraphicConverter(gm);
  int[] point = cvtr.layoutWithExtent(tokens,ann.getTextAlignment(),index,limit);

  gm.release();

  return point;
 }

 public void setScale(double scale)
 {
  dpi = scale;
 }

 protected StdFISTgraphicMeasurer createMeasurer()
 {
  StdFISTgraphicMeasurer gm = new StdFISTgraphicMeasurer();

  gm.setScale(dpi);
  return gm;
 }

 /**
  * The one dpi value serves both as the measurer's scale and as the destination's user unit.
  */
 protected void configureDest(FISTgraphicDest dest,FISTannotElem ann)
 {
  dest.setUserUnit(dpi);
  dest.setFontName(ann.getFontFace());
  dest.setFontSize(FISTannotUtils.getFontUnits(ann),ann.getPointSize());
 }

 protected FISTannotElem getElement()
 {
  return element;
 }

 public AnnotFISTtextEditMap(FISTannotElem ann)
 {
  dpi = 96.0;
  element = ann;
 }
}
