/*
 * A checkbox annotation drawn inside the box given by its position and dimension. When
 * isInteractive ("filled") is set, an inset rectangle is filled in the second colour; when
 * isClosed ("checked") is set, a two-stroke check mark is drawn in the main colour. Without a
 * position or dimension nothing is drawn.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class CheckboxFISTannotElem extends BaseFISTannotElem
{
 public void draw(FISTgraphicDest gs,FISTannotResources ra)
 {
  FISTposition pos1 = getPosition();
  FISTdimension dim = getDimension();

  if ((pos1 == null) || (dim == null)) return;

  int w = dim.getWidth();
  int h = dim.getHeight();

  // The stroke is a sixth of the smaller side; with w=60 and h=48 that gives lineWidth 8, dx 15
  // and dy 12.
  int lineWidth = h;
  if (w <= h) lineWidth = w;
  lineWidth = lineWidth / 6; // check mark line width

  int dx = w / 4;
  int dy = h / 4;

  if (this.isInteractive())
  {
   gs.setFillColor(1, getSecondColor());
   // The fill is inset by half a quarter on each side; in the example it sits at (x+7,y+6) with
   // size 45 by 36.
   gs.fillRect(pos1.getX() + (dx / 2), pos1.getY() + (dy / 2), w - dx, h - dy);
  }

  if (this.isClosed())
  {
   gs.setPenColor(1, getColor());
   gs.setStroke(0, lineWidth);
   // The mark goes from the left middle, down to the bottom centre, then up to the top right:
   // (x+15,y+24), (x+30,y+36), (x+45,y+12) in the example.
   gs.moveTo(pos1.getX() + dx, pos1.getY() + (h / 2));
   gs.setPenDown();
   gs.lineTo(pos1.getX() + (w / 2), pos1.getY() + h - dy);
   gs.lineTo(pos1.getX() + w - dx, pos1.getY() + dy);
   gs.stroke();
   gs.setPenUp();
  }
 }

 @Override
 protected BaseFISTannotElem createCopy()
 {
  return new CheckboxFISTannotElem();
 }

 public CheckboxFISTannotElem()
 {
  setCaption("Checkbox Annot");
 }
}
