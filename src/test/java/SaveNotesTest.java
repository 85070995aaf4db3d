/*
 * Before each test, a SaveServer process is started on a free port, and a page is written whose
 * applet sends notes and annotations to that port; the page is then opened. After each test, the
 * server is stopped and the page closed. Tests load a blank TIFF with a note or under several
 * uids, trigger a save, and poll queries until the answers match. They then read saved-1 and
 * saved-2 from the folder the server was given.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.client.DocviewFISTclient;

/**
 * The viewer applet (started by AppletPage) posts a document's notes and annotations to the page's
 * server (the SaveServer stand-in), which stores them; [getlastnumfilessaved] counts the files.
 */
public class SaveNotesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppletPage page;
    private Container applet;
    private File saved, tiff;
    private Process server;

    @Before
    public void openPage() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        saved = tmp.newFolder("saved");
        // its own java, as the README starts it: the tests' --limit-modules leaves out jdk.httpserver
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "SaveServer", "" + port, saved.getPath()).start();
        // Blocks until the server prints its first line, so the page is not opened before the
        // server has started.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // "SaveServer on port ..."
        File html = tmp.newFile("save.html");
        String url = "http://localhost:" + port + "/";
        // Notes and annotations are both sent to the same server url.
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"500\" height=\"400\">"
                + "<param name=\"savenotes_url\" value=\"" + url + "\"><param name=\"savenotes_response\" value=\"command\">"
                + "<param name=\"saveannots_url\" value=\"" + url + "\"><param name=\"saveannots_response\" value=\"command\">"
                + "</applet>").getBytes("UTF-8"));
        tiff = tmp.newFile("white.tif");
        // A new 200x200 one-bit image is written unpainted as the TIFF.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_BYTE_BINARY), "tiff", tiff);
        page = new AppletPage(html);
        applet = (Container) page.open();
    }

    @After
    public void closePage() {
        // The server process is stopped first, then the applet page is closed.
        server.destroy();
        page.close();
    }

    @Test
    public void aNoteGivenWithTheLoadIsPostedAndStored() throws Exception {
        // The note's text is given as part of the load command.
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][note text=call back on Monday]");
        waitFor("[getcurdocnumpages]", "1");
        // The answer to the save query is not checked; the stored file is read straight
        // afterwards.
        page.call("ExtQuery [savecurrentdocnotes][messages]");
        assertEquals("call back on Monday", new String(Files.readAllBytes(new File(saved, "saved-1").toPath()), "UTF-8"));
    }

    @Test
    public void aNoteChangedAsTheNotesEditorDoesIsPostedBySaveChanged() throws Exception {
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][note text=call back on Monday]");
        waitFor("[getcurdocnumpages]", "1");
        // Nothing has changed yet, so no notes are saved.
        assertEquals("0", page.call("ExtQuery [savechangeddocsnotes]"));
        // The test reaches the viewer's document client through the bean and relabels the current
        // document's first note directly.
        DocviewFISTclient docs = (DocviewFISTclient) ((DocviewAwtFISTbean) Components.find(applet, DocviewAwtFISTbean.class))
                .getValue("DocviewClient");
        docs.getNotesFor(docs.getCurrentDoc())[0].setLabel("call back on Tuesday");
        // Polls the save until it reports one file, after which the server holds the new label.
        waitFor("[savechangeddocsnotes]", "1");
        assertEquals("call back on Tuesday", new String(Files.readAllBytes(new File(saved, "saved-1").toPath()), "UTF-8"));
    }

    @Test
    public void theAnnotationsOfEachDocumentArePostedAndCounted() throws Exception {
        // The same file is loaded three times, told apart by uid.
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][uid=a]");
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][uid=b]");
        page.call("ExtCmd [load][url=" + tiff.toURI() + "][uid=c]");
        waitFor("[getalldocnames]", "a\nb\nc");
        for (String uid : new String[] {"a", "b"}) {
            page.call("ExtCmd [select][uid=" + uid + "]");
            waitFor("[getcurdocname]", uid);
            page.call("ExtCmd [annot_newtextstamp]");
            // Waits until the new stamp can be deleted before moving to the next document.
            waitFor("[annot_candelete]", "yes");
        }
        page.call("ExtCmd [savealldocsannotsmodca]");
        // Only a and b received annotations, so two files are expected.
        waitFor("[getlastnumfilessaved]", "2");
        for (String name : new String[] {"saved-1", "saved-2"}) {
            byte[] modca = Files.readAllBytes(new File(saved, name).toPath());
            // Bytes 2 to 4 are compared, after the file's first two bytes.
            assertEquals(name + " begins with a MO:DCA Begin Document", "d3a8a8",
                    String.format("%02x%02x%02x", modca[2], modca[3], modca[4]));
        }
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, then asserts on the last answer so a timeout
     * reports what came back.
     */
    private void waitFor(String query, String answer) throws Exception {
        String last = page.call("ExtQuery " + query);
        for (int i = 0; i < 100 && !last.equals(answer); i++) {
            Thread.sleep(100);
            last = page.call("ExtQuery " + query);
        }
        assertEquals(query, answer, last);
    }
}
