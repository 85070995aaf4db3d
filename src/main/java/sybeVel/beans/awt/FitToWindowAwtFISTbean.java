/*
 * Toolbar button that calls the display client's applyFit with (true, true), offered only while
 * the client has a source, with its own icon, label and help key.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class FitToWindowAwtFISTbean extends BaseDisplayToolAwtFISTbean {
  protected void writeToDisplayClient(DisplayFISTclient client) {
    client.applyFit(true, true);
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client) {
    return (client.hasSource());
  }

  protected AwtFISTuiButton createButton() {
    return (new AwtFISTuiButton(new AwtFISTuiIcon("fittowindow"),
        "Fit").withText("Fit to Window"));
  }

  public FitToWindowAwtFISTbean() {
    super();
    setHelpKey("fittowindow");
  }
}
