/*
 * Brightness slider built as a fallback tool, with no button or choice. Loading reads the
 * brightness from the client's raster map into the slider, over a range of -100 to 100. Scroll
 * events from the slider write the value back, creating a standard raster map when the client has
 * none.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiSlider;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

public class BrightnessSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
  public BrightnessSliderAwtFISTbean()
  {
    setHelpKey("brightness");
  }
  
  protected void loadFromDisplayClient(DisplayFISTclient client)
  { AwtFISTuiSlider slider;
    FISTrasterMap map;
    slider=getSlider();
    if (slider!=null)
    { map=client.getRasterMapB();
      // With no map, or a map that is not a StdFISTrasterMap, the slider shows 0.
      int value=0;
      if (map instanceof StdFISTrasterMap)
      { value=((StdFISTrasterMap)map).getBrightness();
      }
      slider.setValues(value,-100,100);
    }
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client)
  { return true;
  }
  
  protected void releaseResources()
  {
    if (slider!=null)
    { slider.dispose();
      slider=null;
    }
  }
  
  // Scroll events from the slider set the brightness, creating a raster map if there is none
  protected boolean handleToolEvent(Event event)
  { 
    AwtFISTuiSlider slider;
    FISTrasterMap map;
    DisplayFISTclient client;
    boolean create;
    if (((event.id==Event.SCROLL_LINE_UP)||(event.id==Event.SCROLL_LINE_DOWN)||
        (event.id==Event.SCROLL_PAGE_UP)||(event.id==Event.SCROLL_PAGE_DOWN)||
        (event.id==Event.SCROLL_ABSOLUTE)))
    { slider=getSlider();
      if (event.target==slider)
      { client=getDisplayClient();
        if (client!=null)
        { create=false;
          map=client.getRasterMapB();
          // A new map is handed to the client only when created here. An existing map is changed
          // in place.
          if (map==null)
          { create=true;
            map=new StdFISTrasterMap();
          }
          if (map instanceof StdFISTrasterMap)
          { ((StdFISTrasterMap)map).setBrightness(slider.getValue());
          }
          if (create) client.setRasterMap(map);
        }
        // Slider events are consumed even without a client, and the base handleEvent then calls
        // onAction.
        return true;
      }
    }
    return false;
  }
  
  protected void onCanvasEnabled(boolean flag)
  { AwtFISTuiCanvas canv;
    canv=getSlider();
    if (canv!=null)
    { if (flag) canv.enable();
      else canv.disable();
    }
  }

  protected boolean createFallback()
  {
    // Runs during the base constructor; the slider field has no initializer, so this assignment is
    // kept.
    slider=new AwtFISTuiSlider(true,AwtFISTuiUtils.getNamedImage("brightnessthumb.gif"));
    slider.setHighlightImage(AwtFISTuiUtils.getNamedImage("brightnessthumbH.gif"));
    add("Center",slider);
    return true;
  }
  
  protected synchronized AwtFISTuiSlider getSlider()
  { return slider;
  }

  private AwtFISTuiSlider slider;
}
