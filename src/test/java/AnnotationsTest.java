/*
 * Drives a viewer applet through rectangle annotations on a generated one-page TIFF. Before each
 * test, drawRectangle writes the applet page and the image, opens the applet, loads the image and
 * drags a rectangle with the rectangle tool until red shows on the display. Each test then works
 * on that rectangle, and closePage shuts the applet afterwards. The checks read the script's
 * answers and repaint the display into images to count exact colours, polling with waitFor because
 * the applet answers and paints asynchronously.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.AnnotRectToolAwtFISTbean;
import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * A rectangle is drawn with the annotation tool bar by pressing and dragging on the display of the
 * viewer applet (started by AppletPage), edited by the page's commands, saved as MO:DCA and loaded
 * again with the document.
 */
public class AnnotationsTest {
    /**
     * A fresh folder per test, deleted afterwards, holds the page, the image and any saved or
     * printed output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced when a test reopens the page; closePage closes whichever page is current.
     */
    private AppletPage page;
    private Container applet;
    /**
     * Both are kept so a test can reopen the same page and load the same image.
     */
    private File tiff, html;

    @Before
    public void drawRectangle() throws Exception {
        html = tmp.newFile("annots.html");
        // The ap_ui parameter puts the pointer and rectangle annotation tools on the applet.
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\">"
                + "<param name=\"ap_ui\" value=\"[annotpointertool][annotrecttool]\"><param name=\"cp_docs\" value=\"yes\">"
                + "<param name=\"default_fit\" value=\"window\"></applet>").getBytes("UTF-8"));
        tiff = tmp.newFile("white.tif");
        // A two-colour 300 by 400 image; a BufferedImage's graphics start with white as the
        // drawing colour, so the next fill whitens the whole page.
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_BYTE_BINARY);
        java.awt.Graphics g = img.getGraphics();
        g.fillRect(0, 0, 300, 400);
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(0, 0, 100, 40); // a black bar over the left third of the page
        ImageIO.write(img, "tiff", tiff);
        page = new AppletPage(html);
        applet = (Container) page.open();
        // Gives the applet time to start before the first script call.
        Thread.sleep(2000);
        page.call("ExtCmd [load][url=" + tiff.toURI() + "]");
        final Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        // More than 1000 pure white pixels on the display means the page has been painted.
        waitFor("the page is shown", () -> count(display, 0xffffffff) > 1000);
        ((AnnotRectToolAwtFISTbean) Components.find(applet, AnnotRectToolAwtFISTbean.class)).onAction();
        // The drag runs from 60 left and 40 above the display's centre, through the centre, to 60
        // right and 40 below, so the rectangle spans about 120 by 80 display pixels.
        int x = display.getWidth() / 2, y = display.getHeight() / 2;
        Components.drag(display, x - 60, y - 40, x, y, x + 60, y + 40);
        waitFor("the rectangle is painted red", () -> count(display, 0xffff0000) > 100);
    }

    @After
    public void closePage() {
        page.close();
    }

    @Test
    public void drawnRectangleIsSelectedAndFollowsDeleteAndUndo() throws Exception {
        final Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        // These answers rest on the rectangle just drawn being selected, as drawRectangle leaves
        // it.
        assertEquals("yes", page.call("ExtQuery [annot_cancopy]"));
        assertEquals("yes", page.call("ExtQuery [annot_candelete]"));
        assertEquals("no", page.call("ExtQuery [getannottoolshidden]"));
        page.call("ExtCmd [annot_delete]");
        // Zero red pixels, not just fewer, shows that the whole outline is gone.
        waitFor("the deleted rectangle is gone", () -> count(display, 0xffff0000) == 0);
        assertEquals("no", page.call("ExtQuery [annot_candelete]"));
        assertEquals("yes", page.call("ExtQuery [annot_canundo]"));
        page.call("ExtCmd [annot_undo]");
        waitFor("undo paints it again", () -> count(display, 0xffff0000) > 100);
    }

    @Test
    public void savedAnnotationsComeBackWithTheDocument() throws Exception {
        File modca = tmp.newFile("white.afp");
        DocviewFISTclient docs = (DocviewFISTclient) ((DocviewAwtFISTbean) Components.find(applet, DocviewAwtFISTbean.class))
                .getValue("DocviewClient");
        // The open document's annotations are exported as MO:DCA bytes into the file that the
        // reload reads.
        Files.write(modca.toPath(), new SaveAnnotsFISTclient().getCurrentAnnotsBuffer(docs, "MODCA").toByteArray());
        // Closing and opening again gives a fresh applet with no annotations, so any red after the
        // load comes from the saved file.
        page.close();
        page = new AppletPage(html);
        applet = (Container) page.open();
        Thread.sleep(2000);
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][annots url=" + modca.toURI() + "]");
        final Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        waitFor("the rectangle is painted again", () -> count(display, 0xffff0000) > 100);
        int[] bar = darkHalves(display);
        // The bar covers the left third of the page: a display showing the page across columns 200
        // to 499 splits at 349, and the bar's pixels all fall left. The red outline never counts
        // as dark, since its red channel is 255.
        assertTrue("the page's bar stands in its left half, unshifted: " + bar[0] + "/" + bar[1], bar[0] > 1000 && bar[1] == 0);
    }

    @Test
    public void printedPageCarriesTheOutline() throws Exception {
        final File prints = tmp.newFolder("prints");
        // setProperty returns the earlier value, which the finally block puts back, or clears if
        // there was none.
        String before = System.setProperty("fistx.output", prints.getPath());
        page.call("ExtCmd [printall]");
        try {
            waitFor("the printed page shows the red outline", () -> {
                File[] printed = prints.listFiles();
                if (printed == null || printed.length == 0)
                    return false;
                BufferedImage img;
                try {
                    img = ImageIO.read(printed[0]);
                } catch (java.io.IOException stillWritten) {
                    return false;
                }
                int red = 0;
                // ImageIO.read returns null when no reader fits the file, which leaves red at
                // zero.
                for (int p = 0; img != null && p < img.getWidth() * img.getHeight(); p++)
                    if (img.getRGB(p % img.getWidth(), p / img.getWidth()) == 0xffff0000)
                        red++;
                return red > 100;
            });
        } finally {
            if (before == null)
                System.clearProperty("fistx.output");
            else
                System.setProperty("fistx.output", before);
        }
    }

    /**
     * Paints the component into an RGB image and counts pixels exactly equal to rgb; TYPE_INT_RGB
     * reports alpha as 0xff, so rgb must carry that alpha byte.
     */
    private static int count(Component c, int rgb) {
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(shot.getGraphics());
        int n = 0;
        for (int p = 0; p < shot.getWidth() * shot.getHeight(); p++)
            if (shot.getRGB(p % shot.getWidth(), p / shot.getWidth()) == rgb)
                n++;
        return n;
    }

    /** Dark pixels in the left and the right half of the page (the white columns) on the display. */
    private static int[] darkHalves(Component c) {
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(shot.getGraphics());
        // The first pass takes the leftmost and rightmost columns holding a pure white pixel as
        // the page's edges. With no white pixel, left stays at the width and right at zero, so no
        // column qualifies and both counts are zero.
        int left = shot.getWidth(), right = 0;
        for (int p = 0; p < shot.getWidth() * shot.getHeight(); p++)
            if (shot.getRGB(p % shot.getWidth(), p / shot.getWidth()) == 0xffffffff) {
                left = Math.min(left, p % shot.getWidth());
                right = Math.max(right, p % shot.getWidth());
            }
        int[] n = new int[2];
        // A pixel counts as dark when its red channel is below 64; columns left of the midpoint
        // (left + right) / 2 go to n[0], the rest to n[1].
        for (int p = 0; p < shot.getWidth() * shot.getHeight(); p++)
            if (p % shot.getWidth() >= left && p % shot.getWidth() <= right && (shot.getRGB(p % shot.getWidth(), p / shot.getWidth()) >> 16 & 0xff) < 64)
                n[p % shot.getWidth() < (left + right) / 2 ? 0 : 1]++;
        return n;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), then checks once more inside the
     * assertion so that a timeout fails with the message what.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (done.call())
                return;
            Thread.sleep(100);
        }
        assertTrue(what, done.call());
    }
}
