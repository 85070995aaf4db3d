package sybeVel.imaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A view at 1:1 (as the flying magnifier shows by default) copies the page's runs straight into
 * the display, panned so that the part under the pointer is in view.
 */
public class OneToOneZoomTest {
    @Test
    public void aPannedOneToOneViewShowsThePartInView() {
        StdRLEBitFISTraster page = new StdRLEBitFISTraster(850, 1100);
        int[] row = new int[(850 + 31) / 32];
        row[4] = -1; // pixels 128-159 set
        for (int y = 150; y < 200; y++)
            page.writePixels(0, y, 850, 1, row, 0, 0, 0);
        StdIntFISTraster view = new StdIntFISTraster(1, 200, 150).fillWith(0x123456);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(100);
        t.setOffset(-100, -120);
        BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
        zoom.setInput(page);
        zoom.setSource(view, true);
        zoom.setTransform(t);
        zoom.renderStraight();
        assertEquals("page pixel (130, 160)", 0, view.getSample(30, 40) & 0xffffff);
        assertEquals("page pixel (170, 160)", 0xffffff, view.getSample(70, 40) & 0xffffff);
        assertEquals("page pixel (130, 140)", 0xffffff, view.getSample(30, 20) & 0xffffff);
    }
}
