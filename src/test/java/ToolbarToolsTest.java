/*
 * Each test writes an applet page whose param tags set up toolbar tools, then opens it through
 * AppletPage. It drives the tools by script commands through page.call, or by calling a tool bean
 * found in the applet's component tree, and polls in 100 ms steps until the expected state shows.
 * Three tests swap System.out or System.err for an in-memory stream to read what the applet
 * prints, and restore it in finally before closing the page. The dialog test builds its own Frame
 * and opens no applet page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.AnnotRectToolAwtFISTbean;
import sybeVel.beans.awt.BaseToolAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.beans.awt.FlyingMarkersAwtFISTbean;
import sybeVel.beans.awt.HidePagesWithoutAnnotsAwtFISTbean;
import sybeVel.beans.awt.HelpAwtFISTbean;
import sybeVel.beans.awt.ZoomInAwtFISTbean;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * The tool bar's tools as a page sets them up: find text, the help tool's target, the resource
 * url, the default language's context help, hiding pages without annotations (what [next] and
 * [prev] then step through), the flying markers' monospaced font, and a modal dialog over the
 * applet.
 */
public class ToolbarToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Called at most once per test, because TemporaryFolder.newFile throws if page.html already
     * exists; the rule gives each test a fresh folder.
     */
    private AppletPage page(String params) throws Exception {
        File html = tmp.newFile("page.html");
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\">"
                + params + "</applet>").getBytes("UTF-8"));
        return new AppletPage(html);
    }

    @Test
    public void findTextIsEnabledForATextDocument() throws Exception {
        File text = tmp.newFile("find.txt");
        Files.write(text.toPath(), "Page one says alpha beta.\nNothing else here.\nPage two has Gamma and delta.\nPage three: gamma epsilon, gammas.\n".getBytes("UTF-8"));
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[findtext]\">");
        Applet applet = page.open();
        try {
            AwtFISTuiButton find = (AwtFISTuiButton) Components.find(Components.find(applet, FindTextAwtFISTbean.class), AwtFISTuiButton.class);
            // Waits up to 5 s for the button to be inactive before checking it, then up to 10 s
            // after the load for it to become active.
            for (int i = 0; i < 50 && find.isActive(); i++)
                Thread.sleep(100);
            assertTrue("nothing to search yet", !find.isActive());
            page.call("ExtCmd [load][url=" + text.toURI() + "]");
            for (int i = 0; i < 100 && !find.isActive(); i++)
                Thread.sleep(100);
            assertTrue("find text is enabled once the text is loaded", find.isActive());
        } finally {
            page.close();
        }
    }

    @Test
    public void helpOpensInTheHelpTargetAndResourcesComeFromTheResourceUrl() throws Exception {
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[help]\"><param name=\"help_url\" value=\"help.html\">"
                + "<param name=\"help_target\" value=\"helpframe\"><param name=\"resource_var_url\" value=\"res/$RES$.afp\">");
        Applet applet = page.open();
        // The original stream is kept to be restored in finally; the autoflush PrintStream makes
        // each println reach the buffer at once.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            ((HelpAwtFISTbean) Components.find(applet, HelpAwtFISTbean.class)).onAction();
            // The help url and the target are expected side by side, separated by one space; the
            // whole printed text serves as the failure message.
            assertTrue(printed.toString(), printed.toString().contains("help.html helpframe"));
            // hasResource is called on the applet itself, cast to the resource manager, for "ovl1"
            // with a null first argument.
            assertTrue("a resource is asked for at resource_var_url",
                    ((sybeVel.client.FISTclientResourceManager) applet).hasResource(null, "ovl1"));
        } finally {
            System.setOut(out);
            page.close();
        }
    }

    @Test
    public void defaultLanguageGivesTheContextHelpItsLanguagePart() throws Exception {
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[zoomin]\"><param name=\"default_language\" value=\"dutch\">"
                + "<param name=\"contexthelp_url\" value=\"http://localhost/help/\">");
        Applet applet = page.open();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            ZoomInAwtFISTbean zoomIn = (ZoomInAwtFISTbean) Components.find(applet, ZoomInAwtFISTbean.class);
            // the tool reaches the help once the tool bar has handed it its client
            for (int i = 0; i < 50 && !zoomIn.isHelpAvailable(null); i++)
                Thread.sleep(100);
            // The language is read from the first AwtFISTuiPanel in the applet; the test expects
            // the "dutch" param to show up as "Dutch" in the url.
            zoomIn.showHelp(null, ((AwtFISTuiPanel) Components.find(applet, AwtFISTuiPanel.class)).getLanguage());
            // The url may be printed after showHelp returns, so the output is polled before the
            // exact path is checked.
            for (int i = 0; i < 50 && !printed.toString().contains("help/Dutch/"); i++)
                Thread.sleep(100);
            // The expected path is contexthelp_url's path, then the language, then a page named
            // after the zoom-in tool.
            assertTrue(printed.toString(), printed.toString().contains("help/Dutch/docview_applet/top_zoomin.htm"));
        } finally {
            System.setOut(out);
            page.close();
        }
    }

    @Test
    public void hidePagesWithoutAnnotationsRepaintsALoadedDocumentWithoutErrors() throws Exception {
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[hidepageswithoutannots]\">");
        page.open();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Errors are collected from System.err across the whole load and repaint; any text
            // containing "Exception" fails the test.
            System.setErr(new PrintStream(printed, true));
            Thread.sleep(3000); // the applet started, as a page's script finds it
            page.call("ExtCmd [load][url=" + new File("../shared/samples/four.tif").toURI() + "]");
            for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocnumpages]").equals("4"); i++)
                Thread.sleep(100);
            // Two more seconds let the display repaint the loaded pages before the error stream is
            // read.
            Thread.sleep(2000);
            assertTrue("no exception while the display repaints", !printed.toString().contains("Exception"));
        } finally {
            System.setErr(err);
            page.close();
        }
    }

    @Test
    public void nextAndPrevStepThroughThePagesThatHidingPagesWithoutAnnotationsLeaves() throws Exception {
        // The page buttons and the hiding tool go in toolbar_ui, the rectangle tool comes from
        // ap_ui, and cp_location puts a panel on the left.
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[pagebuttons][hidepageswithoutannots]\"><param name=\"ap_ui\" value=\"[annotrecttool]\">"
                + "<param name=\"cp_location\" value=\"left\"><param name=\"cp_docs\" value=\"yes\">");
        Applet applet = page.open();
        try {
            Thread.sleep(3000);
            page.call("ExtCmd [load][url=" + new File("../shared/samples/four.tif").toURI() + "]");
            Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
            // rectangles on the first and the third page, which alone the list then shows; the first shown
            for (String part : new String[] {"0", "2", "0"}) {
                // Each pass selects a page, waits until that page is current plus one more second,
                // turns the rectangle tool on and drags on the display with three x, y pairs.
                // Ending on "0" leaves the first page current before hiding.
                page.call("ExtCmd [selectcurdocpart][" + part + "]");
                for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocpartindex]").equals(part); i++)
                    Thread.sleep(100);
                Thread.sleep(1000);
                ((BaseToolAwtFISTbean) Components.find(applet, AnnotRectToolAwtFISTbean.class)).onAction();
                Components.drag(display, 100, 100, 140, 140, 180, 180);
            }
            ((BaseToolAwtFISTbean) Components.find(applet, HidePagesWithoutAnnotsAwtFISTbean.class)).onAction();
            // With rectangles on indexes 0 and 2 and the other pages hidden, [next] from index 0
            // is expected to skip index 1.
            page.call("ExtCmd [next]");
            for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocpartindex]").equals("2"); i++)
                Thread.sleep(100);
            assertEquals("[next] from the first page", "2", page.call("ExtQuery [getcurdocpartindex]"));
            // [prev] from index 2 is expected to land back on 0, again passing over the hidden
            // index 1.
            page.call("ExtCmd [prev]");
            for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocpartindex]").equals("0"); i++)
                Thread.sleep(100);
            assertEquals("[prev] from the third page", "0", page.call("ExtQuery [getcurdocpartindex]"));
        } finally {
            page.close();
        }
    }

    @Test
    public void flyingMarkersMonospacedShowsTheMarkersInAFixedFont() throws Exception {
        AppletPage page = page("<param name=\"toolbar_ui\" value=\"[flyingmarkers]\"><param name=\"flyingmarkers_monospaced\" value=\"yes\">");
        Applet applet = page.open();
        try {
            FlyingMarkersAwtFISTbean markers = (FlyingMarkersAwtFISTbean) Components.find(applet, FlyingMarkersAwtFISTbean.class);
            // The bean's private field list is read by reflection; setAccessible gets past its
            // access check.
            java.lang.reflect.Field list = FlyingMarkersAwtFISTbean.class.getDeclaredField("list");
            list.setAccessible(true);
            // the window opens once the tool bar has handed the tool its client
            for (int i = 0; i < 50 && list.get(markers) == null; i++) {
                // onAction is repeated every 100 ms, for up to 50 tries, until the field is no
                // longer null.
                markers.onAction();
                Thread.sleep(100);
            }
            assertTrue("the markers' list uses a fixed-width font", ((FISTuiList) list.get(markers)).usesFixedFont());
        } finally {
            page.close();
        }
    }

    @Test
    public void okCancelDialogWaitsOverItsParentWithItsButtons() throws Exception {
        // A visible Frame holding a panel gives the dialog a shown owner without any applet page.
        Frame frame = new Frame();
        final AwtFISTuiPanel owner = new AwtFISTuiPanel();
        frame.add(owner);
        frame.setSize(400, 300);
        frame.setVisible(true);
        try {
            final AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(false, true, true);
            dialog.setContent(new AwtFISTuiPanel());
            // A one-element array lets the anonymous thread hand back its result; -1 means
            // showModalFor has not returned.
            final int[] result = {-1};
            // showModalFor is expected to block while the dialog is open, so it runs on its own
            // thread while the test checks the dialog and presses OK.
            Thread run = new Thread() {
                public void run() {
                    result[0] = dialog.showModalFor(owner);
                }
            };
            run.start();
            for (int i = 0; i < 50 && !dialog.isShowing(); i++)
                Thread.sleep(100);
            // The extra 300 ms mean that a thread still alive is waiting in the dialog, not just
            // starting.
            Thread.sleep(300);
            assertTrue("the dialog shows and waits", dialog.isShowing() && run.isAlive());
            assertTrue("its OK and Cancel buttons are built", Components.find(dialog, AwtFISTuiButton.class) != null);
            dialog.pressOk();
            // join waits at most 5 s; pressing OK is expected to make showModalFor return 1.
            run.join(5000);
            assertEquals(1, result[0]);
        } finally {
            frame.dispose();
        }
    }
}
