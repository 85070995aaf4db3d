/*
 * Writes a viewer page with a toolbar_ui parameter into a temporary folder, opens it through
 * AppletPage, then walks the AWT component tree. It checks that the horizontal toolbar holds
 * zoom-in directly followed by zoom-out, and then a vertical toolbar holding fit-to-width directly
 * followed by fit-to-window. The page is closed in finally, so the window is disposed and the
 * applet stopped even when an assertion fails.
 */
package sybeVel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.beans.awt.FitToWidthAwtFISTbean;
import sybeVel.beans.awt.FitToWindowAwtFISTbean;
import sybeVel.beans.awt.ZoomInAwtFISTbean;
import sybeVel.beans.awt.ZoomOutAwtFISTbean;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

/**
 * The viewer builds its top toolbar from the page's toolbar_ui spec; AppletPage (stubs/, default
 * package, hence reflection) starts it the way a browser would.
 */
public class ToolbarSpecTest {
	/**
	 * JUnit creates a new folder for each test and deletes it afterwards, so the written page
	 * never outlives the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A depth-first search that returns the container directly holding an instance of type. At
	 * each level all direct children are checked before any subtree is searched; it returns null
	 * when nothing matches or when c is not a container.
	 */
	private static Container holderOf(Component c, Class<?> type) {
		if (c instanceof Container) {
			Component[] kids = ((Container) c).getComponents();
			for (int i = 0; i < kids.length; i++) {
				if (type.isInstance(kids[i])) {
					return (Container) c;
				}
			}
			for (int i = 0; i < kids.length; i++) {
				Container found = holderOf(kids[i], type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Lists the classes of the direct children in their container order, so indexOf gives the
	 * first position of each kind.
	 */
	private static List<Class<?>> kinds(Container bar) {
		List<Class<?>> out = new ArrayList<Class<?>>();
		Component[] kids = bar.getComponents();
		for (int i = 0; i < kids.length; i++) {
			out.add(kids[i].getClass());
		}
		return out;
	}

	@Test
	public void toolbarHoldsTheToolsItsSpecNames() throws Exception {
		File page = tmp.newFile("viewer.html");
		FileWriter w = new FileWriter(page);
		w.write("<html><body><applet code=\"unit4_consist_viewer.class\" width=\"800\" height=\"600\">\n"
				+ "<param name=\"toolbar_ui\" value=\"[zoomin][zoomout]{|[fittowidth][fittowindow]}\">\n"
				+ "</applet></body></html>\n");
		w.close();
		Class<?> pageClass = Class.forName("AppletPage");
		Object appletPage = pageClass.getConstructor(File.class).newInstance(page);
		// open creates the applet and runs init and start, and the returned applet is the root of
		// the component tree searched below.
		Applet applet = (Applet) pageClass.getMethod("open").invoke(appletPage);
		try {
			Container top = holderOf(applet, ZoomInAwtFISTbean.class);
			assertNotNull(top);
			assertTrue(top instanceof AwtFISTuiHorizToolbar);
			List<Class<?>> tools = kinds(top);
			int in = tools.indexOf(ZoomInAwtFISTbean.class);
			// Zoom-out must sit immediately after zoom-in, in the same order as in the spec.
			assertEquals(in + 1, tools.indexOf(ZoomOutAwtFISTbean.class));

			// The {| } group is a vertical bar of its own, placed after the zoom tools.
			Container group = holderOf(top, FitToWidthAwtFISTbean.class);
			assertTrue(group instanceof AwtFISTuiVertToolbar);
			// The vertical bar's first position must come after both zoom tools, as the group
			// follows them in the spec.
			assertTrue(tools.indexOf(AwtFISTuiVertToolbar.class) > in + 1);
			List<Class<?>> grouped = kinds(group);
			assertEquals(grouped.indexOf(FitToWidthAwtFISTbean.class) + 1, grouped.indexOf(FitToWindowAwtFISTbean.class));
		} finally {
			pageClass.getMethod("close").invoke(appletPage);
		}
	}
}
