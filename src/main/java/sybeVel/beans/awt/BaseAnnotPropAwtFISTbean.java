/*
 * Base for property beans whose subclasses override the empty hooks. Each entry point targets the
 * selected element, or the client's default element when none is selected. applyToClient checks
 * canApply, then lets createUndo change the element and return an undo record, which is registered
 * only when non-null. loadFromAnnotateClient loads settings and refreshes the choice and label,
 * while writeToAnnotateClient resets the choice, builds the dialog when hasFallback is true, and
 * then applies.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiChoice;

public class BaseAnnotPropAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
  protected FISTclientUndo createUndo(FISTannotElem elem)
  {
    return null;
  }

  protected boolean canApply(FISTannotElem elem)
  {
    return true;
  }

  protected void loadSettings(FISTannotElem elem)
  {
  }

  protected boolean canLoad(FISTannotElem elem)
  {
    return true;
  }

  protected void updateLabel()
  {
  }

  protected void buildDialog()
  {
  }

  protected void updateChoice(AwtFISTuiChoice choice)
  {
  }

  protected void resetChoice(AwtFISTuiChoice choice)
  {
  }

  protected void applyChanges()
  {
    AnnotateFISTclient client = getAnnotateClient();
    if (client != null)
      applyToClient(client);
  }

  protected void applyToClient(AnnotateFISTclient client)
  {
    FISTannotElem elem = client.getSelected();
    if (elem == null)
      elem = client.getDefaultElem();
    if (elem == null)
      return;
    if (!canApply(elem))
      return;
    FISTclientUndo undo = createUndo(elem);
    if (undo != null)
      client.addUndo(undo);
  }

  protected void loadFromAnnotateClient(AnnotateFISTclient client)
  {
    boolean loaded = false;
    FISTannotElem elem = client.getSelected();
    if (elem == null)
      elem = client.getDefaultElem();
    if ((elem != null) && (canLoad(elem)))
    {
      loadSettings(elem);
      loaded = true;
    }
    if (loaded)
    {
      AwtFISTuiChoice choice = getChoice();
      if (choice != null)
        updateChoice(choice);
      if (hasFallback())
        updateLabel();
    }
  }

  protected void writeToAnnotateClient(AnnotateFISTclient client)
  {
    AwtFISTuiChoice choice = getChoice();
    if (choice != null)
      resetChoice(choice);
    if (hasFallback())
      buildDialog();
    // This apply runs right after buildDialog. Where the dialog runs on its own thread, as in the
    // text and color beans, it uses the values held before the dialog closes, and that thread
    // applies again after OK.
    applyToClient(client);
  }

  protected boolean isEnabledForAnnotateClient(AnnotateFISTclient client)
  {
    FISTannotElem elem = client.getSelected();
    if (elem == null)
      elem = client.getDefaultElem();
    if (elem != null)
      return canApply(elem);
    // With no element at all, the bean stays enabled.
    return true;
  }

  protected BaseAnnotPropAwtFISTbean()
  {
  }
}
