/*
 * Tool that creates a new XFISTannotElem for each element; unlike the text tools, its constructor
 * only sets the help key and calls neither setCopyBounds nor setApplyRotation.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.XFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotXToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
  protected FISTannotElem createElement()
  {
    return new XFISTannotElem();
  }

  protected int getElementType()
  {
    return 6;
  }

  protected AwtFISTuiButton createButton()
  {
    return new AwtFISTuiButton(new AwtFISTuiIcon("xtool"), "X").withText("New X");
  }

  public AnnotXToolAwtFISTbean()
  {
    setHelpKey("annot_x");
  }
}
