package sybeVel.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTrasterWriter;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTrasterTransform;

/**
 * The hide layers tool: a page drawn with its rasters hidden keeps its graphics and loses its
 * images.
 */
public class HideLayersTest {

    /** Draws a page holding a black image at its left and a black box at its right. */
    private static FISTraster display(boolean hideRasters) {
        FISTraster image = FISTrasterUtils.createRaster(100, 20, 20);
        FISTrasterWriter w = FISTrasterUtils.getWriter(image);
        w.writeRect(0, 0, 20, 20, 0);
        StdFISTgraphic page = new StdFISTgraphic();
        page.resetDefaults();
        FISTgraphicDest g = page;
        g.moveTo(0, 0);
        g.drawRaster(image);
        g.drawRect(40, 0, 20, 20);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(100);
        DisplayFISTengineRequest request = new DisplayFISTengineRequest(page, t, FISTrasterUtils.createRaster(100, 60, 20));
        if (hideRasters)
            request.hideRasters();
        return ((DisplayFISTengineResponse) new DisplayFISTengine().processRequest(request)).getRaster();
    }

    @Test
    public void hiddenRastersLeaveTheGraphics() {
        FISTraster shown = display(false), hidden = display(true);
        assertEquals("the image is drawn", 0, shown.getSample(10, 10) & 0xff);
        assertEquals("the image is hidden", 255, hidden.getSample(10, 10) & 0xff);
        assertEquals("the box stays", 0, hidden.getSample(40, 10) & 0xff);
    }
}
