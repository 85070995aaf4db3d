import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page's script loads a TIFF into the viewer applet, started by AppletPage from the sample
 * page, and asks for its page count.
 */
public class ViewerAppletTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadedTiffAnswersItsPageCount() throws Exception {
        File tiff = tmp.newFile("three.tif");
        writeTiff(tiff, 3);

        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        page.open();
        try {
            assertEquals("", page.call("ExtCmd [load][url=" + tiff.toURI() + "]"));
            // Commands run on the applet's queue: the script asks until the document is there.
            String pages = "";
            for (int i = 0; i < 200 && pages.isEmpty(); i++) {
                Thread.sleep(100);
                pages = page.call("ExtQuery [getcurdocnumpages]");
            }
            assertEquals("3", pages);
        } finally {
            page.close();
        }
    }

    private static void writeTiff(File file, int pages) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int p = 0; p < pages; p++) {
                BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_BINARY);
                img.getGraphics().fillRect(10 * p, 10, 50, 50);
                writer.writeToSequence(new IIOImage(img, null, null), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
    }
}
