/*
 * Undo command: perform calls the annotate client's undo, and the bean is enabled only while the
 * client's canUndo returns true.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotUndoOpAwtFISTbean extends BaseAnnotOpAwtFISTbean
{
  protected void perform(AnnotateFISTclient client)
  {
    client.undo();
  }

  protected boolean canPerform(AnnotateFISTclient client)
  {
    return client.canUndo();
  }

  protected AwtFISTuiButton createButton()
  {
    return new AwtFISTuiButton(new AwtFISTuiIcon("undoop")).withText("Undo");
  }

  public AnnotUndoOpAwtFISTbean()
  {
    setHelpKey("annot_undo");
  }
}
