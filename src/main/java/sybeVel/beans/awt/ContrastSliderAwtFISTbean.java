/*
 * Keeps a contrast slider in step with the display client's raster map. When the tool loads from a
 * client, it reads the contrast from the client's B raster map into the slider, using 0 unless
 * that map is a StdFISTrasterMap. Scroll events from the slider write its value back as contrast.
 * If the client has no raster map yet, one is created and handed to the client. The slider is
 * built in createFallback and freed in releaseResources.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiSlider;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

public class ContrastSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
private AwtFISTuiSlider slider;


//*************************************************************
//** ENGINE METHOD OVERRIDES
//*************************************************************

protected void loadFromDisplayClient(DisplayFISTclient tclient)
{
// The slider only exists after createFallback, so this reads null until then and again after
// releaseResources.
AwtFISTuiSlider tslider = this.getSlider();
if (tslider != null)
    {
    FISTrasterMap rmap = tclient.getRasterMapB();
    int contrast = 0;

    if (rmap instanceof StdFISTrasterMap)
        contrast = ((StdFISTrasterMap)rmap).getContrast();

    // The slider always gets the range -100 to 100, whatever value was read.
    tslider.setValues(contrast, -100, 100);
    }
}


protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient)
{
return true;
}


/**
 * Disposes the slider and clears the field, so later getSlider calls return null and the tool
 * methods skip their work.
 */
protected void releaseResources()
{
if (this.slider != null)
    {
    this.slider.dispose();
    this.slider = null;
    }
}


//*************************************************************
//** EVENT HANDLERS
//*************************************************************

//--------------------------------------------------------------------
protected boolean handleToolEvent(Event theEvent)
{
boolean returnValue = false;

// Every AWT scroll event kind counts, so dragging the thumb and line or page clicks all update
// contrast.
if (theEvent.id == Event.SCROLL_ABSOLUTE ||
    theEvent.id == Event.SCROLL_LINE_DOWN ||
    theEvent.id == Event.SCROLL_LINE_UP ||
    theEvent.id == Event.SCROLL_PAGE_DOWN ||
    theEvent.id == Event.SCROLL_PAGE_UP)
    {
    AwtFISTuiSlider tslider = this.getSlider();
    if (theEvent.target == tslider)
        {
        DisplayFISTclient tclient = this.getDisplayClient();
        if (tclient != null)
            {
            FISTrasterMap rmap = tclient.getRasterMapB();

            StdFISTrasterMap stdrmap = null;
            boolean assign = false;
            // With no raster map, a new StdFISTrasterMap is built, its contrast is set, and only
            // then is it assigned to the client.
            if (rmap == null)
                {
                stdrmap = new StdFISTrasterMap();
                assign = true;
                }
            else if (rmap instanceof StdFISTrasterMap)
                stdrmap = (StdFISTrasterMap)rmap;

            // A map of another type stays null here, so its contrast is left as it is, yet the
            // event is still consumed below.
            if (stdrmap != null)
                {
                int contrast = tslider.getValue();
                stdrmap.setContrast(contrast);
                }

            if (assign)
                tclient.setRasterMap(stdrmap);
            }

        // Any scroll event from our own slider counts as handled, even when there is no client.
        returnValue = true;
        }
    }

return returnValue;
}


//--------------------------------------------------------------------
protected void onCanvasEnabled(boolean state)
{
// Only the slider is enabled or disabled; nothing else on the canvas changes.
AwtFISTuiCanvas tslider = this.getSlider();
if (tslider != null)
    {
    if (state)
        tslider.enable();
    else
        tslider.disable();
    }
}


//*************************************************************
//** GUI METHODS
//*************************************************************

//***************************************************
protected boolean createFallback()
{
// The thumb image and its highlighted version are loaded by name, and the slider fills the Center
// of this bean.
this.slider = new AwtFISTuiSlider(true, AwtFISTuiUtils.getNamedImage("contrastthumb.gif"));
slider.setHighlightImage(AwtFISTuiUtils.getNamedImage("contrastthumbH.gif"));
this.add("Center", slider);

return true;
}




//*************************************************************
//** ACCESSOR METHODS
//*************************************************************
protected synchronized AwtFISTuiSlider getSlider()
{
return this.slider;
}




//*************************************************************
//** ENGINE/CONSTRUCTOR
//*************************************************************
public ContrastSliderAwtFISTbean()
{
super();

this.setHelpKey("contrast");
}

} // END CLASS
