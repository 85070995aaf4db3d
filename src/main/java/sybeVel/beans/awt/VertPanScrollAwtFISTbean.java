/*
 * Vertical scrollbar that pans the display. loadFromDisplayClient copies the client's transform
 * onto negated scrollbar values, and handleToolEvent turns scroll events from that scrollbar back
 * into a negated Y offset on the transform writer. createFallback creates the scrollbar and adds
 * it to the center, onCanvasEnabled enables or disables it, and releaseResources disposes of it.
 * getScrollbar reads the field under the instance lock.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;

/**
 *	Image panning extension using a vertical scrollbar.
 */
public class VertPanScrollAwtFISTbean
    extends BaseDisplayToolAwtFISTbean{

//
//  initialization
//

    private AwtFISTuiScrollbar scrollbar;

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void loadFromDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiScrollbar scrollbar = getScrollbar();
        boolean present = false;
        if (scrollbar != null){
            FISTrasterTransform transform = tclient.getTransform();
            if (transform != null){
                // Bounds and thumb are negated transform values: the lower bound comes from the
                // width, the upper bound from the minimum Y, and the thumb from the Y offset.
                int min = -transform.getWidth();
                int max = -transform.getMinY();
                int cur = -transform.getOffsetY();
                // An empty or reversed range, such as min -200 with max -300, zeroes all three
                // values and counts as nothing present.
                if (min >= max){ // nothing to scroll
                    min = max = cur = 0;
                }
                else{
                    present = true;
                }
                scrollbar.setValues(cur,min,max);
            }
        }
        // The tool is marked selected when there was nothing to scroll, no scrollbar or no
        // transform.
        setSelected(!present);
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        return true; // can keep tool enabled
    }

    /**
     * Nulling the field makes later getScrollbar callers skip the disposed scrollbar through their
     * null checks.
     */
    protected void releaseResources(){
        if (scrollbar != null){
            scrollbar.dispose();
            scrollbar = null;
        }
    }

    protected boolean handleToolEvent(Event evt){
        // Only scroll event ids are handled, and any other event returns false so it can be
        // processed elsewhere.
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
        AwtFISTuiScrollbar scrollbar = getScrollbar();

        if (tclient != null)
            writer = tclient.getTransformWriter();

        // Without a client or writer, a scroll event is still reported as handled. With a writer,
        // events from any other target are declined.
        if (writer != null){
            // Negating the value undoes the negation in loadFromDisplayClient, so a value of -40
            // sets a Y offset of 40.
            if (evt.target == scrollbar)
                writer.setOffsetY(-scrollbar.getValue());
            else
                return false;
        }
        return true;
    }

    protected void onCanvasEnabled(boolean flag){
        AwtFISTuiCanvas canvas = getScrollbar();
        if (canvas != null){
            if (flag)
                canvas.enable();
            else
                canvas.disable();
        }
    }

    protected boolean createFallback(){
        scrollbar = new AwtFISTuiScrollbar(1);
        add("Center",scrollbar);
        // Returning true reports that the fallback component was created.
        return true;
    }

    protected synchronized AwtFISTuiScrollbar getScrollbar(){
        return scrollbar;
    }

//
//  constructors
//

    public VertPanScrollAwtFISTbean(){
        setSizeFixed(true);
        setHelpKey("vertpanscroll");
    }

}
