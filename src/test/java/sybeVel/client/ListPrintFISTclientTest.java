/*
 * Prints a list through ListPrintFISTclient with the fistx.output system property set to a
 * temporary folder. The first test reads the written PNG back and counts its dark pixels to find
 * the frame, the title rows above it and the item lines inside it. The second test points the
 * output below a plain file and checks the message printed to System.out. Both tests restore the
 * property afterwards, because it is global to the JVM.
 */
package sybeVel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import sybeVel.ui.awt.AwtFISTuiList;

/**
 * The flying markers' list print, through the fistx print stand-in, which writes the page as a PNG
 * file: the title above the page's frame and one item a line at the margin inside it.
 */
public class ListPrintFISTclientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsTheTitleOnTopAndOneItemALine() throws Exception {
		AwtFISTuiList list = new AwtFISTuiList();
		for (String text : new String[] {"Hat", "Hit", "Hot"})
			list.addItem(null, null, text);
		File prints = tmp.newFolder();
		// setProperty returns the previous value, which is kept so the finally block can restore
		// it.
		String before = System.setProperty("fistx.output", prints.getPath());
		try {
			ListPrintFISTclient client = new ListPrintFISTclient();
			client.setTitle("Search Results");
			client.printList(list);
		} finally {
			if (before == null)
				System.clearProperty("fistx.output");
			else
				System.setProperty("fistx.output", before);
		}
		BufferedImage page = ImageIO.read(prints.listFiles()[0]);
		int w = page.getWidth(), frameTop = 0;
		// The frame's top edge is taken to be the first row that is at least half dark.
		while (ink(page, 0, w, frameTop) < w / 2)
			frameTop++;
		int titleRows = 0;
		for (int y = 0; y < frameTop; y++)
			titleRows += ink(page, 0, w, y) > 0 ? 1 : 0;
		// More than five inked rows above the frame count as a title.
		assertTrue("the title stands above the frame", titleRows > 5);
		// the item lines inside the frame, right of its left edge
		int lines = 0, left = -1;
		// Scans from just inside the frame down to half the page height. inked counts consecutive
		// inked rows, so each text line is counted only at its first row and the counter resets on
		// a blank row.
		for (int y = frameTop + 2, inked = 0; y < page.getHeight() / 2; y++) {
			// frameTop + 2 also serves as the left start of the scan.
			int x = frameTop + 2;
			while (x < w / 2 && dark(page, x, y) == 0)
				x++;
			if (x < w / 2 && inked++ == 0) {
				lines++;
				left = left < 0 ? x : left;
				// Every line must start within 2 pixels of the first line's left edge.
				assertEquals("line " + lines + " starts at the margin", left, x, 2);
			} else if (x >= w / 2)
				inked = 0;
		}
		assertEquals("one item a line", 3, lines);
	}

	@Test
	public void aJobThatCannotBeSetUpReportsWhy() throws Exception {
		AwtFISTuiList list = new AwtFISTuiList();
		list.addItem(null, null, "Hat");
		// A plain file as the parent makes the print folder impossible to create.
		File notAFolder = tmp.newFile();
		String before = System.setProperty("fistx.output", new File(notAFolder, "prints").getPath());
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture the message and is put back in finally.
		System.setOut(new PrintStream(said, true));
		try {
			new ListPrintFISTclient().printList(list);
		} finally {
			System.setOut(out);
			if (before == null)
				System.clearProperty("fistx.output");
			else
				System.setProperty("fistx.output", before);
		}
		assertTrue(said.toString(), said.toString().contains("Can't create the print folder"));
	}

	private static int ink(BufferedImage img, int x0, int x1, int y) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			n += dark(img, x, y);
		return n;
	}

	private static int dark(BufferedImage img, int x, int y) {
		// A pixel counts as dark when its lowest RGB byte, blue, is below 128, which on a grey
		// page means the pixel is dark.
		return (img.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
	}
}
