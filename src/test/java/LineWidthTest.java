import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * A PDF page's line, shown by the viewer applet (started by AppletPage), is as wide as its pen,
 * measured against a 100-point bar, at the page's fit and zoomed in.
 */
public class LineWidthTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lineIsAsWideAsItsPenAtEachZoom() throws Exception {
        // a 100-point blue bar and, right of it, a red line 8 points wide, at the page's middle
        File doc = Files.write(tmp.newFile("line.pdf").toPath(),
                sybeVel.ps.PdfReaderTest.pdf("0 0 1 rg 206 346 100 100 re f 1 0 0 RG 8 w 316 396 m 416 396 l S", 612, 792)).toFile();
        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        Component display = Components.find(page.open(), AwtFISTuiRasterDisplay.class);
        try {
            Thread.sleep(2000);
            page.call("ExtCmd [load][url=" + doc.toURI() + "]");
            int[] fit = heights(display, -1);
            page.call("ExtCmd [zoomdisplay][200]");
            int[] zoomed = heights(display, fit[1]);
            assertEquals("the 8-point line against the 100-point bar", 0.08, fit[0] / (double) fit[1], 0.02);
            assertEquals("the line grows with the zoom", 0.08, zoomed[0] / (double) zoomed[1], 0.02);
            assertTrue("the zoom is larger", zoomed[1] > fit[1] * 1.5);
        } finally {
            page.close();
        }
    }

    /** The heights of the red line and of the blue bar, once shown with the bar's height settled and not the one given. */
    private static int[] heights(Component display, int before) throws Exception {
        int[] bar = null, line = null;
        for (int i = 0, last = -1; i < 100; i++) {
            Thread.sleep(200);
            BufferedImage shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
            display.paint(shot.getGraphics());
            bar = Components.box(shot, 0x0000ff, 0, 0, shot.getWidth(), shot.getHeight());
            line = Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight());
            if (bar != null && line != null && bar[3] - bar[1] == last && last != before)
                break;
            last = bar == null ? -1 : bar[3] - bar[1];
        }
        assertTrue("the bar and the line are shown", bar != null && line != null);
        return new int[] {line[3] - line[1] + 1, bar[3] - bar[1] + 1};
    }
}
