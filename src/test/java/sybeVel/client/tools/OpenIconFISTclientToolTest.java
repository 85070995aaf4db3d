package sybeVel.client.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiTextEditor;

/**
 * A note's text edited in the editor: the new text is stored with the note's title before it, and
 * the note's size and alignment stay as the editor was loaded with them.
 */
public class OpenIconFISTclientToolTest {

	@Test
	public void anEditedNoteKeepsItsSizeAndTakesTheText() {
		TextFISTannotElem note = new TextFISTannotElem("Notes", false);
		note.setText("");
		note.setTextAlignment(1);
		note.setTitle2("Re: ");
		AwtFISTuiTextEditor editor = new AwtFISTuiTextEditor(null);
		// loaded as beforeAnnotate loads it, then the typed text
		editor.setTitle(note.getCaption());
		editor.setText(note.getHint());
		editor.setAlignment(note.getTextAlignment());
		editor.setFontSize(note.getPointSize());
		editor.setFontName(note.getFontFace());
		editor.setText("hello");
		int size = note.getPointSize();
		new OpenIconFISTclientTool(new AnnotateFISTclient()).buildUndo(editor, note);
		assertEquals(size, note.getPointSize());
		assertEquals(1, note.getTextAlignment());
		assertEquals("Re: hello", note.getHint());
	}
}
