/*
 * A line annotation that also hit-tests and draws an arrowhead along the segment from the position
 * "pos" to the second position "2ndpos". The inherited line is handled first, and the arrow
 * geometry is left to FISTannotUtils. The arrow part is skipped when either position is missing.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class ArrowLineFISTannotElem extends LineFISTannotElem
{
 /**
  * Also hits the arrowhead drawn between the position ("pos") and the second position ("2ndpos").
  */
 @Override
 public boolean hitTest(int p,int q,int cl)
 {
  // A hit on the line itself wins before any arrow geometry is computed.
  if (super.hitTest(p,q,cl)) return true;

  FISTposition pos1 = getPosition();
  FISTposition pos2 = getSecondPosition();
  if ((pos1 == null) || (pos2 == null)) return false;

  int x1 = pos1.getX();
  int y1 = pos1.getY();

  int x2 = pos2.getX();
  int y2 = pos2.getY();

  // pos is passed as the first point and 2ndpos as the second, in the same order draw uses.
  return FISTannotUtils.hitTestArrow(this,x1,y1,x2,y2,p,q,cl);
 }

 @Override
 public void draw(FISTgraphicDest gs,FISTannotResources ra)
 {
  super.draw(gs,ra);

  FISTposition pos1 = getPosition();
  FISTposition pos2 = getSecondPosition();
  if ((pos1 == null) || (pos2 == null)) return;

  int x1 = pos1.getX();
  int y1 = pos1.getY();

  int x2 = pos2.getX();
  int y2 = pos2.getY();

  FISTannotUtils.drawArrow(this,x1,y1,x2,y2,gs);
 }

 @Override
 protected BaseFISTannotElem createCopy()
 {
  // Only a fresh instance is made here; the base copy() then moves the props across with copyTo.
  return new ArrowLineFISTannotElem();
 }

 public ArrowLineFISTannotElem()
 {
  setCaption("Line w/ Arrow Annot");
 }
}
