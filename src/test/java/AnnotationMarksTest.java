/*
 * Drives the viewer applet end to end to check annotation marks. Before each test a page naming
 * seven annotation tools and a white 300 by 400 TIFF are written to a temporary folder, the page
 * is opened through AppletPage, the TIFF is loaded by an ExtCmd call, and the test waits until the
 * display paints. Tests pick a tool by calling its bean's onAction, drag on the display, and read
 * the marks from the AnnotateFISTclient the layout bean holds. saveAndReopen writes the marks as
 * MO:DCA, closes the page and reopens it with that file, so marks are then compared after the
 * round trip.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import sybeVel.beans.awt.AnnotArrowLineToolAwtFISTbean;
import sybeVel.beans.awt.AnnotFilledOvalToolAwtFISTbean;
import sybeVel.beans.awt.AnnotFilledRectToolAwtFISTbean;
import sybeVel.beans.awt.AnnotNoteToolAwtFISTbean;
import sybeVel.beans.awt.AnnotRectToolAwtFISTbean;
import sybeVel.beans.awt.AnnotTextToolAwtFISTbean;
import sybeVel.beans.awt.BaseAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.imaging.annot.ArrowLineFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * Marks made with the annotation bar's tools by dragging on the display of the viewer applet
 * (started by AppletPage): the picked tool shown active, text and notes, moving one mark, and fill,
 * widths and arrows kept through a MO:DCA save.
 */
public class AnnotationMarksTest {
    /**
     * Replaced on every open and closed after each test.
     */
    private AppletPage page;
    /** The applet, and the display of its page that the marks are dragged on. */
    private Container applet;
    private Component display;
    private File tiff, html;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openPage() throws Exception {
        html = tmp.newFile("marks.html");
        // The page puts the annotation layout in the toolbar and lists the seven tools on the
        // annotation bar; the document is fitted to the window.
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\"><param name=\"toolbar_ui\" value=\"[annotlayout]\">"
                + "<param name=\"ap_ui\" value=\""
                + "[annotpointertool][annotrecttool][annotfilledrecttool][annotarrowlinetool][annotfilledovaltool][annottexttool][annotnotetool]\">"
                + "<param name=\"default_fit\" value=\"window\"></applet>").getBytes("UTF-8"));
        tiff = tmp.newFile("white.tif");
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_BYTE_BINARY);
        // The fill makes the binary image white, which the wait in open looks for.
        img.getGraphics().fillRect(0, 0, 300, 400);
        ImageIO.write(img, "tiff", tiff);
        open("");
    }

    @After
    public void closePage() {
        page.close();
    }

    @Test
    public void pickedToolShowsActive() throws Exception {
        pick(AnnotRectToolAwtFISTbean.class);
        until("the rectangle tool shows active", () -> active(AnnotRectToolAwtFISTbean.class));
        assertFalse("the filled rectangle tool, of the same type, does not", active(AnnotFilledRectToolAwtFISTbean.class));
    }

    @Test
    public void textAndNoteToolsMakeTheirBoxByDrag() throws Exception {
        pick(AnnotTextToolAwtFISTbean.class);
        Components.drag(display, 200, 100, 260, 130, 320, 160);
        pick(AnnotNoteToolAwtFISTbean.class);
        Components.drag(display, 200, 250, 320, 310);
        FISTannotElem[] marks = client().getElems();
        // A null list counts as no marks, so the failure names the count rather than throwing.
        assertEquals("a text and a note", 2, marks == null ? 0 : marks.length);
        for (FISTannotElem mark : marks) {
            assertTrue("a text mark", mark instanceof TextFISTannotElem);
            assertTrue("its box is the dragged one", mark.getDimension() != null && mark.getDimension().getWidth() > 40);
        }
        // The note was made second, so it sits at index 1 as long as getElems keeps creation
        // order; isInteractive is what the test reads as filled.
        assertTrue("the note is filled", marks[1].isInteractive());
    }

    @Test
    public void draggingAMarkMovesThatMarkAlone() throws Exception {
        FISTannotElem[] marks = twoMarks(AnnotFilledRectToolAwtFISTbean.class);
        int filledY = marks[0].getPosition().getY(), outlineY = marks[1].getPosition().getY();
        // The outline was dragged from (300,100) to (400,180), so (310,100) lies on its top edge;
        // the drag moves 120 pixels down in two steps and the check asks for more than 20.
        Components.drag(display, 310, 100, 310, 160, 310, 220); // the outline's top edge, selected as it was made
        assertEquals("the filled rectangle stays", filledY, marks[0].getPosition().getY());
        assertTrue("the outline moved down", marks[1].getPosition().getY() > outlineY + 20);
    }

    @Test
    public void filledAndOutlineShapesComeBackFromTheSave() throws Exception {
        twoMarks(AnnotFilledOvalToolAwtFISTbean.class);
        for (FISTannotElem mark : saveAndReopen())
            if (mark instanceof OvalFISTannotElem)
                assertTrue("the oval comes back filled", mark.isInteractive());
            else
                assertFalse("the rectangle comes back as an outline", mark.isInteractive());
    }

    @Test
    public void widthsAndArrowComeBackFromTheSave() throws Exception {
        FISTannotElem[] marks = twoMarks(AnnotArrowLineToolAwtFISTbean.class);
        marks[0].setLayer(3); // as the line width palette sets them
        // Different widths on the two marks make a swap between them fail.
        marks[1].setLayer(5);
        // Both coordinates are joined into one string so a single assertEquals compares them.
        String head = marks[0].getSecondPosition().getX() + "," + marks[0].getSecondPosition().getY();
        for (FISTannotElem mark : saveAndReopen())
            if (mark instanceof ArrowLineFISTannotElem) {
                assertEquals("the arrow's width", 3, mark.getBorderWidth());
                // A delta of 0 asks for exactly 20.
                assertEquals("its head's angle, the default", 20, mark.getSize(), 0);
                assertEquals("its head where it was drawn", head, mark.getSecondPosition().getX() + "," + mark.getSecondPosition().getY());
            } else
                assertEquals("the rectangle's width", 5, mark.getBorderWidth());
    }

    /** Saves the marks as MO:DCA, as [savecurrentdocannotsmodca] does, and opens the page with them again. */
    private FISTannotElem[] saveAndReopen() throws Exception {
        File modca = tmp.newFile("white.afp");
        DocviewFISTclient docs = (DocviewFISTclient) ((BaseAwtFISTbean) Components.find(applet, DocviewAwtFISTbean.class))
                .getValue("DocviewClient");
        Files.write(modca.toPath(), new SaveAnnotsFISTclient().getCurrentAnnotsBuffer(docs, "MODCA").toByteArray());
        page.close();
        // The annots text is appended to the load command in open.
        open("[annots url=" + modca.toURI() + "]");
        // Loading runs while the test goes on, so it waits for exactly two marks before reading
        // them.
        until("both marks are loaded", () -> client().getElems() != null && client().getElems().length == 2);
        return client().getElems();
    }

    private void open(String annots) throws Exception {
        page = new AppletPage(html);
        applet = (Container) page.open();
        Thread.sleep(2000);
        page.call("ExtCmd [load][url=" + tiff.toURI() + "]" + annots);
        display = Components.find(applet, AwtFISTuiRasterDisplay.class);
        until("the page is shown", () -> {
            // Paints the display into an offscreen image; the wait ends when Components.box finds
            // a white area in it.
            BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
            display.paint(shot.getGraphics());
            return Components.box(shot, 0xffffff, 0, 0, shot.getWidth(), shot.getHeight()) != null;
        });
    }

    /** A filled mark made with the tool at the left and an outline rectangle at the right. */
    private FISTannotElem[] twoMarks(Class<?> filledTool) throws Exception {
        pick(filledTool);
        Components.drag(display, 150, 100, 250, 180);
        pick(AnnotRectToolAwtFISTbean.class);
        Components.drag(display, 300, 100, 400, 180);
        return client().getElems();
    }

    private AnnotateFISTclient client() {
        return (AnnotateFISTclient) ((ComponentLayoutAwtFISTbean) Components.find(applet, ComponentLayoutAwtFISTbean.class))
                .getProperty("AnnotateClient");
    }

    private void pick(Class<?> tool) {
        ((sybeVel.beans.awt.BaseToolAwtFISTbean) Components.find(applet, tool)).onAction();
    }

    private boolean active(Class<?> tool) {
        // The tool bean holds a button; its toggled state is what shows the tool as active.
        return ((AwtFISTuiButton) Components.find(Components.find(applet, tool), AwtFISTuiButton.class)).isToggled();
    }

    private static void until(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to 10 seconds.
        while (!done.call() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // Calling the check once more after the loop lets a success at the deadline pass, and a
        // failure reports what was awaited.
        assertTrue(what, done.call());
    }
}
