/*
 * Slider that zooms the display along a two-part curve that puts 100 percent exactly at the middle
 * of the track. loadFromDisplayClient maps the transform scale to a thumb position, linear below
 * 100 and quadratic above it. handleToolEvent applies the inverse mapping to scroll events from
 * the slider and sets the result through the transform writer. createFallback builds the slider
 * and sets inverted, which mirrors thumb positions in both directions.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiSlider;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

/**
 *	Slider extension for zooming in and out. Allows smooth slider motion
 *	with accurate 100% zoom at the center of motion.
 *
 */
public class ZoomSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  initialization
//

    private boolean inverted;
    private AwtFISTuiSlider slider;

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void loadFromDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiSlider slider = getSlider();
        if (slider != null){
            FISTrasterTransform transform = tclient.getTransform();
            if (transform != null){
                // Slider bounds are the transform's zoom limits truncated to ints, and mid is
                // their integer midpoint.
                int min = (int)transform.getMinZoom();
                int max = (int)transform.getMaxZoom();
                int base = 100;
                int zoom = (int)transform.getScale();
                int mid = (min + max) / 2;
                int thumbValue = 0;
                // Below 100 the position is linear from min to mid. With min 10, max 400 and mid
                // 205, a zoom of 55 gives 10 + 45*195/90 = 107.
                if (zoom < base)
                    thumbValue = min + (zoom - min) * (mid - min) / (base - min);
                else if (zoom == base)
                    thumbValue = mid;
                else{
                    // Above 100 the distance from max is squared. With max 400 and zoom 200, diff
                    // is 200 and diffBase is 300, so the thumb is 400 - 40000*195/90000 = 313.
                    double diff = (double)(max - zoom);
                    double diffBase = (double)(max - base);
                    thumbValue = (int)(max - diff * diff * (max - mid) / (
                        diffBase * diffBase));
                }

                // Inverting mirrors the position within the range, so 313 becomes 400 - (313 - 10)
                // = 97.
                if (inverted)
                    thumbValue = max - (thumbValue - min);

                slider.setValues(thumbValue,min,max);
            }
        }
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        return true;
    }

    protected void releaseResources(){
        if (slider != null){
            slider.dispose();
            slider = null;
        }
    }

    protected boolean handleToolEvent(Event evt){
        // Only scroll event ids are handled, and any other event returns false.
        switch (evt.id){
            case Event.SCROLL_LINE_UP:
            case Event.SCROLL_LINE_DOWN:
            case Event.SCROLL_PAGE_UP:
            case Event.SCROLL_PAGE_DOWN:
            case Event.SCROLL_ABSOLUTE:
                break;
            default:
                return false;
        }

        FISTrasterTransformWriter writer = null;
        DisplayFISTclient tclient = getDisplayClient();
        AwtFISTuiSlider slider = getSlider();

        if (tclient != null)
            writer = tclient.getTransformWriter();

        if (writer != null){
            if (evt.target == slider){
                int thumbValue = slider.getValue();
                int min = slider.getMinimum();
                int max = slider.getMaximum();
                // The mirroring is undone first so the formulas below see the same positions
                // loadFromDisplayClient computed.
                if (inverted)
                    thumbValue = max - (thumbValue - min);
                int base = 100;
                int mid = (min + max) / 2;
                int zoom;
                // This inverts the linear half: a thumb at 107 gives 10 + 97*90/195 = 54, one
                // below the 55 that produced it because of integer division.
                if (thumbValue < mid)
                    zoom = min + (thumbValue - min) * (base - min) / (mid - min);
                else if (thumbValue == mid)
                    zoom = base;
                else{
                    // This inverts the quadratic half: a thumb at 313 gives 400 -
                    // sqrt(87*90000/195), about 400 - 200.38, which truncates to 199.
                    double diffBase = (double)(max - base);
                    zoom = (int)(max - Math.sqrt((max - thumbValue) * (diffBase *
                        diffBase)/(max - mid)));
                }
                writer.setScale(zoom);
            }
            else
                return false;
        }
        // With no client or writer, any scroll event is reported as handled.
        return true;
    }

    protected void onCanvasEnabled(boolean flag){
        AwtFISTuiCanvas canvas = getSlider();
        if (canvas != null){
            if (flag)
                canvas.enable();
            else
                canvas.disable();
        }
    }

    protected void initFallback(){
        // Passes this tool to the slider's setHelp once the slider exists, and skips a null
        // slider.
        AwtFISTuiCanvas canvas = getSlider();
        if (canvas != null)
            canvas.setHelp(this);
    }

    protected boolean createFallback(){
        slider = new AwtFISTuiSlider(AwtFISTuiUtils.getNamedImage(
            "zoomthumb.gif"));
        slider.setHighlightImage(AwtFISTuiUtils.getNamedImage("zoomthumbH.gif"
            ));
        // Because inverted is set only here, mirroring applies once this fallback slider has been
        // created.
        inverted = true;
        add("Center",slider);
        return true;
    }

    protected synchronized AwtFISTuiSlider getSlider(){
        return slider;
    }

//
//  constructors
//

    public ZoomSliderAwtFISTbean(){
        setHelpKey("zoomslider");
    }

}
