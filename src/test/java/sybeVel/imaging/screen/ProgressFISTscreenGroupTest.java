/*
 * Checks that ProgressFISTscreenGroup turns each added progress into a screen object, stacks these
 * downward inside the size it is given, and draws them as bars filled according to their progress.
 * It also checks what the group queues for the screen, fetched through the takePending calls, when
 * its progress is replaced or cleared.
 */
package sybeVel.imaging.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sybeVel.StdFISTprogress;
import sybeVel.imaging.IntFISTraster;

public class ProgressFISTscreenGroupTest {

	/**
	 * Reads one pixel from the middle row of a bar's raster, so a sample is taken away from any
	 * border at the top or bottom.
	 */
	private static int sample(IntFISTraster r, int x) {
		return r.getSample(x, r.getHeight() / 2);
	}

	@Test
	public void showsItsBarsInOrderFilledByTheirProgress() {
		ProgressFISTscreenGroup group = new ProgressFISTscreenGroup();
		StdFISTprogress done = new StdFISTprogress("a", false);
		done.setProgress(10, 10);
		StdFISTprogress started = new StdFISTprogress("b", false);
		started.setProgress(10, 0);
		group.addProgress(done);
		group.addProgress(started);
		// the screen lays its groups out to the display's size before drawing
		group.setSize(400, 300);

		// the screen takes the group's new objects in this order and draws each at getValue, getRange
		FISTscreenGroupable[] bars = group.takePendingAdditions();
		assertEquals(2, bars.length);
		FISTscreenObj first = (FISTscreenObj) bars[0];
		FISTscreenObj second = (FISTscreenObj) bars[1];
		assertEquals(first.getOffsetX(), second.getOffsetX());
		assertTrue("bars stack downwards in the order added", first.getOffsetY() < second.getOffsetY());
		// The second bar's top plus 12 pixels must still fit inside the 300-pixel height given to
		// setSize.
		assertTrue("the last bar stays on the display", second.getOffsetY() + 12 <= 300);

		IntFISTraster full = first.toIntRaster(11);
		IntFISTraster empty = second.toIntRaster(11);
		assertEquals(full.getWidth(), empty.getWidth());
		// Column 1 sits just inside the left end and width-2 just inside the right end; both bars
		// have equal widths, so the same column is compared on each.
		int end = full.getWidth() - 2;
		assertEquals("a finished bar is filled to its end", sample(full, 1), sample(full, end));
		assertNotEquals("an unstarted bar shows only its track", sample(full, end), sample(empty, end));

		// a new progress replaces the bars shown
		group.setProgress(new StdFISTprogress("c", false));
		// Replacing the group's progress queues removal of both old bars and one addition;
		// clearing it with null queues removal of that one bar, and takePendingAdditions then
		// returns null rather than an empty array.
		assertEquals(2, group.takePendingRemovals().length);
		assertEquals(1, group.takePendingAdditions().length);
		group.setProgress(null);
		assertEquals(1, group.takePendingRemovals().length);
		assertNull(group.takePendingAdditions());
	}
}
