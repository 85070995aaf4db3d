import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

/**
 * The documents list's context menu and drag, as the mouse gives them to the viewer applet
 * started by AppletPage, on a page that lets pages be reordered, copied and deleted.
 */
public class DocsListMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletPage page;
    private AwtFISTuiList list;
    private Component applet;

    @Test
    public void aDocumentsMenuRemovesItAndAPageIsDraggedToAnotherPlace() throws Exception {
        open();
        try {
            load("four.tif", "F");
            load("grid12.tif", "G");
            FISTuiListItem doc = list.getRootItems()[0];
            press(doc, Event.META_MASK);
            choose(2); // Restore Document, -, Remove Document
            assertEquals("G", ask("[getalldocnames]", "G"));
            FISTuiListItem[] pages = list.getItemChildren(list.getRootItems()[0], false);
            press(pages[2], 0); // Parts:, Page 1, Page 2
            list.scrollToItem(pages[1]);
            list.mouseUp(new Event(list, 0, Event.MOUSE_UP, 30, 4, 1, 0), 30, 4);
            pages = list.getItemChildren(list.getRootItems()[0], false);
            assertEquals("Page 2 Page 1", pages[1].getText() + " " + pages[2].getText());
        } finally {
            page.close();
        }
    }

    @Test
    public void documentPropertiesShowsTheChosenDocumentsProperties() throws Exception {
        open();
        try {
            load("four.tif", "F");
            press(list.getRootItems()[0], Event.META_MASK);
            choose(4); // Restore Document, -, Remove Document, -, Document Properties
            Component dialog = null;
            for (int i = 0; i < 50 && dialog == null; i++) {
                Thread.sleep(100);
                dialog = Components.find(applet, AwtFISTuiOkCancelDialog.class);
            }
            FISTuiListItem props = ((AwtFISTuiList) Components.find(dialog, AwtFISTuiList.class)).getRootItems()[0];
            assertEquals("<B>File Format: </B>TIFF", props.getText());
        } finally {
            page.close();
        }
    }

    private void open() throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        File file = tmp.newFile("page.html");
        String params = "<param name=\"load_always_make_pages\" value=\"yes\">"
                + "<param name=\"doc_pages_reorderable\" value=\"yes\">"
                + "<param name=\"doc_pages_copypasteable\" value=\"yes\">"
                + "<param name=\"doc_pages_deleteable\" value=\"yes\">";
        Files.write(file.toPath(), html.replace("</applet>", params + "</applet>").getBytes("UTF-8"));
        page = new AppletPage(file);
        applet = page.open();
        list = (AwtFISTuiList) Components.find(applet, AwtFISTuiList.class);
    }

    private void load(String sample, String uid) throws Exception {
        page.call("ExtCmd [load][url=" + new File("../shared/samples/" + sample).toURI() + "][uid=" + uid + "]");
        for (int i = 0; i < 200 && page.call("ExtQuery [getalldocnames]").indexOf(uid) < 0; i++)
            Thread.sleep(100);
        Thread.sleep(1000);
    }

    /** A press on the item, scrolled to the list's top row. */
    private void press(FISTuiListItem item, int modifiers) {
        list.scrollToItem(item);
        list.mouseDown(new Event(list, 0, Event.MOUSE_DOWN, 30, 4, 1, modifiers), 30, 4);
    }

    /** The menu's entry at the index, as the menu hands it on. */
    private void choose(int index) {
        list.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "" + index));
    }

    /** Asks until the answer is the one expected (commands run on the applet's queue). */
    private String ask(String request, String expected) throws Exception {
        String answer = "";
        for (int i = 0; i < 100 && !(answer = page.call("ExtQuery " + request)).equals(expected); i++)
            Thread.sleep(100);
        return answer;
    }
}
