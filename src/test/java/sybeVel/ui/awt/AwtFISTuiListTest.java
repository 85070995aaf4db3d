/*
 * Exercises the AWT list widget. The tests paint it into an offscreen image so its rows get
 * positions, send mouse presses on the event thread to see clicks reach the controller and panel,
 * expand and collapse children, move an item with its subtree, and time the scrollbar's arrow
 * repeat. Tests that show a window keep their Frame in the shared field so tearDown can dispose
 * it.
 */
package sybeVel.ui.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;

public class AwtFISTuiListTest {
	/**
	 * Only tests that open a window set this, so tearDown has to check it for null.
	 */
	private Frame frame;

	@After
	public void tearDown() {
		if (frame != null) {
			frame.dispose();
		}
	}

	/**
	 * Calls update with a 200x200 offscreen graphics; the tests paint before reading an item's
	 * drawn_y, since click aims at that position.
	 */
	private static void paint(AwtFISTuiList list) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		list.update(g);
		g.dispose();
	}

	/**
	 * Presses at x 30, two pixels below the item's drawn_y, through invokeAndWait so that the
	 * handler has run before the caller's assertions; only a press is sent, never a release.
	 */
	private static void click(final AwtFISTuiList list, final AwtFISTuiListItem item) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, 30, item.drawn_y + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	private static String[] texts(FISTuiListItem[] items) {
		String[] s = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			s[i] = items[i].getText();
		}
		return s;
	}

	/** The list panel of a font picker: rows are drawn in order and a click reports its item. */
	@Test
	public void showsItemsAndReportsTheOneClicked() throws Exception {
		AwtFISTuiListPanel panel = new AwtFISTuiListPanel().enableSearch(false);
		AwtFISTuiList list = panel.getList();
		String[] names = { "TimesRoman", "Helvetica", "Courier" };
		for (int i = 0; i < names.length; i++) {
			list.addRootItem(names[i]).setSelectable();
		}
		final FISTuiListItem[] clicked = new FISTuiListItem[1];
		// The proxy records the item passed as the second argument of onItemClicked and answers
		// every other call with false, 0 or null by return type, because a null returned for a
		// primitive return type would throw when unboxed.
		list.setController((FISTuiListController) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { FISTuiListController.class },
				new java.lang.reflect.InvocationHandler() {
					public Object invoke(Object p, java.lang.reflect.Method m, Object[] a) {
						if (m.getName().equals("onItemClicked")) {
							clicked[0] = (FISTuiListItem) a[1];
						}
						return m.getReturnType() == boolean.class ? Boolean.FALSE
								: m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				}));
		// The panel is shown in a window so it has a size and can receive dispatched events before
		// it is painted and clicked.
		frame = new Frame();
		frame.add(panel);
		frame.setSize(220, 200);
		frame.setVisible(true);
		paint(list);

		FISTuiListItem[] shown = list.getVisibleItems();
		assertArrayEquals(names, texts(shown));
		AwtFISTuiListItem second = (AwtFISTuiListItem) shown[1];
		AwtFISTuiListItem first = (AwtFISTuiListItem) shown[0];
		// Rows sit edge to edge: the second starts exactly at the first's drawn_y plus its height.
		assertEquals(first.drawn_y + first.h, second.drawn_y);

		click(list, second);
		assertSame(second, clicked[0]);
		assertSame(second, list.getLastItem());
		// The action event reached the panel, which put the text in its search field.
		assertEquals("Helvetica", panel.getText());
	}

	/** Children of a collapsed item get no row; a plain line (not clickable) reports nothing. */
	@Test
	public void collapsedChildrenAndPlainLinesTakeNoClick() throws Exception {
		AwtFISTuiList list = new AwtFISTuiList();
		FISTuiListItem errors = list.addRootItem("<B>ERRORS:</B>");
		list.addChildItemNamed(errors, "bad page");
		FISTuiListItem plain = list.addRootItem("plain line");
		// Collapsing hides the child row, and expanding it again puts the row back between its
		// parent and the next root item.
		list.setItemExpanded(errors, false);
		assertArrayEquals(new String[] { "<B>ERRORS:</B>", "plain line" }, texts(list.getVisibleItems()));
		list.setItemExpanded(errors, true);
		assertArrayEquals(new String[] { "<B>ERRORS:</B>", "bad page", "plain line" },
				texts(list.getVisibleItems()));

		paint(list);
		// Unlike the rows in the first test, this item was never made selectable, so the click
		// leaves getLastItem null.
		click(list, (AwtFISTuiListItem) plain);
		assertNull(list.getLastItem());
	}

	/** removeItem keeps the item and its children; insertItem puts them back under a new parent. */
	@Test
	public void movedItemKeepsItsChildren() {
		FISTuiList list = new AwtFISTuiList();
		FISTuiListItem doc = list.addRootItem("doc");
		FISTuiListItem parts = list.addRootItem("parts");
		list.addChildItemNamed(parts, "part 1");
		list.addRootItem("other");
		// After removal, parts keeps its own child, so inserting it under doc brings "part 1"
		// along, and it appears right after parts.
		list.removeItem(parts);
		list.insertItem(parts, doc, true);
		assertArrayEquals(new String[] { "doc", "parts", "part 1", "other" }, texts(list.getItemsByState(true)));
		assertSame(doc, list.getParentItem(parts));
		assertArrayEquals(new String[] { "parts" }, texts(list.getItemChildren(doc, false)));
	}
	/**
	 * Resets the bar to 0 each time, so both runs start alike. The presses land 9 pixels in from
	 * the left and 9 above the bottom, inside the arrow at the bottom end.
	 */
	private static int holdArrow(final AwtFISTuiScrollbar bar, boolean quickPressFirst) throws Exception {
		bar.setValues(0, 0, 1000);
		final int y = bar.size().height - 9;
		// With quickPressFirst the pass for i=0 adds a press and release 100 ms apart; the final
		// pass holds the press for 1000 ms and waits 600 ms after release, so both runs end with
		// the same hold before the value is read.
		for (int i = quickPressFirst ? 0 : 1; i < 2; i++) {
			for (final int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						bar.dispatchEvent(new MouseEvent(bar, id, System.currentTimeMillis(),
								id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 9, y, 1, false, MouseEvent.BUTTON1));
					}
				});
				Thread.sleep(i == 0 ? 100 : id == MouseEvent.MOUSE_PRESSED ? 1000 : 600);
			}
		}
		return bar.getValue();
	}

	/** A held scroll arrow repeats at one rate, also when it was pressed briefly just before. */
	@Test
	public void heldScrollArrowRepeatsAtOneRate() throws Exception {
		AwtFISTuiListPanel panel = new AwtFISTuiListPanel();
		frame = new Frame();
		frame.add(panel);
		frame.setSize(220, 200);
		frame.setVisible(true);
		// The scrollbar is the panel's second child; the cast fails if the layout order changes.
		AwtFISTuiScrollbar bar = (AwtFISTuiScrollbar) panel.getComponent(1);
		int held = holdArrow(bar, false);
		int afterQuickPress = holdArrow(bar, true);
		// A hold after a quick press may move at most half again as far as a plain hold; with
		// integer division, a held value of 40 allows up to 59.
		assertTrue(held + " then " + afterQuickPress, afterQuickPress < held + held / 2);
	}
}
