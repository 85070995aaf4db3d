package sybeVel.client.tools;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;

/**
 * A tool that restores the previous zoom factor of the display. It keeps a
 * history of the zoom factors seen while the displayed object stays the same.
 */
public class ZoomBackFISTclientTool extends BaseDisplayFISTclientTool {
    /**
     * History of zoom factors, oldest first; at most length - 1 entries are ever kept.
     */
    private double[] zoomHistory = new double[100];
    private int historyCount = 0;
    private Object lastTarget = null;


    protected void dispose() {
        zoomHistory = null;
        super.dispose();
    }


    protected void updateDisplay(DisplayFISTclient display) {
        // a new displayed object starts a new history
        Object target = display.getUserData();
        // Contexts are compared by identity; a null displayed object also clears the history.
        if (target == null || target != lastTarget) {
            historyCount = 0;
            lastTarget = target;
        }
        
        FISTrasterTransform tr = display.getTransform();
        if (tr != null) {
            // drop the oldest entry when the history is full
            if (historyCount >= zoomHistory.length - 1) {
                System.arraycopy(
                    zoomHistory, 1, zoomHistory, 0, zoomHistory.length - 1
                );
                historyCount = zoomHistory.length - 2;
            }
            double factor = tr.getScale();
            // A factor equal to the newest entry is not added again.
            if (historyCount == 0 || factor != zoomHistory[historyCount - 1]) {
                zoomHistory[historyCount++] = factor;
            }
        }
        // Going back needs a factor before the current one.
        setActive(historyCount > 1);
    }


    protected void resetDisplay(DisplayFISTclient display) {
        FISTrasterTransformWriter w = display.getTransformWriter();
        if (w != null && historyCount > 1) {
            // Pop the current factor and apply the one before it.
            --historyCount;
            w.setScale(zoomHistory[historyCount - 1]);
        }
    }


    public ZoomBackFISTclientTool(DisplayFISTclient owner) {
        super(owner, true);
    }
}
