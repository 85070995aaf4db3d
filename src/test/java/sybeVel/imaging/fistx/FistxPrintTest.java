package sybeVel.imaging.fistx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTprintJob;
import sybeVel.imaging.FISTprintUtils;

/**
 * A page with a filled rectangle and a line of text, printed through FISTprintUtils, comes out
 * of the fistx stand-in as one PNG page with those marks.
 */
public class FistxPrintTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pageWithRectangleAndTextGivesOnePngPage() throws Exception {
        File out = tmp.newFolder("prints");
        System.setProperty("fistx.output", out.getPath());
        FISTprintJob job = FISTprintUtils.createPrintJob();
        assertTrue(job instanceof FistxFISTprintJob);
        job.setDocumentName("page");
        // true: the job is set up and may print (the interface's name for that check)
        assertTrue(job.isCancelled());

        FISTgraphicDest dest = job.getGraphicDest();
        dest.setFillColor(1, 0xFF0000);
        dest.fillRect(100, 100, 300, 200);
        dest.setPenColor(1, 0x000000);
        dest.setFontName("Serif");
        dest.setFontSize(0, 24);
        dest.moveTo(100, 500);
        dest.showText("Printed text", true);
        job.startJob();

        File[] pages = out.listFiles();
        assertEquals(1, pages.length);
        assertTrue(pages[0].getName().endsWith(".png"));
        BufferedImage page = ImageIO.read(pages[0]);
        assertEquals(0xFF0000, page.getRGB(250, 200) & 0xFFFFFF);
        assertEquals(0xFFFFFF, page.getRGB(50, 50) & 0xFFFFFF);
        int dark = 0;
        for (int y = 440; y < 510; y++) {
            for (int x = 100; x < 400; x++) {
                if ((page.getRGB(x, y) & 0xFFFFFF) == 0) {
                    dark++;
                }
            }
        }
        assertTrue("no text on the page", dark > 50);
    }
}
