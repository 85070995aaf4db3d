/*
 * Zoom-back button that keeps a bounded stack of recent scales for the current source.
 * updateFromDisplayClient pushes each new distinct scale and enables the button once two are
 * stored. writeToDisplayClient pops the current entry and restores the one below it. The history
 * resets whenever the client's source changes or is null.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Zoom history button. Tracks recent stack of zoom states and allows
 *	the user to pop back to previous zoom states.
 *
 */
public class ZoomBackAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  initialization
//

    private Object lastSource;
    /**
     * Count of stored entries, with the current scale held at historyIndex - 1.
     */
    private int historyIndex;
    /**
     * Fixed capacity of 100 entries, and the oldest entry is dropped when the array is nearly
     * full.
     */
    private double zoomHistory[] = new double[100];

//
//  BaseDisplayToolAwtFISTbean override
//

    public void updateFromDisplayClient(DisplayFISTclient tclient){
        boolean enabled = false;
        if (tclient != null){
            Object source = tclient.getSource();
            // A null source resets the history on every update.
            if ((source == null) || (source != lastSource)){
                historyIndex = 0;
                lastSource = source;
            }

            FISTrasterTransform transform = tclient.getTransform();
            if (transform != null){
                double zoom;
                // When the index reaches 99, entries shift left by one to drop the oldest and the
                // index becomes 98, so at most 99 slots are ever filled.
                if (historyIndex >= (zoomHistory.length - 1)){
                    System.arraycopy(zoomHistory,1,zoomHistory,0,
                        zoomHistory.length - 1);
                    historyIndex = zoomHistory.length - 2;
                }
                zoom = transform.getScale();
                // A scale equal to the top entry is not pushed again, so repeated updates at 150
                // keep a single entry.
                if ((historyIndex == 0) || (zoom != zoomHistory[historyIndex - 1]))
                    zoomHistory[historyIndex++] = zoom;
            }
            enabled = (historyIndex > 1);
        }
        setEnabledState(enabled);
    }

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        FISTrasterTransformWriter writer = tclient.getTransformWriter();
        // With history 100, 200, 400 and index 3, the index drops to 2 and 200 is restored. The
        // next update sees 200 on top and does not push it again.
        if ((writer != null) && (historyIndex > 1)){
            historyIndex--;
            writer.setScale(zoomHistory[historyIndex - 1]);
        }
    }

    protected AwtFISTuiButton createButton(){
        return new AwtFISTuiButton(new AwtFISTuiIcon("zoomback"),
            "Zoom Back").withText("Zoom Back to Previous");
    }

//
//  constructors
//

    public ZoomBackAwtFISTbean(){
        historyIndex = 0;
        lastSource = null;
        setHelpKey("zoomback");
    }

}
