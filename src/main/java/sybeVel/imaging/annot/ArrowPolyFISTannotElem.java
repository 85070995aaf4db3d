/*
 * A poly annotation that adds an arrowhead on the last segment of its last coordinate array, both
 * in hit testing and drawing. The coordinates are offsets from the position "pos", so the last
 * four ints are added to it to get the segment's two points. Without a position, or with fewer
 * than two points, only the inherited behaviour applies.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class ArrowPolyFISTannotElem extends PolyFISTannotElem
{
 @Override
 public boolean hitTest(int x,int y,int cluster)
 {
  if (super.hitTest(x,y,cluster)) return true;

  FISTposition pos = getPosition();
  // getIndex counts the entries of "poly_points", so idx selects the last entry.
  int idx = getIndex() - 1;
  int[] tmp = getCoords(idx);

  // At least four ints, two points, are needed to form the final segment.
  if ((pos == null) || (tmp == null) || (tmp.length < 4)) return false;

  int x0 = pos.getX();
  int y0 = pos.getY();

  // With pos (100,50) and a tail of 10,20,30,40, the arrow runs from (110,70) to (130,90).
  int x1 = x0 + tmp[tmp.length - 4];
  int y1 = y0 + tmp[tmp.length - 3];

  int x2 = x0 + tmp[tmp.length - 2];
  int y2 = y0 + tmp[tmp.length - 1];

  return FISTannotUtils.hitTestArrow(this,x1,y1,x2,y2,x,y,cluster);
 }

 @Override
 public void draw(FISTgraphicDest gs,FISTannotResources ra)
 {
  // The poly is drawn first, so the arrowhead lands on top of it.
  super.draw(gs,ra);

  FISTposition pos = getPosition();
  int idx = getIndex() - 1;
  int[] tmp = getCoords(idx);

  if ((pos == null) || (tmp == null) || (tmp.length < 4)) return;

  int x0 = pos.getX();
  int y0 = pos.getY();

  int x1 = x0 + tmp[tmp.length - 4];
  int y1 = y0 + tmp[tmp.length - 3];

  int x2 = x0 + tmp[tmp.length - 2];
  int y2 = y0 + tmp[tmp.length - 1];

  FISTannotUtils.drawArrow(this,x1,y1,x2,y2,gs);
 }

 @Override
 protected BaseFISTannotElem createCopy()
 {
  return new ArrowPolyFISTannotElem();
 }

 public ArrowPolyFISTannotElem()
 {
  setCaption("Poly w/ Arrow Annot");
 }
}
