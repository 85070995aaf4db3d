/*
 * Button that opens a floating window holding brightness and contrast slider beans and a reset
 * bean, and closes it on the next click. The window's bounds are saved on close and reused for its
 * size, and for its position unless shift is held, the next time it opens. The button's toggled
 * state follows whether the window is open.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;
import sybeVel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Rectangle;

public class BrightContrastAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
  public BrightContrastAwtFISTbean()
  {
    setHelpKey("brightcontrast");
  }

  protected void writeToDisplayClient(DisplayFISTclient client)
  { AwtFISTuiHorizToolbar tool;
    AwtFISTuiVertToolbar side;
    // A null window means the window is closed, so a click opens it and a later click closes it.
    if (window==null)
    { window=new AwtFISTuiWindow("Brightness / Contrast",this);
      window.setMinimumSize(64,64);
      window.setPreferredSize(windowWidth,windowHeight);
      // A shift-click opens the window without the stored location.
      if (!isShiftDown())
      { window.setInitialLocation(windowX,windowY);
      }
      Container cont=window.getContent();
      // If the window has no content pane, it is dropped so that the next click tries again.
      if (cont!=null)
      {
        cont.setLayout(new BorderLayout());
        side=new AwtFISTuiVertToolbar().setAlignment(5);
        tool=new AwtFISTuiHorizToolbar();
        tool.addWithPendingGap(new AwtFISTuiLabel("Brightness"));
        tool.addStretchable((Component)new BrightnessSliderAwtFISTbean());
        side.addItem(tool);
        tool=new AwtFISTuiHorizToolbar();
        tool.addWithPendingGap(new AwtFISTuiLabel("Contrast"));
        tool.addStretchable((Component)new ContrastSliderAwtFISTbean());
        side.addGapped(tool);
        cont.add("Center",side);
        cont.add("East",new ResetMapAwtFISTbean(true,false,true,true));
        // The client state is loaded only when the window attaches to this bean.
        if (window.attachToComponent(this)) loadFromDisplayClient(client);
        setActive(true);
      }
      else window=null;
    }
    else closeWindow(client);
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client)
  { return true;
  }
  
  protected AwtFISTuiButton createButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("brightcontrast")).withText("Image Brightness / Contrast");
  }
  
  /**
   * Saves the bounds so the next window opens with the size and place the user left it at.
   */
  protected void closeWindow(DisplayFISTclient client)
  { Rectangle rect;
    if (window==null) return;
    rect=window.bounds();
    if (rect!=null)
    { windowX=rect.x;
      windowY=rect.y;
      windowWidth=rect.width;
      windowHeight=rect.height;
    }
    window.dispose();
    window=null;
    setActive(false);
  }
  
  public boolean handleEvent(Event event)
  {
    // Closing the window from its frame goes through closeWindow, so the bounds are saved and the
    // button is untoggled.
    if ((event.id==Event.WINDOW_DESTROY)&&(event.target==window))
    { closeWindow(getDisplayClient());
      return true;
    }
    else return super.handleEvent(event);
  }
  
  private AwtFISTuiWindow window=null;
  
  /**
   * Starting values, used until the first closeWindow overwrites them with the window's real
   * bounds.
   */
  private int windowX=20,windowY=20,windowWidth=250,windowHeight=-1;
}
