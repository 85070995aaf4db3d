/*
 * Checks the documents list's tree on the viewer applet, with a page parameter making each
 * document into pages. One test loads two samples under uids F and G, selects G and inspects its
 * items: the document and its first child are not leaves, the next child is, and it is the list's
 * last item. The other loads a palette PNG, scrolls its first page into view and looks for white
 * in a picture of the list. Meanwhile it catches standard error to check that no "can't make dest"
 * message was printed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiList;

/**
 * The documents list's items as its rebuild sets them up: parts and pages are its leaves, which the
 * select functions step through; a document and its Parts: heading are not; a page over a palette
 * image has a thumbnail of the page.
 */
public class DocsListItemsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDocumentSelectedByItsNameOpensOnItsFirstLeaf() throws Exception {
        AppletPage page = page();
        Component applet = page.open();
        AwtFISTuiList list = (AwtFISTuiList) Components.find(applet, AwtFISTuiList.class);
        try {
            // F comes from four.tif and G from grid12.tif, loaded in that order, so G is the
            // second root item.
            for (String uid : new String[] {"F", "G"}) {
                String sample = uid.equals("F") ? "four.tif" : "grid12.tif";
                page.call("ExtCmd [load][url=" + new File("../shared/samples/" + sample).toURI() + "][uid=" + uid + "]");
                for (int i = 0; i < 200 && page.call("ExtQuery [getalldocnames]").indexOf(uid) < 0; i++)
                    Thread.sleep(100);
            }
            // Lets the list finish rebuilding after the loads before its items are read.
            Thread.sleep(1000);
            page.call("ExtCmd [select][uid=G]");
            for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocname]").equals("G"); i++)
                Thread.sleep(100);
            FISTuiListItem doc = list.getRootItems()[1];
            FISTuiListItem[] items = list.getItemChildren(doc, false); // Parts:, Page 1, Page 2
            assertFalse(doc.isLeaf());
            assertFalse(items[0].isLeaf());
            assertTrue(items[1].isLeaf());
            // After the select by uid, the list's last item is expected to be Page 1, the
            // document's first leaf.
            assertEquals(items[1], list.getLastItem());
        } finally {
            page.close();
        }
    }

    @Test
    public void aPalettePagesThumbnailShowsThePage() throws Exception {
        AppletPage page = page();
        Component applet = page.open();
        AwtFISTuiList list = (AwtFISTuiList) Components.find(applet, AwtFISTuiList.class);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Standard error goes into a buffer until the finally block restores it.
            System.setErr(new PrintStream(printed, true));
            page.call("ExtCmd [load][url=" + new File("../shared/samples/p_pal.png").toURI() + "][uid=P]");
            // With one document loaded, the names answer must be exactly P.
            for (int i = 0; i < 200 && !page.call("ExtQuery [getalldocnames]").equals("P"); i++)
                Thread.sleep(100);
            int white = 0;
            // Makes up to 50 tries, 200 ms apart, each scrolling Page 1 to the top and counting
            // pure white pixels in the list's top 100 rows; the loop stops at the first try that
            // finds any.
            for (int i = 0; i < 50 && white == 0; i++) {
                Thread.sleep(200);
                list.scrollToItem(list.getItemChildren(list.getRootItems()[0], false)[1]); // Parts:, Page 1
                BufferedImage shot = new BufferedImage(list.getWidth(), 100, BufferedImage.TYPE_INT_RGB);
                list.paint(shot.getGraphics());
                for (int y = 0; y < shot.getHeight(); y++)
                    for (int x = 0; x < shot.getWidth(); x++)
                        if (shot.getRGB(x, y) == 0xffffffff)
                            white++;
            }
            assertTrue("the page's white, not a black thumbnail", white > 0);
            assertFalse(printed.toString(), printed.toString().contains("can't make dest"));
        } finally {
            System.setErr(err);
            page.close();
        }
    }

    /** The sample page, each document a page per part */
    private AppletPage page() throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        File file = tmp.newFile("page.html");
        // The parameter goes in just before the closing applet tag, so it joins the stub page's
        // other parameters.
        Files.write(file.toPath(), html.replace("</applet>",
                "<param name=\"load_always_make_pages\" value=\"yes\"></applet>").getBytes("UTF-8"));
        return new AppletPage(file);
    }
}
