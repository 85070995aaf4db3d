/*
 * Builds documents of image parts with null rasters, adds them to a docview client joined to an
 * AWT list, and checks the document order and which document is current. setUp gives each test a
 * new client, and its list is set before any document is added.
 */
package sybeVel.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import sybeVel.doc.BaseFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.StdFISTdocImage;
import sybeVel.imaging.FISTraster;
import sybeVel.ui.awt.AwtFISTuiList;

/**
 * The document list of the docview client, as the applet joins it to a list: the order of the
 * documents and which document is current while paging through their parts.
 */
public class DocviewFISTclientDocsTest {

	/** A document of image parts, as a loader would build it */
	static class ImagesDoc extends BaseFISTdoc {
		/**
		 * Adds the given number of image parts with no raster. The part count decides how many
		 * showNext steps stay inside one document.
		 */
		ImagesDoc(String title, int parts) {
			setTitle(title);
			for (int i = 0; i < parts; i++)
				addPart(new StdFISTdocImage((FISTraster) null));
		}
	}

	private DocviewFISTclient client;

	@Before
	public void setUp() {
		client = new DocviewFISTclient();
		client.setList(new AwtFISTuiList());
	}

	@Test
	public void documentsStandWhereTheyAreInserted() {
		FISTdoc a = new ImagesDoc("a", 1), b = new ImagesDoc("b", 1), c = new ImagesDoc("c", 1);
		FISTdoc d = new ImagesDoc("d", 1), e = new ImagesDoc("e", 1);
		client.addDoc(a);
		client.addDoc(c);
		// Order trace: a, c; b before c gives a, b, c; d at index 0 gives d, a, b, c; e after c
		// gives d, a, b, c, e.
		client.insertDocBefore(b, (FISTdocGroup) null, c);
		client.insertDoc(d, (FISTdocGroup) null, 0);
		client.insertDocAfter(e, (FISTdocGroup) null, c);
		assertArrayEquals(new FISTdoc[] { d, a, b, c, e }, client.getDocs());
		// regroupDoc(a) is expected to leave a out of the getDocs list.
		client.regroupDoc(a);
		assertArrayEquals(new FISTdoc[] { d, b, c, e }, client.getDocs());
	}

	@Test
	public void pagingMovesTheCurrentDocument() {
		FISTdoc a = new ImagesDoc("a", 2), b = new ImagesDoc("b", 1);
		client.addDoc(a);
		client.addDoc(b);
		// a has two parts, so the first showNext stays in a and the second moves to b's only part,
		// where canNext becomes false.
		client.showFirst();
		assertSame(a, client.getCurrentDoc());
		assertFalse(client.canPrev());
		client.showNext();
		assertSame(a, client.getCurrentDoc());
		client.showNext();
		assertSame(b, client.getCurrentDoc());
		assertFalse(client.canNext());
		client.showPrevious();
		assertSame(a, client.getCurrentDoc());
		client.showLast();
		assertSame(b, client.getCurrentDoc());
		assertTrue(client.canFirst());
	}

	@Test
	public void selectingADocumentMakesItCurrent() {
		FISTdoc a = new ImagesDoc("a", 1), b = new ImagesDoc("b", 2);
		client.addDoc(a);
		client.addDoc(b);
		client.selectDoc(b);
		assertSame(b, client.getCurrentDoc());
		// Once b is regrouped out of the list, it is no longer the current document.
		client.regroupDoc(b);
		assertFalse(b == client.getCurrentDoc());
	}
}
