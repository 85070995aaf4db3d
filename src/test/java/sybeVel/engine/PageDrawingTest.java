/*
 * Loads images and text through FISTdocLoadUtils.loadDoc and draws them as the display does, with
 * a raster zoom or with DisplayFISTengine, then checks samples. write produces TIFF, PNG or JPEG
 * bytes with ImageIO; image loads them and takes the first part's raster; draw renders a raster at
 * a scale into a new or given raster. The PDF test builds a file of five objects and its
 * cross-reference table by hand.
 */
package sybeVel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import sybeVel.FISTawtUtils;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTrasterTransform;

/**
 * Pages loaded from their files and drawn as the display and the thumbnail list draw them.
 */
public class PageDrawingTest {

    private static FISTdoc load(byte[] data) {
        return FISTdocLoadUtils.loadDoc(data, 0, data.length, (FISTdocLoadStatus) null,
            (FISTdocLoadConfig) null, null, null);
    }

    /**
     * The cast makes the test fail here when the first part is not an image.
     */
    private static FISTraster image(byte[] data) {
        return ((FISTdocImage) load(data).getPart(0)).getRaster();
    }

    /** The display's raster path: the zoom draws src at percent into a new raster of type. */
    private static FISTraster draw(FISTraster src, int type, double percent, int w, int h) {
        return draw(src, FISTrasterUtils.createRaster(type, w, h), percent);
    }

    /**
     * renderScaled must return 1 or the test fails; dest is returned so that calls can nest.
     */
    private static FISTraster draw(FISTraster src, FISTraster dest, double percent) {
        BaseFISTrasterZoom zoom = FISTrasterUtils.createZoom();
        zoom.setInput(src);
        zoom.setSource(dest, true);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(percent);
        zoom.setTransform(t);
        assertEquals(1, zoom.renderScaled());
        return dest;
    }

    /**
     * Takes the first writer for the format; with compression null the writer's defaults are kept,
     * otherwise the named type is forced.
     */
    private static byte[] write(BufferedImage img, String format, String compression) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(img, null, null), param);
        ios.close();
        return out.toByteArray();
    }

    @Test
    public void groupFourRowsWithManyChangesKeepTheirColours() throws Exception {
        // white page; row 10 to 19 hold 3-pixel black bars every 7 pixels, as a text row does
        BufferedImage img = new BufferedImage(200, 30, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 200; x++)
                img.setRGB(x, y, y >= 10 && y < 20 && x % 7 < 3 ? 0 : 0xffffff);
        FISTraster page = draw(image(write(img, "tiff", "CCITT T.6")), 100, 100, 200, 30);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 200; x++)
                assertEquals(x + "," + y, img.getRGB(x, y) & 0xff, page.getSample(x, y) & 0xff);
    }

    @Test
    public void palettePageDrawsItsColours() throws Exception {
        // Palette entry 0 is white and entry 1 is red, so setRGB with red picks entry 1 for the
        // square from (10, 4) to (29, 11).
        byte[] r = {(byte) 255, (byte) 255}, g = {(byte) 255, 0}, b = {(byte) 255, 0};
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_INDEXED,
            new IndexColorModel(8, 2, r, g, b));
        for (int y = 4; y < 12; y++)
            for (int x = 10; x < 30; x++)
                img.setRGB(x, y, 0xff0000);
        FISTraster page = draw(image(write(img, "png", null)), 1, 100, 40, 20);
        assertEquals(0xff0000, page.getSample(20, 8) & 0xffffff);
        assertEquals(0xffffff, page.getSample(2, 2) & 0xffffff);
    }

    @Test
    public void zoomingOutClearsRoundThePage() throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                img.setRGB(x, y, 0xffffff);
        FISTraster src = image(write(img, "png", null));
        // The inner draw fills a 40 x 40 raster white; the outer one redraws into it at 50
        // percent, where the page spans about 20 pixels. (30, 30) then lies off the page and must
        // be cleared, not left white from the first draw.
        FISTraster dest = draw(src, draw(src, 1, 100, 40, 40), 50);
        assertEquals(0xffffff, dest.getSample(5, 5) & 0xffffff);
        assertTrue(0xffffff != (dest.getSample(30, 30) & 0xffffff));
    }

    @Test
    public void thumbnailOfABilevelPageShowsIt() throws Exception {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                img.setRGB(x, y, y < 100 ? 0 : 0xffffff);
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(10);
        // the list's request: its raster takes the screen resolution, then the pixels' aspect
        DisplayFISTengineRequest request = new DisplayFISTengineRequest(
            image(write(img, "tiff", "CCITT T.6")), t, FISTrasterUtils.createRaster(100, 20, 20, 96.0, 1.0));
        FISTraster thumb = ((DisplayFISTengineResponse) new DisplayFISTengine().processRequest(request)).getRaster();
        // At 10 percent the 200-pixel page fits the 20-pixel thumbnail, with row 3 in its black
        // upper half and row 16 in its white lower half.
        assertEquals(0, thumb.getSample(10, 3) & 0xff);
        assertEquals(255, thumb.getSample(10, 16) & 0xff);
    }

    @Test
    public void textDocumentLinesStandBelowEachOther() throws Exception {
        Frame frame = new Frame();
        // The finally clears the component and disposes the frame even when an assertion fails.
        frame.addNotify();
        FISTawtUtils.setComponent(frame);
        try {
            FISTgraphic one = ((FISTdocPicture) load("AAAA".getBytes("ISO-8859-1")).getPart(0)).getGraphic();
            // 10 point Courier at 300 dpi: 4 characters are 100 units wide, a line 42 units apart
            assertTrue(one.getWidth() > 80 && one.getWidth() < 120);
            int height = one.getHeight();
            FISTgraphic three = ((FISTdocPicture) load("AAAA\nBBBB\nCCCC".getBytes("ISO-8859-1")).getPart(0)).getGraphic();
            assertTrue(three.getHeight() - height > 75);
        } finally {
            FISTawtUtils.setComponent(null);
            frame.dispose();
        }
    }

    @Test
    public void pdfWithAJpegImageLoads() throws Exception {
        BufferedImage img = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
        byte[] jpeg = write(img, "jpeg", null);
        // 33 is the length of 'q 400 0 0 520 100 160 cm /Im Do Q'; the last dictionary ends at
        // 'stream', and the loop appends its JPEG bytes.
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /XObject << /Im 5 0 R >> >> >>",
            "<< /Length 33 >>\nstream\nq 400 0 0 520 100 160 cm /Im Do Q\nendstream",
            "<< /Length " + jpeg.length + " /Type /XObject /Subtype /Image /Width 850 /Height 1100"
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode >>\nstream\n"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.size();
            out.write(((i + 1) + " 0 obj\n" + objs[i]).getBytes("ISO-8859-1"));
            if (i == objs.length - 1) {
                out.write(jpeg);
                out.write("\nendstream".getBytes("ISO-8859-1"));
            }
            out.write("\nendobj\n".getBytes("ISO-8859-1"));
        }
        // Six entries: the free object 0 plus the five objects, each a fixed-width line with a
        // 10-digit offset.
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++)
            xref.append(String.format("%010d 00000 n \n", offsets[i]));
        // startxref must give the offset of the xref keyword, so it is taken before the table is
        // written.
        int at = out.size();
        out.write((xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + at + "\n%%EOF\n").getBytes("ISO-8859-1"));
        FISTdoc doc = load(out.toByteArray());
        assertNotNull(doc);
        assertEquals(1, doc.getPartCount());
    }
}
