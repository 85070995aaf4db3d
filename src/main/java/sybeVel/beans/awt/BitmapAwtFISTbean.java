/*
 * Toggle button that flips the display client's bitmap display setting, and shows the client's
 * current setting as the button's toggled state when it loads.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class BitmapAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
  public BitmapAwtFISTbean()
  {
    setHelpKey("bitmap");
  }
  
  protected void loadFromDisplayClient(DisplayFISTclient client)
  {
    setActive(client.isBitmapDisplay());
  }
  
  protected void writeToDisplayClient(DisplayFISTclient client)
  {
    boolean toggle;
    // Reads the setting from the client rather than from the button, so each click inverts the
    // client's actual state.
    toggle=!client.isBitmapDisplay();
    client.setBitmapDisplay(toggle);
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client)
  { return true;
  }
  
  protected AwtFISTuiButton createButton()
  { AwtFISTuiButton button;
    button=new AwtFISTuiButton(new AwtFISTuiIcon("bitmap")).withText("Bitmap");
    return button;
  }
}
