/*
 * Text tool whose createElement returns a new text annotation element with editable text; the
 * constructor turns on bounds copying and rotation and sets the help key.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotTextToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
  protected FISTannotElem createElement()
  {
    BaseFISTannotElem elem = new TextFISTannotElem();
    elem.setTextIsEditable(true);
    return elem;
  }

  protected int getElementType()
  {
    return 2;
  }

  protected AwtFISTuiButton createButton()
  {
    return new AwtFISTuiButton(new AwtFISTuiIcon("texttool"), "Text").withText("New Text");
  }

  public AnnotTextToolAwtFISTbean()
  {
    setCopyBounds(true);
    setApplyRotation(true);
    setHelpKey("annot_text");
  }
}
