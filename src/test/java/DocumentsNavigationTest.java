/*
 * Drives the viewer applet through documents and pages with its script and toolbar, on multi-page
 * TIFFs made by tiff. Each test writes a page variant with open and loads files with load, which
 * waits for the file name among the document URLs. Answers are polled with ask because commands
 * run asynchronously. The checks cover page indexes within and across documents, selection by uid,
 * the zoom answer, a horizontal flip measured by blackCentre, a quarter turn read through
 * displayRotation, and the four page buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.PageButtonsAwtFISTbean;
import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * The page's script drives the viewer applet, started by AppletPage, through documents and their
 * pages: page indexes, uids, view flips, the zoom answer and the toolbar's page buttons.
 */
public class DocumentsNavigationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletPage page;
    private Component applet;

    @Test
    public void pagesAndIndexesFollowTheSelectedDocumentByUid() throws Exception {
        // Makes each page of a loaded TIFF a page of its document.
        open("<param name=\"load_always_make_pages\" value=\"yes\">");
        try {
            load(tiff("a.tif", 3), "A");
            load(tiff("b.tif", 2), "B");
            assertEquals("A\nB", page.call("ExtQuery [getalldocnames]"));
            page.call("ExtCmd [selectcurdocpage][2]");
            assertEquals("2", ask("[getcurdocpageindex]", "2"));
            page.call("ExtCmd [select][uid=B]");
            assertEquals("B", ask("[getcurdocname]", "B"));
            page.call("ExtCmd [selectcurdocpage][1]");
            assertEquals("1", ask("[getcurdocpageindex]", "1"));
            // the three pages of A come before B's
            assertEquals("4", page.call("ExtQuery [getcurdocpageaggindex]"));
        } finally {
            page.close();
        }
    }

    @Test
    public void viewFlipAndZoomAnswerShowWhatTheDisplayShows() throws Exception {
        open("");
        try {
            load(tiff("a.tif", 2), "A");
            // A freshly loaded document reports no change to its spec.
            assertEquals("no", page.call("ExtQuery [getcurdocspecchanged]"));
            double zoom = Double.parseDouble(page.call("ExtQuery [getdisplayzoom]"));
            // Zooming by 200 doubles the reported zoom, and 50 then halves it back; the delta of
            // 0.01 tolerates a differently formatted answer.
            page.call("ExtCmd [zoomdisplay][200]");
            String doubled = ask("[getdisplayzoom]", "" + (zoom * 2));
            assertEquals(zoom * 2, Double.parseDouble(doubled), 0.01);
            page.call("ExtCmd [zoomdisplay][50]");
            ask("[getdisplayzoom]", "" + zoom);
            // the square sits left on the page; flipped, it sits right
            double before = blackCentre();
            page.call("ExtCmd [applyview][uid=A][flip_h = true]");
            // The poll starts with after equal to before and ends only once the black centre has
            // moved right, waiting up to about ten seconds.
            double after = before;
            for (int i = 0; i < 100 && after <= before; i++) {
                Thread.sleep(100);
                after = blackCentre();
            }
            assertTrue("flipped: " + before + " -> " + after, after > before);
            // turned a quarter, also where the view keeps a transform
            page.call("ExtCmd [selectcurdocpart][1]");
            ask("[getcurdocpartindex]", "1");
            page.call("ExtCmd [selectcurdocpart][0]");
            ask("[getcurdocpartindex]", "0");
            // The rotation is read from the display client rather than from the script, and starts
            // at 0 on part 0.
            assertEquals(0, displayRotation());
            page.call("ExtCmd [applyview][uid=A][rot = 90]");
            for (int i = 0; i < 100 && displayRotation() != 90; i++)
                Thread.sleep(100);
            assertEquals(90, displayRotation());
        } finally {
            page.close();
        }
    }

    @Test
    public void pageButtonsMoveThroughTheDocumentsList() throws Exception {
        open("");
        try {
            // With a null uid, the load command carries no uid tag.
            load(tiff("a.tif", 3), null);
            Container buttons = (Container) Components.find(applet, PageButtonsAwtFISTbean.class);
            // Three pages give parts 0 to 2, so last lands on 2 and previous from there on 1.
            assertEquals("0", ask("[getcurdocpartindex]", "0"));
            press(buttons, 2); // next
            assertEquals("1", ask("[getcurdocpartindex]", "1"));
            press(buttons, 3); // last
            assertEquals("2", ask("[getcurdocpartindex]", "2"));
            press(buttons, 1); // previous
            assertEquals("1", ask("[getcurdocpartindex]", "1"));
            press(buttons, 0); // first
            assertEquals("0", ask("[getcurdocpartindex]", "0"));
        } finally {
            page.close();
        }
    }

    private void open(String params) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        File file = tmp.newFile("page.html");
        Files.write(file.toPath(), html.replace("</applet>", params + "</applet>").getBytes("UTF-8"));
        page = new AppletPage(file);
        applet = page.open();
    }

    private void load(File file, String uid) throws Exception {
        int before = page.call("ExtQuery [getalldocurls]").split("\n").length;
        page.call("ExtCmd [load][url=" + file.toURI() + "]" + (uid != null ? "[uid=" + uid + "]" : ""));
        for (int i = 0; i < 200 && page.call("ExtQuery [getalldocurls]").indexOf(file.getName()) < 0; i++)
            Thread.sleep(100);
        Thread.sleep(before > 0 ? 500 : 1000);
    }

    /** Asks until the answer is the one expected (commands run on the applet's queue). */
    private String ask(String request, String expected) throws Exception {
        String answer = "";
        for (int i = 0; i < 100; i++) {
            answer = page.call("ExtQuery " + request);
            // Stops early on an exact or a prefix match; after 100 tries it returns the last
            // answer, so the caller's assertion shows what came instead.
            if (answer.equals(expected) || answer.startsWith(expected))
                break;
            Thread.sleep(100);
        }
        return answer;
    }

    private void press(Container buttons, int index) {
        Component button = buttons.getComponent(index);
        // The buttons are picked by child order, and the old AWT 1.0 action event with the button
        // as its target is posted to their container.
        buttons.postEvent(new Event(button, Event.ACTION_EVENT, null));
    }

    private double blackCentre() {
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        display.paint(shot.getGraphics());
        double sum = 0;
        int n = 0;
        // Averages the columns of opaque pure black pixels; with none, the result is 0.
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                if (shot.getRGB(x, y) == 0xff000000) {
                    sum += x;
                    n++;
                }
        return n == 0 ? 0 : sum / n;
    }

    /** The rotation of the view that the display shows */
    private int displayRotation() throws Exception {
        // getDeclaredMethod only sees methods declared by the applet's own class, and
        // setAccessible lets the call reach the method whatever its access.
        Method m = applet.getClass().getDeclaredMethod("getDisplayClient");
        m.setAccessible(true);
        // The test takes getDepth of the display client's transform as the rotation, comparing it
        // with 0 and 90.
        return ((DisplayFISTclient) m.invoke(applet)).getTransform().getDepth();
    }

    private File tiff(String name, int pages) throws Exception {
        File file = tmp.newFile(name);
        // Uses the first TIFF writer ImageIO offers and writes one image per page in a single
        // sequence.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int p = 0; p < pages; p++) {
                BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_BINARY);
                // The fill uses the default white drawing colour, while clearRect paints the
                // graphics' background colour, black by default. Each page is therefore white with
                // a 50 by 50 black square at y 10.
                img.getGraphics().fillRect(0, 0, 200, 100);
                // The square starts at x = 10 + 10p: columns 10 to 59 on the first page and 30 to
                // 79 on the third, all in the left half of the 200-wide page.
                img.getGraphics().clearRect(10 + 10 * p, 10, 50, 50);
                writer.writeToSequence(new IIOImage(img, null, null), null);
            }
            writer.endWriteSequence();
        }
        // The writer is released after the try block has closed its stream.
        writer.dispose();
        return file;
    }
}
