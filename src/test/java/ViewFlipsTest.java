import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.FlyingMagAwtFISTbean;
import sybeVel.beans.awt.RotDoc90AwtFISTbean;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiSuperRasterDisplay;

/**
 * The page's script flips and turns the shown page: the display shows it mirrored, a turned 1-bit
 * page without stray marks, also in the flying magnifier, a page turned at fit fitted again, also
 * when shown again or flipped, and the document's spec keeps the rotation and the flips that the
 * display shows.
 */
public class ViewFlipsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletPage page;
    private Component applet;

    @After
    public void close() {
        if (page != null)
            page.close();
    }

    @Test
    public void paletteFlippedLeftRightShowsMirrored() throws Exception {
        open();
        int[] before = redBox();
        for (int i = 0; i < 100 && before == null; i++) {
            Thread.sleep(100);
            before = redBox();
        }
        page.call("ExtCmd [applyview][uid=P][flip_h = true]");
        int[] after = before;
        for (int i = 0; i < 100 && after[0] <= before[0]; i++) {
            Thread.sleep(100);
            after = redBox();
        }
        // the square at the top left stands at the top right
        assertTrue("left: " + before[0] + " -> " + after[0], after[0] > before[2]);
        assertEquals(before[1], after[1], 2);
    }

    @Test
    public void specKeepsTheRotationMadeOnScreenAndTheFlip() throws Exception {
        open();
        page.call("ExtCmd [rotatedisplay][90]");
        page.call("ExtCmd [applyview][uid=P][flip_v = true]");
        String spec = "";
        for (int i = 0; i < 100 && !spec.contains("rot = 90"); i++) {
            Thread.sleep(100);
            spec = page.call("ExtQuery [getcurdocspec]");
        }
        assertTrue(spec, spec.contains("rot = 90"));
        assertTrue(spec, spec.contains("flip_v = true"));
    }

    @Test
    public void aOneBitPageTurnedShowsNoStrayMarks() throws Exception {
        open("../shared/samples/bw3.tif");
        String fit = zoom("");
        page.call("ExtCmd [setdisplayzoom][100]");
        zoom(fit);
        Thread.sleep(1000);
        int upright = black();
        page.call("ExtCmd [rotatedisplay][90]");
        for (int i = 0; i < 100 && black() == upright; i++)
            Thread.sleep(100);
        Thread.sleep(1000);
        // the black square's and the text's pixels turned: as many, no more (marks), no fewer
        assertEquals(upright, black(), upright / 25);
    }

    @Test
    public void turningTheDocumentTwiceBy90TurnsItBy180() throws Exception {
        File html = tmp.newFile("rot.html");
        String viewer = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        Files.write(html.toPath(), viewer.replace("[print]", "[rotdoc90][print]")
                .replace("</applet>", "<param name=\"load_always_make_pages\" value=\"yes\"></applet>").getBytes("UTF-8"));
        page = new AppletPage(html);
        open("../shared/samples/bw3.tif");
        RotDoc90AwtFISTbean rotate = (RotDoc90AwtFISTbean) Components.find(applet, RotDoc90AwtFISTbean.class);
        String spec = "";
        for (String turned : new String[] {"rot = 90", "rot = 180"}) {
            rotate.onAction();
            for (int i = 0; i < 100 && !spec.contains(turned); i++) {
                Thread.sleep(100);
                spec = page.call("ExtQuery [getcurdocspec]");
            }
        }
        assertTrue(spec, spec.contains("rot = 180"));
    }

    @Test
    public void theMagnifierOverATurnedOneBitPageShowsThePageAlone() throws Exception {
        File html = tmp.newFile("mag.html");
        String viewer = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        Files.write(html.toPath(), viewer.replace("[print]", "[flyingmag][print]").getBytes("UTF-8"));
        page = new AppletPage(html);
        open("../shared/samples/bw3.tif");
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        ((FlyingMagAwtFISTbean) Components.find(applet, FlyingMagAwtFISTbean.class)).onAction();
        // the black square at 1:1, under the pointer at the display's bottom right, read once the
        // magnifier that the first move opens has been drawn
        magnified(display, 720, 560);
        int square = magnified(display, 720, 560);
        page.call("ExtCmd [rotatedisplay][90]");
        assertEquals("turned by 90, at the bottom left", square, magnified(display, 40, 560, square));
        page.call("ExtCmd [rotatedisplay][180]");
        assertEquals("turned by 270, at the top right", square, magnified(display, 720, 40, square));
    }

    /** What the magnifier shows at x, y, read again until it is the count given, as the turn can reach it after the pointer */
    private int magnified(Component display, int x, int y, int expected) throws Exception {
        int n = magnified(display, x, y);
        for (int i = 0; i < 20 && n != expected; i++)
            n = magnified(display, x, y);
        return n;
    }

    @Test
    public void aPageTurnedAtFitIsFittedAgain() throws Exception {
        open("../shared/samples/land.png");
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        String fit = zoom("");
        page.call("ExtCmd [rotatedisplay][90]");
        // the upright page, 800 pixels high, fits the display's height
        assertTrue(800 * Double.parseDouble(zoom(fit)) / 100 <= display.getHeight());
        page.call("ExtCmd [applyview][uid=P][rot = 0]");
        assertEquals(fit, zoom(zoom(fit)));
    }

    @Test
    public void aPageShownAgainOrFlippedIsFittedWhenTurned() throws Exception {
        open("../shared/samples/land.png");
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        String fit = zoom("");
        page.call("ExtCmd [load][url=" + new File("../shared/samples/bw3.tif").toURI() + "][uid=B]");
        for (int i = 0; i < 200 && !page.call("ExtQuery [getalldocnames]").contains("B"); i++)
            Thread.sleep(100);
        page.call("ExtCmd [select][uid=P]");
        Thread.sleep(1000);
        page.call("ExtCmd [rotatedisplay][90]");
        String turned = zoom(fit);
        assertTrue("shown again, turned: " + turned, 800 * Double.parseDouble(turned) / 100 <= display.getHeight());
        page.call("ExtCmd [applyview][uid=P][flip_h = true]");
        Thread.sleep(1000);
        page.call("ExtCmd [rotatedisplay][90]");
        assertEquals("flipped, turned to lie again", fit, zoom(turned));
    }

    /** The display's zoom, asked until it is another than the one given */
    private String zoom(String before) throws Exception {
        String zoom = before;
        for (int i = 0; i < 100 && (zoom.equals(before) || zoom.isEmpty()); i++) {
            Thread.sleep(100);
            zoom = page.call("ExtQuery [getdisplayzoom]");
        }
        return zoom;
    }

    /** The black pixels that the flying magnifier shows with the pointer at x, y of the display */
    private int magnified(Component display, int x, int y) throws Exception {
        // the magnifier recentres when the pointer's point changes, so the pointer comes from beside it
        for (int d = 1; d >= 0; d--) {
            final int px = x - d, py = y - d;
            EventQueue.invokeAndWait(() -> display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false)));
        }
        // drawn when two counts half a second apart agree
        int n = -1, last, tries = 0;
        do {
            last = n;
            Thread.sleep(500);
            n = black(Components.find(applet, AwtFISTuiSuperRasterDisplay.class));
        } while (n != last && ++tries < 60);
        return n;
    }

    /** The viewer showing the sample, on the page opened or else on the sample page */
    private void open(String sample) throws Exception {
        if (page == null)
            page = new AppletPage(new File("stubs/viewer.html"));
        applet = page.open();
        page.call("ExtCmd [load][url=" + new File(sample).toURI() + "][uid=P]");
        for (int i = 0; i < 200 && !page.call("ExtQuery [getcurdocname]").equals("P"); i++)
            Thread.sleep(100);
        Thread.sleep(1000);
    }

    /** The number of black pixels that the display shows */
    private int black() {
        return black(Components.find(applet, AwtFISTuiRasterDisplay.class));
    }

    private int black(Component display) {
        BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        display.paint(shot.getGraphics());
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                if ((shot.getRGB(x, y) & 0xe0e0e0) == 0)
                    n++;
        return n;
    }

    /** The viewer showing a palette PNG, white with a red square at its top left */
    private void open() throws Exception {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_INDEXED);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                img.setRGB(x, y, x >= 10 && x < 50 && y >= 10 && y < 50 ? 0xff0000 : 0xffffff);
        File png = tmp.newFile("p.png");
        ImageIO.write(img, "png", png);
        open(png.getPath());
    }

    private int[] redBox() {
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        display.paint(shot.getGraphics());
        return Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight());
    }
}
