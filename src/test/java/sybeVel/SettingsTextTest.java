/*
 * Saves typed settings as text with StdFISTsaver and loads them back, and checks what a loader
 * destination receives for records and for lines it cannot parse. It also drives FISTtextEdit with
 * the control-character codes of Ctrl+B (2), Ctrl+C (3), Escape (27) and Ctrl+V (22). The last
 * test puts text on the system clipboard and pastes it.
 */
package sybeVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.Test;

import sybeVel.db.FISTdbProps;

/**
 * Settings saved as text by StdFISTsaver load back through StdFISTloader with their types, and the
 * formatted text of the editor keeps its styles through token text and takes pasted text.
 */
public class SettingsTextTest {

    @Test
    public void propsSavedAsTextLoadBack() {
        FISTdbProps props = new FISTdbProps();
        // The quotes, newline and braces in this value must survive saving and loading unchanged.
        props.setValue("title", "say \"hi\"\nthen {go}");
        props.setInt("count", -42);
        props.setDouble("zoom", 1.5);
        // 2^40 lies beyond the int range, so this checks that the whole long value is kept.
        props.setValue("stamp", 1L << 40);
        props.setValue("shown", true);
        StdFISTsaver saver = new StdFISTsaver();
        props.saveTo(saver, null, 0);
        saver.finish();

        FISTdbProps back = new FISTdbProps();
        // Every key is given a value of the matching type before loading, and the typed getters
        // below read back the loaded values.
        back.setValue("title", "");
        back.setInt("count", 0);
        back.setDouble("zoom", 0);
        back.setValue("stamp", 0L);
        back.setValue("shown", false);
        BaseFISTpropsLoader.loadProps(saver.getBuffer().toText(), back);
        assertEquals("say \"hi\"\nthen {go}", back.getText("title"));
        assertEquals(-42, back.getInt("count"));
        assertEquals(1.5, back.getDouble("zoom"), 0.0);
        assertEquals(1L << 40, back.getLong("stamp"));
        assertTrue(back.getBoolean("shown"));
    }

    @Test
    public void recordsAndBadLinesReachTheDestination() {
        StdFISTsaver saver = new StdFISTsaver();
        saver.open("PLACEMENT");
        // A dimension and a position are saved inside the open PLACEMENT record. The position
        // carries a one-name path, which the destination below joins to the key as view/pos.
        saver.save("dim", null, new FISTdimension("40%", "120"));
        saver.save("pos", new String[] {"view"}, new FISTposition("right+5", "20%"));
        saver.close();
        // Two plain lines are added. count = twelve is not a number and is expected to deliver
        // nothing, while limit = 7 arrives as an int.
        String text = saver.getBuffer().toText() + "count = twelve\nlimit = 7\n";
        final Hashtable got = new Hashtable();
        // Stores each callback under a key that the assertions then look up.
        new StdFISTloader(text).load(new BaseFISTloaderDest() {
            public void putEmpty(String key, String[] path) { got.put("empty:" + key, Boolean.TRUE); }
            public void finish() { got.put("finished", Boolean.TRUE); }
            public void put(String key, String[] path, FISTdimension d) { got.put(key, d); }
            public void put(String key, String[] path, FISTposition p) { got.put(path[0] + "/" + key, p); }
            public void put(String key, String[] path, int i) { got.put(key, new Integer(i)); }
        });
        assertTrue(got.containsKey("empty:PLACEMENT") && got.containsKey("finished"));
        FISTdimension d = (FISTdimension) got.get("dim");
        assertEquals(new FISTdimension("40%", "120"), d);
        // 40% of 150 is 60.
        assertEquals(60, d.resolveWidth(10, 150));
        assertEquals(new FISTposition("right+5", "20%"), got.get("view/pos"));
        assertNull(got.get("count"));
        assertEquals(new Integer(7), got.get("limit"));
    }

    @Test
    public void boldToggleSurvivesTokenText() {
        // The double space and the newline check that whitespace survives the token text.
        FISTtextEdit edit = new FISTtextEdit("Hello  world\nbye", true);
        // Ctrl+B toggles bold. A new edit reloaded from getText is expected to show flag 1 over
        // the whole text.
        edit.handleKey(0, 2, 0);
        String text = edit.getText();
        FISTtextEdit again = new FISTtextEdit(text, true);
        assertEquals(1, again.getSelectionFlags());
        assertEquals("Hello  world\nbye", again.getSelectedText());
        assertEquals("Hello  world\nbye", FISTtextUtils.toPlainText(text));
        // A second Ctrl+B on the reloaded edit clears the bold flag again.
        again.handleKey(0, 2, 0);
        assertEquals(0, new FISTtextEdit(again.getText(), true).getSelectionFlags());
    }

    @Test
    public void copyAndEscapeLeaveTheSelectedText() {
        FISTtextEdit edit = new FISTtextEdit("Hello world", true);
        // Ctrl+C followed by Escape must leave the text unchanged.
        edit.handleKey(0, 3, 0);
        edit.handleKey(0, 27, 0);
        assertEquals("Hello world", FISTtextUtils.toPlainText(edit.getText()));
    }

    @Test
    public void pasteTakesTextThatAnotherProgramCopied() throws Exception {
        // another program offers its text both as a string and as a stream of bytes
        new sybeVel.ui.awt.AwtFISTuiCheckbox("Match case"); // a widget sets up the clipboard's access
        // The clipboard offers both flavors, with the byte stream in UTF-16, so the paste works
        // whichever flavor the edit asks for.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.stringFlavor, DataFlavor.plainTextFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(DataFlavor.stringFlavor) || flavor.equals(DataFlavor.plainTextFlavor);
            }
            public Object getTransferData(DataFlavor flavor) throws java.io.UnsupportedEncodingException {
                return flavor.equals(DataFlavor.stringFlavor) ? "pasted" : new ByteArrayInputStream("pasted".getBytes("UTF-16"));
            }
        }, null);
        FISTtextEdit edit = new FISTtextEdit("", true);
        // Ctrl+V on an empty edit is expected to insert the clipboard text.
        edit.handleKey(0, 22, 0);
        assertEquals("pasted", FISTtextUtils.toPlainText(edit.getText()));
    }
}
