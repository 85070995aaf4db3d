import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiTextArea;

/**
 * The page's script adds a note icon to a page of the viewer applet, started by AppletPage: with
 * noteicon_deletewhenempty a note left empty in its editor is deleted, with the undo of its
 * adding; without it the note stays and can be undone. A note given text in its editor stays.
 */
public class NoteIconTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aNoteLeftEmptyIsDeletedOnlyWithDeleteWhenEmpty() throws Exception {
        assertEquals("the empty note is deleted", "no", canUndoAfterEmptyNote("<param name=\"noteicon_deletewhenempty\" value=\"yes\">"));
        assertEquals("the note stays", "yes", canUndoAfterEmptyNote(""));
    }

    @Test
    public void aNoteGivenTextInItsEditorIsKept() throws Exception {
        assertEquals("the note keeps its text", "yes", canUndoAfterNote("<param name=\"noteicon_deletewhenempty\" value=\"yes\">", "hello"));
    }

    /** [annot_canundo] after a new note's editor is closed with OK and no text. */
    private String canUndoAfterEmptyNote(String param) throws Exception {
        return canUndoAfterNote(param, null);
    }

    /** [annot_canundo] after a new note's editor is given the text, when not null, and closed with OK. */
    private String canUndoAfterNote(String param, String text) throws Exception {
        File html = tmp.newFile();
        Files.write(html.toPath(), ("<applet code=\"unit4_consist_viewer.class\" width=\"700\" height=\"500\">" + param
                + "</applet>").getBytes("UTF-8"));
        File png = new File(tmp.newFolder(), "white.png");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        AppletPage page = new AppletPage(html);
        try {
            Component applet = page.open();
            page.call("ExtCmd [load][url=" + png.toURI() + "]");
            Thread.sleep(2000);
            page.call("ExtCmd [annot_newnoteicon]");
            AwtFISTuiOkCancelDialog editor = null;
            for (int i = 0; i < 100 && (editor = (AwtFISTuiOkCancelDialog) Components.find(applet, AwtFISTuiOkCancelDialog.class)) == null; i++)
                Thread.sleep(100);
            Thread.sleep(1000); // the editor waits for its answer
            if (text != null)
                ((AwtFISTuiTextArea) Components.find(editor, AwtFISTuiTextArea.class)).setText(text);
            editor.pressOk();
            Thread.sleep(1000);
            return page.call("ExtQuery [annot_canundo]");
        } finally {
            page.close();
        }
    }
}
