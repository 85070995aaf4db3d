/*
 * The test writes a white TIFF page with a black bar, loads it into the viewer, and drags a
 * highlighter rectangle across the bar's middle. It checks that the bar shows through the red
 * highlight, first in a shot of the display and then in the page printed with printall. The
 * fistx.output property is pointed at a temporary folder, where the printed page is looked for,
 * and is restored afterwards.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.AnnotRectHilighterToolAwtFISTbean;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * A rectangle highlighter dragged across a black bar on the display of the viewer applet
 * (started by AppletPage) lets the bar show through, on screen and on the printed page.
 */
public class HighlighterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void highlighterLetsTheBarShowThroughOnScreenAndInPrint() throws Exception {
        File html = tmp.newFile("hilite.html"), tiff = tmp.newFile("bar.tif"), prints = tmp.newFolder("prints");
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\">"
                + "<param name=\"ap_ui\" value=\"[annotpointertool][annotrecthilightertool]\">"
                + "<param name=\"default_fit\" value=\"window\"></applet>").getBytes("UTF-8"));
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_BYTE_BINARY);
        // A BufferedImage's graphics draws in white and clears to black by default, so fillRect
        // whitens the page and clearRect draws the bar over rows 190 to 209 of 400.
        img.getGraphics().fillRect(0, 0, 300, 400);
        img.getGraphics().clearRect(0, 190, 300, 20); // a black bar across the page's middle
        ImageIO.write(img, "tiff", tiff);
        // The old value is kept so the finally block can put it back.
        String before = property("fistx.output", prints.getPath());
        AppletPage page = new AppletPage(html);
        try {
            Container applet = (Container) page.open();
            Thread.sleep(2000);
            page.call("ExtCmd [load][url=" + tiff.toURI() + "]");
            Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
            // Waits until white, the page itself, shows in the display.
            for (int i = 0; i < 100 && Components.box(shot(display), 0xffffff, 0, 0, 9999, 9999) == null; i++)
                Thread.sleep(100);
            ((AnnotRectHilighterToolAwtFISTbean) Components.find(applet, AnnotRectHilighterToolAwtFISTbean.class)).onAction();
            int x = display.getWidth() / 2, y = display.getHeight() / 2;
            // The drag runs from 60 by 40 up-left of the centre to the same distance down-right,
            // with the last point repeated as the release; with window fit, the bar stands in the
            // display's middle.
            Components.drag(display, x - 60, y - 40, x + 60, y + 40, x + 60, y + 40);
            int[] red = null;
            // The sleep sits in the update clause, so it runs after each miss, until red is found
            // or about 10 s pass.
            for (int i = 0; i < 100 && red == null; i++, Thread.sleep(100))
                red = Components.box(shot(display), 0xff0000, 0, 0, 9999, 9999);
            assertTrue("the highlighter is drawn", red != null);
            assertTrue("the bar shows through the highlighter on screen", showsThrough(shot(display), red));
            // After printing, the loop waits for the first output file, and one more second lets
            // it finish being written.
            page.call("ExtCmd [printall]");
            for (int i = 0; i < 100 && prints.list().length == 0; i++)
                Thread.sleep(100);
            Thread.sleep(1000);
            BufferedImage printed = ImageIO.read(prints.listFiles()[0]);
            red = Components.box(printed, 0xff0000, 0, 0, 9999, 9999);
            assertTrue("the highlighter is printed", red != null);
            assertTrue("the bar shows through the highlighter in print", showsThrough(printed, red));
        } finally {
            page.close();
            property("fistx.output", before);
        }
    }

    /** Sets the system property, or clears it for null; returns the value it had. */
    private static String property(String name, String value) {
        // System.setProperty and clearProperty both return the previous value, so one call both
        // sets and reports.
        return value == null ? System.clearProperty(name) : System.setProperty(name, value);
    }

    /** Black runs across the whole red box: the bar, under the highlighter's middle. */
    private static boolean showsThrough(BufferedImage shot, int[] box) {
        // Searches for black inside the red box, 2 pixels in from each edge, so the box's border
        // is left out.
        int[] black = Components.box(shot, 0x000000, box[0] + 2, box[1] + 2, box[2] - 1, box[3] - 1);
        // The black must reach both inner side edges and be under half the box's height, so it is
        // the bar and not a box filled black. For example, a red box spanning 290..410 by 210..290
        // needs black from 292 to 408 across and fewer than 40 rows high.
        return black != null && black[0] == box[0] + 2 && black[2] == box[2] - 2 && black[3] - black[1] < (box[3] - box[1]) / 2;
    }

    private static BufferedImage shot(Component c) {
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(shot.getGraphics());
        return shot;
    }
}
