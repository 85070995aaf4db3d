/*
 * Toolbar button that calls the display client's applyFit with (false, true), offered only while
 * the client has a source, with its own icon, label and help key.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class FitToHeightAwtFISTbean extends BaseDisplayToolAwtFISTbean {
  protected void writeToDisplayClient(DisplayFISTclient client) {
    client.applyFit(false, true);
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client) {
    return (client.hasSource());
  }

  protected AwtFISTuiButton createButton() {
    return (new AwtFISTuiButton(new AwtFISTuiIcon("fittoheight"),
        "Fit H").withText("Fit to Height"));
  }

  public FitToHeightAwtFISTbean() {
    super();
    setHelpKey("fittoheight");
  }
}
