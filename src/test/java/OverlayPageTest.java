import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * A MO:DCA overlay, loaded by the page's script over the pages of a TIFF, stands on each page where
 * its own units say, in inches, and the page still fills the display.
 */
public class OverlayPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 240-dpi page whose GOCA draws a red area 240..1200 x 1000..1400 (1 to 5 in across) and a green line. */
    static final String AFP =
        "WgAQ06ioAAAAxNbD8UBAQEBaABDTqK8AAADXwcfF8UBAQFoAENOoyQAAAMHFx/FAQEBAWgAX06avAAAAAAAJYAlgAAf4AApQ"
        + "AAAAWgAS06abAAAAAAAJYAlgAAAAAFoAENOpyQAAAMHFx/FAQEBAWgAQ06i7AAAAx9nxQEBAQEBaAD7T7rsAAABwDAAAAAAA"
        + "AAAoAAAAAAoCaADBFADwA+gEsAPoBLAFeADwBXgA8APoYAAKBMEIAPAGQAcIB9BaABDTqbsAAADH2fFAQEBAQFoAENOprwAA"
        + "ANfBx8XxQEBAWgAQ06moAAAAxNbD8UBAQEA=";

    @Test
    public void overlayStandsInInchesOnTheLaterPages() throws Exception {
        File afp = tmp.newFile("form.afp");
        try (FileOutputStream out = new FileOutputStream(afp)) {
            out.write(Base64.getDecoder().decode(AFP));
        }
        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        Component display = Components.find(page.open(), AwtFISTuiRasterDisplay.class);
        try {
            Thread.sleep(2000); // the page loads once the applet is up
            page.call("ExtCmd [load][url=" + tiff(tmp.newFile("pages.tif")).toURI() + "][overlay null_pages=1][overlay url=" + afp.toURI() + "]");
            BufferedImage shot = shot(display, 0x000000);
            assertNull("the first page is left bare", Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight()));
            page.call("ExtCmd [selectcurdocpage][1]");
            shot = shot(display, 0xff0000);
            int[] bar = Components.box(shot, 0x000000, 0, 0, shot.getWidth(), shot.getHeight()), area = Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight());
            assertTrue("the overlay is drawn on the second page", area != null);
            // The 200-dpi page's bar spans 1 to 4 in across from 3 in down: the area starts 1 in
            // across, below it from 4 1/6 in down.
            double inch = (bar[2] - bar[0] + 1) / 3.0;
            assertEquals("the area starts an inch across", bar[0], area[0], inch / 20);
            assertEquals("the area starts 4 1/6 in down", bar[1] + inch * 7 / 6, area[1], inch / 20);
            assertEquals("the area, 4 in wide, stops at the page's right edge, 4 1/4 in across", bar[0] + inch * 3.25, area[2], inch / 20);
            assertTrue("the 5 1/2 in page fills the display's height", inch * 5.5 > display.getHeight() * 0.9);
        } finally {
            page.close();
        }
    }

    /** Two pages of 850x1100 pixels at 200 dpi, written to the file: a black bar 200..800 x 600..700. */
    static File tiff(File file) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int p = 0; p < 2; p++) {
                BufferedImage img = new BufferedImage(850, 1100, BufferedImage.TYPE_BYTE_BINARY);
                Graphics g = img.getGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 850, 1100);
                g.setColor(Color.BLACK);
                g.fillRect(200, 600, 600, 100);
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), writer.getDefaultWriteParam());
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = new IIOMetadataNode(format), ifd = new IIOMetadataNode("TIFFIFD");
                for (int tag = 282; tag <= 283; tag++) // X and Y resolution, in pixels an inch
                    ifd.appendChild(field(tag, "TIFFRationals", "TIFFRational", "200/1"));
                ifd.appendChild(field(296, "TIFFShorts", "TIFFShort", "2"));
                root.appendChild(ifd);
                meta.mergeTree(format, root);
                writer.writeToSequence(new IIOImage(img, null, meta), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        return file;
    }

    private static IIOMetadataNode field(int tag, String list, String item, String value) {
        IIOMetadataNode field = new IIOMetadataNode("TIFFField"), values = new IIOMetadataNode(list), node = new IIOMetadataNode(item);
        field.setAttribute("number", Integer.toString(tag));
        node.setAttribute("value", value);
        values.appendChild(node);
        field.appendChild(values);
        return field;
    }

    /** The display once the colour shows in it, 20 pixels wide at least. */
    private static BufferedImage shot(Component display, int colour) throws Exception {
        BufferedImage shot = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
            display.paint(shot.getGraphics());
            int[] b = Components.box(shot, colour, 0, 0, shot.getWidth(), shot.getHeight());
            if (b != null && b[2] - b[0] >= 20)
                break;
        }
        Thread.sleep(500);
        display.paint(shot.getGraphics());
        return shot;
    }
}
