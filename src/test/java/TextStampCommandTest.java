import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page's script adds a text stamp with [annot_newtextstamp], its arguments left out, to a
 * document shown by the viewer applet (started by AppletPage): the stamp is added and selected.
 */
public class TextStampCommandTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aTextStampWithoutArgumentsIsAddedAndSelected() throws Exception {
        File html = tmp.newFile("stamp.html"), tiff = tmp.newFile("white.tif");
        Files.write(html.toPath(), "<applet code=\"unit4_consist_viewer.class\" width=\"500\" height=\"400\"></applet>".getBytes("UTF-8"));
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_BYTE_BINARY), "tiff", tiff);
        AppletPage page = new AppletPage(html);
        try {
            page.open();
            page.call("ExtCmd [load][url=" + tiff.toURI() + "]");
            for (int i = 0; i < 100 && !page.call("ExtQuery [getcurdocnumpages]").equals("1"); i++)
                Thread.sleep(100);
            page.call("ExtCmd [annot_newtextstamp]");
            for (int i = 0; i < 50 && !page.call("ExtQuery [annot_candelete]").equals("yes"); i++)
                Thread.sleep(100);
            assertEquals("yes", page.call("ExtQuery [annot_candelete]"));
        } finally {
            page.close();
        }
    }
}
