/*
 * Opens the viewer applet with the control panel's layout tool added and loads two documents with
 * uids F and G. It then picks entry 4 of the layout choice and delivers it as an action, and
 * checks through the script that both documents remain in order and that G can still be selected.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Event;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.awt.AwtFISTuiChoice;

/**
 * The control panel's layout tool on the viewer applet started by AppletPage: a Move keeps the
 * documents and their client.
 */
public class ControlPanelMoveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theDocumentsStayAfterAMoveOfTheControlPanel() throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        File file = tmp.newFile("page.html");
        // Inserting [cplayout] before [print] adds the layout tool to the panel.
        Files.write(file.toPath(), html.replace("[print]", "[cplayout][print]").getBytes("UTF-8"));
        AppletPage page = new AppletPage(file);
        Component applet = page.open();
        try {
            load(page, "four.tif", "F");
            load(page, "grid12.tif", "G");
            AwtFISTuiChoice layout = (AwtFISTuiChoice) Components.find(applet, AwtFISTuiChoice.class);
            layout.setSelectedIndex(4); // Move to Top
            // The old AWT 1.0 action event, with the choice as its target, stands for the user's
            // pick.
            applet.handleEvent(new Event(layout, Event.ACTION_EVENT, null));
            assertEquals("F\nG", page.call("ExtQuery [getalldocnames]"));
            page.call("ExtCmd [select][uid=G]");
            String shown = "";
            // Selection runs asynchronously, so the current name is polled for up to about ten
            // seconds.
            for (int i = 0; i < 100 && !(shown = page.call("ExtQuery [getcurdocname]")).equals("G"); i++)
                Thread.sleep(100);
            assertEquals("G", shown);
        } finally {
            page.close();
        }
    }

    private void load(AppletPage page, String sample, String uid) throws Exception {
        page.call("ExtCmd [load][url=" + new File("../shared/samples/" + sample).toURI() + "][uid=" + uid + "]");
        // Polls up to 200 times, 100 ms apart, until the uid appears among the document names; a
        // timeout does not fail here and is left to the later assertions.
        for (int i = 0; i < 200 && page.call("ExtQuery [getalldocnames]").indexOf(uid) < 0; i++)
            Thread.sleep(100);
    }
}
