/*
 * Each export test builds the viewer applet from an HTML page with the export tool in its tool
 * bar, drives the export dialog, and then reads back what was written to disk. page() writes that
 * HTML. load() puts two documents in and waits until the first is shown. export() finds the dialog
 * among the open windows, sets the scope, type, folder and file name "pages", presses OK and waits
 * for "Done". The written files are then checked by their count, their page count and where their
 * black squares stand. The last test builds the folder browser on its own, outside the applet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.FISTfileUtils;
import sybeVel.beans.awt.AnnotRectToolAwtFISTbean;
import sybeVel.beans.awt.DbbrowseAwtFISTbean;
import sybeVel.beans.awt.SaveExportFileAwtFISTbean;
import sybeVel.client.DbbrowseFISTclient;
import sybeVel.db.FileDirFISTdb;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCheckbox;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiMenu;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiTextField;

/**
 * The tool bar's export tool writes the pages of the scope chosen in its dialog, in the type chosen
 * there, into the folder that the dialog names.
 */
public class ExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportWritesEachPageOfTheChosenScopeInTheChosenType() throws Exception {
        File png = tmp.newFolder(), tiff = tmp.newFolder();
        // Only TIFF and PNG are offered as export types here, with no extra parameters.
        AppletPage page = page("tiff,png", "");
        Applet applet = page.open();
        try {
            // The first document has 4 pages with squares at top 40 and the second has 2 pages at
            // top 150; load waits until the shown document reports "4" pages, which is the first.
            load(page, PrintTest.tiff(tmp.newFile("four.tif"), 4, 40), PrintTest.tiff(tmp.newFile("two.tif"), 2, 150), "4");
            // Current Document exports only the first document's 4 pages; All Documents takes
            // both.
            export(applet, "Current Document", "PNG", png);
            export(applet, "All Documents", "TIFF", tiff);
        } finally {
            page.close();
        }
        // PNG gives one file a page, named from the file name "pages" set in export, then an
        // underscore and the 1-based page number.
        assertEquals("one PNG a page", 4, png.list().length);
        // For example, p = 2 reads pages_3.png and expects its square at 40 + 30*2 = 100 across
        // and 40 down.
        for (int p = 0; p < 4; p++)
            assertSquare(ImageIO.read(new File(png, "pages_" + (p + 1) + ".png")), p, 40);
        // TIFF, unlike PNG, puts every page of the scope into a single multi-page file.
        assertEquals("one TIFF for all documents", 1, tiff.list().length);
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(tiff.listFiles()[0])) {
            reader.setInput(in);
            // getNumImages(true) lets the reader scan the whole stream to count its pages.
            assertEquals("the first document's 4 pages and the second's 2", 6, reader.getNumImages(true));
            // p % 4 restarts the square's position for the second document: p = 5 is that
            // document's second page, so its square is at 40 + 30*1 = 70 across and 150 down.
            for (int p = 0; p < 6; p++)
                assertSquare(reader.read(p), p % 4, p < 4 ? 40 : 150);
        }
    }

    @Test
    public void textExportWritesTheLinesOfEveryDocument() throws Exception {
        File one = tmp.newFile("one.txt"), two = tmp.newFile("two.txt"), folder = tmp.newFolder();
        Files.write(one.toPath(), "First line\nSecond line\n".getBytes("UTF-8"));
        Files.write(two.toPath(), "Other text\n".getBytes("UTF-8"));
        AppletPage page = page("text", "");
        Applet applet = page.open();
        try {
            load(page, one, two, "1");
            export(applet, "All Documents", "Text", folder);
        } finally {
            page.close();
        }
        // The expected text shows how text export writes: every line ends in CRLF, a form feed
        // separates one document from the next with none after the last, and the whole scope goes
        // into one pages.txt.
        assertEquals("First line\r\nSecond line\r\n\fOther text\r\n", new String(Files.readAllBytes(new File(folder, "pages.txt").toPath()), "UTF-8"));
    }

    @Test
    public void burntAnnotationStandsWhereItIsDrawnOnThePage() throws Exception {
        File folder = tmp.newFolder();
        // The rectangle tool is added to the applet's UI, annotations are burnt into exported
        // pages, and window fit puts the page's middle in the display's middle.
        AppletPage page = page("png", "<param name=\"ap_ui\" value=\"[annotrecttool]\"><param name=\"savefile_annotations\" value=\"burn\">"
                + "<param name=\"default_fit\" value=\"window\">");
        Applet applet = page.open();
        try {
            load(page, PrintTest.tiff(tmp.newFile("one.tif"), 1, 40), PrintTest.tiff(tmp.newFile("two.tif"), 1, 40), "1");
            // Gives the display time to lay out and show the page, since the drag's coordinates
            // come from the display's size.
            Thread.sleep(1000);
            ((AnnotRectToolAwtFISTbean) Components.find(applet, AnnotRectToolAwtFISTbean.class)).onAction();
            // a rectangle round the middle of the page, which the display shows in its middle
            Component display = Components.find(applet, AwtFISTuiRasterDisplay.class);
            int x = display.getWidth() / 2, y = display.getHeight() / 2;
            // The drag runs from 60 by 40 pixels up-left of the centre, through the centre, to the
            // same distance down-right, giving a 120 by 80 rectangle on screen.
            Components.drag(display, x - 60, y - 40, x, y, x + 60, y + 40);
            export(applet, "Current Document", "PNG", folder);
        } finally {
            page.close();
        }
        BufferedImage img = ImageIO.read(new File(folder, "pages_1.png"));
        // The search starts at row 120, below row 40 where the page's own square begins; the box
        // is read as left, top, right, bottom.
        int[] box = Components.box(img, 0x000000, 120, 0, img.getWidth(), img.getHeight());
        assertTrue("the rectangle is burnt into the page", box != null);
        // The rectangle's centre must lie within 4 pixels of the page's centre, so the screen drag
        // has to be mapped back onto page coordinates for the burn.
        assertEquals("centred across the page", img.getWidth() / 2, (box[0] + box[2]) / 2, 4);
        assertEquals("centred down the page", img.getHeight() / 2, (box[1] + box[3]) / 2, 4);
    }

    @Test
    public void anAncestorPickedInTheFolderBrowsersMenuIsOpened() throws Exception {
        // the browser as the dialog's Choose... button builds it, opened at the folder typed in
        File gamma = tmp.newFolder("alpha", "beta", "gamma");
        DbbrowseFISTclient browser = new DbbrowseFISTclient();
        // The file-system database is rooted at gamma's top ancestor and the browser is opened at
        // gamma's context.
        FileDirFISTdb db = new FileDirFISTdb(FISTfileUtils.getTopAncestor(gamma));
        browser.setDb(db);
        browser.setContext(db.getContext(gamma));
        AwtFISTuiMenu menu = (AwtFISTuiMenu) Components.find(new DbbrowseAwtFISTbean(browser), AwtFISTuiMenu.class);
        Choice choice = (Choice) Components.find(menu, Choice.class);
        // Index 1 is picked, and then the menu's action method is called directly with the event
        // AWT would post for it, with the item's text as argument.
        choice.select(1);
        menu.action(new Event(choice, Event.ACTION_EVENT, choice.getItem(1)), choice.getItem(1));
        assertEquals(choice.getItem(1), browser.getSelectedContext().getName());
    }

    private AppletPage page(String types, String params) throws Exception {
        // TemporaryFolder.newFile fails when the file already exists, so page() can be called only
        // once per test.
        File html = tmp.newFile("page.html");
        // Extra params are spliced in before </applet>; savefile_directory points at the temporary
        // root, and each export then sets its own folder in the dialog.
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\">"
                + "<param name=\"toolbar_ui\" value=\"[savefilechoice]\"><param name=\"savefilechoice_types\" value=\"" + types + "\">"
                + "<param name=\"savefile_directory\" value=\"" + tmp.getRoot() + "\">" + params + "</applet>").getBytes("UTF-8"));
        return new AppletPage(html);
    }

    /** Loads two documents and shows the first, of the pages given. */
    private static void load(AppletPage page, File first, File second, String pages) throws Exception {
        page.call("ExtCmd [load][url=" + first.toURI() + "][uid=first]");
        page.call("ExtCmd [load][url=" + second.toURI() + "][uid=second]");
        page.call("ExtCmd [select][uid=first]");
        // Polls up to 100 times, 100 ms apart (about 10 s); on timeout it returns without failing
        // and leaves the later assertions to show it.
        for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocnumpages]").equals(pages); i++)
            Thread.sleep(100);
    }

    /** Chooses the scope and the type in the export dialog and saves the pages into the folder. */
    private static void export(Applet applet, String scope, String type, File folder) throws Exception {
        ((SaveExportFileAwtFISTbean) Components.find(applet, SaveExportFileAwtFISTbean.class)).onAction();
        AwtFISTuiOkCancelDialog dialog = null;
        // The dialog is looked for in every showing window; the loop ends once a dialog is found
        // and showing, or after about 10 s.
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && Components.find(w, AwtFISTuiOkCancelDialog.class) != null)
                    dialog = (AwtFISTuiOkCancelDialog) Components.find(w, AwtFISTuiOkCancelDialog.class);
        }
        AwtFISTuiChoice choice = (AwtFISTuiChoice) Components.find(dialog, AwtFISTuiChoice.class);
        // Before anything is changed, the type control's label must match its selected item.
        assertEquals("the type button shows the selected type", choice.getSelectedItem(), choice.getLabelText());
        ((AwtFISTuiCheckbox) labelled(dialog, scope)).setState(true);
        choice.selectItem(type);
        ((AwtFISTuiTextField) Components.find(labelled(dialog, "Choose...").getParent(), AwtFISTuiTextField.class)).setText(folder.getPath());
        ((AwtFISTuiTextField) Components.find(labelled(dialog, "Filename: ").getParent(), AwtFISTuiTextField.class)).setText("pages");
        // The first OK starts the export; the dialog stays open and switches to its Status tab.
        dialog.pressOk();
        // Waits up to about 10 s for a "Done" button or label anywhere in the dialog.
        for (int i = 0; i < 100 && labelled(dialog, "Done") == null; i++)
            Thread.sleep(100);
        assertTrue("the Status tab is shown", Components.find(dialog, AwtFISTuiList.class).isShowing());
        // The second OK closes the dialog, and the wait lets it go before the next export opens it
        // again.
        dialog.pressOk();
        for (int i = 0; i < 50 && dialog.isShowing(); i++)
            Thread.sleep(100);
    }

    /** The button or label in c's tree that shows the text, or null. */
    private static Component labelled(Component c, String text) {
        // Buttons are matched by their label text and labels by their text; the search is
        // depth-first and the first match wins.
        if (c instanceof AwtFISTuiButton && text.equals(((AwtFISTuiButton) c).getLabelText())
                || c instanceof AwtFISTuiLabel && text.equals(((AwtFISTuiLabel) c).getText()))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = labelled(child, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Page p's black square stands 30 pixels further right than page p-1's, at the top given. */
    private static void assertSquare(BufferedImage img, int p, int top) {
        int[] box = Components.box(img, 0x000000, 0, 0, img.getWidth(), img.getHeight());
        assertTrue("page " + p + " has its square", box != null);
        // For example, p = 3 must stand 40 + 90 = 130 pixels from the left.
        assertEquals("page " + p + "'s square across", 40 + 30 * p, box[0]);
        assertEquals("page " + p + "'s square down", top, box[1]);
    }
}
