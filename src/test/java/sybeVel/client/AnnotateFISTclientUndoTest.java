/*
 * Makes changes to the annotate client's element list, undoes and redoes them, and compares
 * getElems with the expected order. Each test starts a new client, so no undo history is shared.
 * getElems gives null, not an empty array, once the only element has been undone.
 */
package sybeVel.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.LineFISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;

/**
 * Undo and redo of the annotate client restore each recorded change of its element list.
 */
public class AnnotateFISTclientUndoTest {

	@Test
	public void undoAndRedoAnAddedElement() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		FISTannotElem rect = new RectFISTannotElem();
		client.addElem(rect);
		client.undo();
		assertNull(client.getElems());
		assertTrue(client.canRedo());
		client.redo();
		assertArrayEquals(new Object[] { rect }, client.getElems());
		assertTrue(client.canUndo());
		assertFalse(client.canRedo());
	}

	@Test
	public void undoPutsADeletedElementBackInItsPlace() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		FISTannotElem rect = new RectFISTannotElem(), oval = new OvalFISTannotElem(), line = new LineFISTannotElem();
		client.addElem(rect);
		client.addElem(oval);
		client.addElem(line);
		// Applying MODE1 with oval makes oval the element that deleteSelectedElem removes.
		client.applyModeAndElem(AnnotateFISTclient.MODE1, oval);
		client.deleteSelectedElem();
		assertArrayEquals(new Object[] { rect, line }, client.getElems());
		// Undo must put oval back at index 1, between rect and line, and not at the end.
		client.undo();
		assertArrayEquals(new Object[] { rect, oval, line }, client.getElems());
		client.redo();
		assertArrayEquals(new Object[] { rect, line }, client.getElems());
	}

	@Test
	public void undoRestoresTheDrawOrder() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		FISTannotElem rect = new RectFISTannotElem(), oval = new OvalFISTannotElem(), line = new LineFISTannotElem();
		client.addElem(rect);
		client.addElem(oval);
		client.addElem(line);
		client.applyModeAndElem(AnnotateFISTclient.MODE1, line);
		// After moveToBack, line comes first in the array, so the start of the array is the back
		// of the draw order.
		client.moveToBack();
		assertArrayEquals(new Object[] { line, rect, oval }, client.getElems());
		client.undo();
		assertArrayEquals(new Object[] { rect, oval, line }, client.getElems());
		client.redo();
		assertArrayEquals(new Object[] { line, rect, oval }, client.getElems());
	}

	@Test
	public void aNewChangeDropsTheUndoneChanges() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		FISTannotElem rect = new RectFISTannotElem(), oval = new OvalFISTannotElem();
		client.addElem(rect);
		// The undone add waits on the redo side until the next add drops it.
		client.undo();
		client.addElem(oval);
		assertFalse(client.canRedo());
		// With nothing left to redo, redo leaves the list as it is.
		client.redo();
		assertArrayEquals(new Object[] { oval }, client.getElems());
	}
}
