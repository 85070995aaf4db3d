/*
 * Toolbar button that calls the display client's applyFit with (true, false), offered only while
 * the client has a source, with its own icon, label and help key.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class FitToWidthAwtFISTbean extends BaseDisplayToolAwtFISTbean {
  protected void writeToDisplayClient(DisplayFISTclient client) {
    client.applyFit(true, false);
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client) {
    return (client.hasSource());
  }

  protected AwtFISTuiButton createButton() {
    return (new AwtFISTuiButton(new AwtFISTuiIcon("fittowidth"),
        "Fit W").withText("Fit to Width"));
  }

  public FitToWidthAwtFISTbean() {
    super();
    setHelpKey("fittowidth");
  }
}
