/*
 * Writes a blank 200 by 100 PNG and an applet page with min_zoom "50%", max_zoom "200" and
 * default_zoom "150", so only one limit carries a percent sign. The display client is fetched by
 * reflection, with a wait of up to 20 s for it to exist. After the load the scale should read 150,
 * and requests for 1000 and then 10 should give 200 and 50.
 */
import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.client.DisplayFISTclient;

/**
 * The page's min_zoom, max_zoom and default_zoom parameters reach the display: a loaded page
 * shows at the default zoom, and the script's zooms stay within the limits.
 */
public class ZoomParamsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void displayZoomKeepsThePagesDefaultAndLimits() throws Exception {
        File png = tmp.newFile("page.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        File html = tmp.newFile("zoom.html");
        try (FileWriter w = new FileWriter(html)) {
            w.write("<applet code=\"unit4_consist_viewer.class\" width=\"600\" height=\"400\">\n"
                    + "<param name=\"min_zoom\" value=\"50%\">\n<param name=\"max_zoom\" value=\"200\">\n"
                    + "<param name=\"default_zoom\" value=\"150\">\n</applet>\n");
        }
        AppletPage page = new AppletPage(html);
        Applet applet = page.open();
        try {
            // getDeclaredMethod finds only methods declared on the applet's own class, and
            // setAccessible lets a private one be called.
            Method m = applet.getClass().getDeclaredMethod("getDisplayClient");
            m.setAccessible(true);
            DisplayFISTclient display = (DisplayFISTclient) m.invoke(applet);
            for (int i = 0; i < 200 && display == null; i++) {
                Thread.sleep(100);
                display = (DisplayFISTclient) m.invoke(applet);
            }
            page.call("ExtCmd [load][url=" + png.toURI() + "]");
            // scaleAfter returns the scale even on timeout, so a failed assertion reports the
            // value actually reached.
            assertEquals(150.0, scaleAfter(display, 150.0), 0.01);
            page.call("ExtCmd [setdisplayzoom][1000]");
            assertEquals(200.0, scaleAfter(display, 200.0), 0.01);
            page.call("ExtCmd [setdisplayzoom][10]");
            assertEquals(50.0, scaleAfter(display, 50.0), 0.01);
        } finally {
            page.close();
        }
    }

    /** The display's zoom once it reaches expected, or after 20 s */
    private static double scaleAfter(DisplayFISTclient display, double expected) throws Exception {
        // The 0.01 tolerance matches the assertions; 200 tries of 100 ms give the 20 s limit.
        for (int i = 0; i < 200 && Math.abs(display.getScale() - expected) > 0.01; i++)
            Thread.sleep(100);
        return display.getScale();
    }
}
