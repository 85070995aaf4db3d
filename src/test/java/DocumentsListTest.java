/*
 * Exercises document removal and thumbnail double clicks on the viewer applet, through its script
 * and direct mouse calls on the list. The documents are plain white PNGs made by white, so
 * showsWhite, which tests the display's centre pixel, tells whether a page is shown. The first
 * test removes one of two documents, then all, checking names, URLs, the current document and the
 * display each time. The second catches standard output, where the page call appears as
 * "javascript: thumbOpened()". It checks that two presses on the document node do not produce that
 * call while two presses on a thumbnail do.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * The page's script and the mouse on the documents list of the viewer applet, started by
 * AppletPage: removed documents leave the list and the display, which shows a remaining one, and a double click on a
 * thumbnail, not the opening of a tree node, calls the page.
 */
public class DocumentsListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletPage page;
    private Component applet;

    @Test
    public void removedDocumentsLeaveTheListAndTheDisplay() throws Exception {
        open("");
        try {
            load(white("a.png"), "A");
            load(white("b.png"), "B");
            // After A goes, B must be the only name, the only URL and the document shown.
            page.call("ExtCmd [removedoc][uid=A]");
            assertEquals("B", ask("[getalldocnames]", "B"));
            assertTrue(page.call("ExtQuery [getalldocurls]").endsWith("b.png"));
            assertEquals("the remaining document is shown", "B", ask("[getcurdocname]", "B"));
            for (int i = 0; i < 100 && !showsWhite(); i++)
                Thread.sleep(100);
            assertTrue(showsWhite());
            page.call("ExtCmd [removealldocs]");
            assertEquals("", ask("[getalldocnames]", ""));
            // The display may still hold the old page briefly, so it is polled until its centre
            // stops being white.
            for (int i = 0; i < 100 && showsWhite(); i++)
                Thread.sleep(100);
            assertFalse("the removed page is still shown", showsWhite());
        } finally {
            page.close();
        }
    }

    @Test
    public void onlyADoubleClickOnAThumbnailCallsThePage() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output goes to a buffer until the finally block restores it after the page is closed, so
        // messages printed while closing are caught too.
        System.setOut(new PrintStream(out, true));
        open("<param name=\"thumbdoubleclicked_javascript_method\" value=\"thumbOpened\">");
        try {
            load(white("a.png"), "A");
            AwtFISTuiList list = (AwtFISTuiList) Components.find(applet, AwtFISTuiList.class);
            // the toggle of the document's node: closed, then open again
            list.mouseDown(new Event(list, Event.MOUSE_DOWN, null), 4, 4);
            list.mouseDown(new Event(list, Event.MOUSE_DOWN, null), 4, 4);
            // Waits long enough for a page call to have been printed if the toggles had made one.
            Thread.sleep(1000);
            assertFalse(out.toString(), out.toString().contains("javascript: thumbOpened()"));
            int x = list.getWidth() / 2;
            // Row 60 is taken as a thumbnail of the document's page; two presses in a row make the
            // double click.
            list.mouseDown(new Event(list, Event.MOUSE_DOWN, null), x, 60);
            list.mouseDown(new Event(list, Event.MOUSE_DOWN, null), x, 60);
            for (int i = 0; i < 100 && !out.toString().contains("javascript: thumbOpened()"); i++)
                Thread.sleep(100);
            assertTrue(out.toString(), out.toString().contains("javascript: thumbOpened()"));
        } finally {
            page.close();
            System.setOut(stdout);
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
        page.call("ExtCmd [load][url=" + file.toURI() + "][uid=" + uid + "]");
        // Waits up to about 20 seconds for the file name to show in the URL list, then a second
        // more; a timeout does not fail here.
        for (int i = 0; i < 200 && page.call("ExtQuery [getalldocurls]").indexOf(file.getName()) < 0; i++)
            Thread.sleep(100);
        Thread.sleep(1000);
    }

    /** Asks until the answer is the one expected (commands run on the applet's queue). */
    private String ask(String request, String expected) throws Exception {
        String answer = "";
        for (int i = 0; i < 100 && !(answer = page.call("ExtQuery " + request)).equals(expected); i++)
            Thread.sleep(100);
        return answer;
    }

    /**
     * Only the display's centre pixel is checked, against opaque pure white.
     */
    private boolean showsWhite() {
        Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        display.paint(shot.getGraphics());
        return shot.getRGB(display.getWidth() / 2, display.getHeight() / 2) == 0xffffffff;
    }

    /**
     * A 300 by 300 image painted white by the graphics' default colour, written as PNG into the
     * temporary folder.
     */
    private File white(String name) throws Exception {
        File file = tmp.newFile(name);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(0, 0, 300, 300);
        ImageIO.write(img, "png", file);
        return file;
    }
}
