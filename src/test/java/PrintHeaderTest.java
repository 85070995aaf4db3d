/*
 * Prints a white 400x300 PNG with a red bar through the viewer, with a left header and a right
 * footer given as applet parameters. It then checks where the printed black text lands relative to
 * the bar and to the paper's edges.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page's print_header_* and print_footer_* texts on the pages that the fistx stand-in prints.
 */
public class PrintHeaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerAndFooterPrintInsideThePaperWordAfterWord() throws Exception {
        File doc = tmp.newFile("page.png");
        BufferedImage src = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = src.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.RED);
        g.fillRect(50, 100, 300, 100);
        ImageIO.write(src, "png", doc);
        // This reuses PrintTest's print(), handing it this test's folder for its page copy and
        // output folder.
        PrintTest printer = new PrintTest();
        printer.tmp = tmp;
        BufferedImage img = ImageIO.read(printer.print("<param name=\"print_header_left\" value=\"Header of page %%PAGENUMBER%%\">"
                + "<param name=\"print_footer_right\" value=\"Footer of %%PAGETOTAL%%\">", "[url=" + doc.toURI() + "]", "[printcurrent]", 1)[0]);
        int w = img.getWidth(), h = img.getHeight();
        int[] bar = Components.box(img, 0xff0000, 0, 0, w, h);
        // Black above the bar's top row is taken as the header, and black below its bottom row as
        // the footer.
        int[] head = Components.box(img, 0, 0, 0, w, bar[1]), foot = Components.box(img, 0, 0, bar[3] + 1, w, h);
        assertTrue("the header is printed above the page", head != null);
        // Both left and top must lie within a fortieth of the paper's width and height from the
        // corner.
        assertTrue("the header stands at the paper's top left", head[1] < h / 40 && head[0] < w / 40);
        // More than five times as wide as it is high and over 10 pixels high, so a run of words
        // rather than a single glyph.
        assertTrue("its words follow one another", head[2] - head[0] > 5 * (head[3] - head[1]) && head[3] - head[1] > 10);
        assertTrue("the footer is printed below the page", foot != null);
        // Right and bottom must lie within a fortieth of the paper's width and height from the
        // bottom-right corner.
        assertTrue("the footer stands at the paper's bottom right", foot[3] > h - h / 40 && foot[2] > w - w / 40);
    }
}
