/*
 * Setup loads a three-page text file into the viewer built from stubs/viewer.html, with "gamma"
 * preset as the search text. It then presses OK in the find dialog and waits for a current marker,
 * so every test starts from the first hit. The tests read the document view client's markers and
 * compare painted shots of the display, polling because painting lags behind the commands. The
 * page is closed after each test.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * The tool bar's find text tool searches a text document of three pages, "gamma" on pages 2 and 3
 * (twice on 3): the display shows each hit's page, the current hit in its colour, the others in
 * the marker colour.
 */
public class FindTextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppletPage page;
    private Applet applet;
    private DocviewFISTclient docs;
    /**
     * The top-left 400 by 300 pixels of the display as shown on page 1, taken before the search;
     * changed() compares later shots against it.
     */
    private int[] page1;

    @Before
    public void findGamma() throws Exception {
        File html = tmp.newFile("page.html");
        String viewer = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        // The search text is spliced in as an applet parameter, so the dialog opens with it
        // already filled in.
        Files.write(html.toPath(), viewer.replace("</applet>", "<param name=\"findtext_text\" value=\"gamma\"></applet>").getBytes("UTF-8"));
        File text = tmp.newFile("find.txt");
        // Form feeds split the text into three pages; "Gamma" on page 2 counts as a hit, so the
        // search ignores case.
        Files.write(text.toPath(), "Page one says alpha beta.\nNothing else here.\n\fPage two has Gamma and delta.\n\fPage three: gamma epsilon, gammas.\n".getBytes("UTF-8"));
        page = new AppletPage(html);
        applet = page.open();
        page.call("ExtCmd [load][url=" + text.toURI() + "]");
        for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocnumpages]").equals("3"); i++)
            Thread.sleep(100);
        // An extra second for page 1 to be painted before page1 is taken.
        Thread.sleep(1000);
        docs = (DocviewFISTclient) ((DocviewAwtFISTbean) Components.find(applet, DocviewAwtFISTbean.class)).getValue("DocviewClient");
        // getRGB throws if the 400 by 300 region runs past the image, so the display must be at
        // least that large.
        page1 = shot().getRGB(0, 0, 400, 300, null, 0, 400);
        FindTextAwtFISTbean find = (FindTextAwtFISTbean) Components.find(applet, FindTextAwtFISTbean.class);
        find.onAction();
        // The dialog is read from the tool's private field by reflection, polled for about 5 s at
        // most until it is set and showing.
        Field field = FindTextAwtFISTbean.class.getDeclaredField("dialog");
        field.setAccessible(true);
        AwtFISTuiOkCancelDialog dialog = null;
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            dialog = (AwtFISTuiOkCancelDialog) field.get(find);
        }
        assertNotNull("the find dialog", dialog);
        dialog.pressOk();
        // Waits up to about 10 s for the first hit to become the current marker.
        for (int i = 0; i < 100 && docs.getCurrentMarker() == null; i++)
            Thread.sleep(100);
        assertNotNull("a hit", docs.getCurrentMarker());
    }

    @After
    public void closePage() {
        page.close();
    }

    @Test
    public void eachHitsPageIsShown() throws Exception {
        // The first hit is on page 2, so the shot must change from page 1.
        int[] page2 = changed(page1);
        assertTrue("the display leaves page 1 for the first hit", page2 != null);
        docs.selectNextMarker();
        assertTrue("find next shows page 3", changed(page2) != null);
    }

    /** The display's picture once it differs from the one given, or null */
    private int[] changed(int[] before) throws Exception {
        // Up to 50 shots 100 ms apart, about 5 s in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            int[] now = shot().getRGB(0, 0, 400, 300, null, 0, 400);
            if (!Arrays.equals(now, before))
                return now;
        }
        return null;
    }

    private BufferedImage shot() {
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        display.paint(shot.getGraphics());
        return shot;
    }

    @Test
    public void theCurrentHitShowsInItsColourAndTheOthersInTheMarkerColour() throws Exception {
        // From the first hit on page 2, the next marker goes to page 3, where two hits are shown
        // at once.
        docs.selectNextMarker(); // the first "gamma" of page 3
        int[] current = null, other = null;
        // Both colours must appear in the same shot; it retries until they do or about 5 s pass.
        for (int i = 0; i < 50 && (current == null || other == null); i++) {
            Thread.sleep(100);
            BufferedImage shot = shot();
            current = Components.box(shot, 0x1030ff, 0, 0, shot.getWidth(), shot.getHeight());
            other = Components.box(shot, 0x2870d0, 0, 0, shot.getWidth(), shot.getHeight());
        }
        assertNotNull("the current hit", current);
        assertNotNull("the other hit on its page", other);
        // The current hit stands left of "gammas" on the same line.
        assertTrue("gamma, then gammas", current[0] < other[0]);
    }

    @Test
    public void f3GoesToTheNextHitAndShiftF3ToThePrevious() throws Exception {
        Object first = docs.getCurrentMarker();
        // F3 is sent to the applet as a key action; going back one marker must return the very
        // same marker object, so F3 moved forward by one.
        applet.handleEvent(new Event(applet, 0, Event.KEY_ACTION, 0, 0, Event.F3, 0));
        docs.selectPrevMarker();
        assertSame("F3, then find previous", first, docs.getCurrentMarker());
        // Shift+F3 is the same key with SHIFT_MASK; going back and then forward again must land on
        // the first hit.
        applet.handleEvent(new Event(applet, 0, Event.KEY_ACTION, 0, 0, Event.F3, Event.SHIFT_MASK));
        docs.selectNextMarker();
        assertSame("Shift+F3, then find next", first, docs.getCurrentMarker());
    }
}
