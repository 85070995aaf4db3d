/*
 * Builds a bilevel TIFF with the JDK ImageIO writer, with its pixel size set to 25.4/72 mm, and
 * loads it through FISTdocLoadUtils. It then exports the document as PNG, BMP and TIFF through
 * DocexportFISTengine and reads each file's pixel size back through ImageIO. Both tiff and
 * mmPerPixel use the standard "javax_imageio_1.0" metadata tree, so every format's resolution is
 * compared in the same unit, millimetres per pixel. The test passes when each export reports the
 * source size within 0.001 mm.
 */
package sybeVel.engine;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sybeVel.doc.FISTdoc;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;

/**
 * A 72-dpi page, its resolution given per centimetre, keeps 72 dpi through the TIFF loader and the
 * export engine's PNG, BMP and TIFF writers.
 */
public class ResolutionTest {

    /**
     * 25.4 mm per inch over 72 pixels per inch gives about 0.3528 mm per pixel, the size of one
     * point.
     */
    private static final double MM_PER_PIXEL = 25.4 / 72;

    @Test
    public void exportedFilesKeepTheSourceResolution() throws Exception {
        // The same size goes into both axes of the source, and the loader has to turn the file's
        // stored resolution back into it.
        byte[] tiff = tiff(MM_PER_PIXEL);
        FISTdoc doc = FISTdocLoadUtils.loadDoc(tiff, 0, tiff.length, (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
        for (String type : new String[] {"PNG", "BMP", "TIFF"}) {
            // A new engine and request are made for each format, and all of them export the one
            // loaded document.
            DocexportFISTengineResponse rsp = (DocexportFISTengineResponse) new DocexportFISTengine()
                    .processRequest(new DocexportFISTengineRequest(doc, type));
            // A tolerance of 0.001 mm around 0.3528 mm is about 0.2 dpi either side of 72. That
            // covers rounding in PNG and BMP, which store whole pixels per metre: 72 dpi is 2834.6
            // per metre, stored as 2835, or 0.35273 mm.
            assertEquals(type, MM_PER_PIXEL, mmPerPixel(rsp.getBuffer().toByteArray()), 0.001);
        }
    }

    /** A bilevel TIFF page written by the JDK, which gives the resolution per centimetre. */
    private static byte[] tiff(double mmPerPixel) throws Exception {
        // TYPE_BYTE_BINARY holds one bit per pixel, so the writer produces a bilevel page, and the
        // filled rectangle gives it some content.
        BufferedImage img = new BufferedImage(170, 220, BufferedImage.TYPE_BYTE_BINARY);
        img.getGraphics().fillRect(20, 30, 120, 40);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        // The default metadata for this image type is the base the resolution is merged into, so
        // the writer's other fields stay as it would set them.
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), writer.getDefaultWriteParam());
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0"), dim = new IIOMetadataNode("Dimension");
        // In the standard tree both entries are in millimetres per pixel.
        for (String size : new String[] {"HorizontalPixelSize", "VerticalPixelSize"}) {
            IIOMetadataNode node = new IIOMetadataNode(size);
            node.setAttribute("value", Double.toString(mmPerPixel));
            dim.appendChild(node);
        }
        root.appendChild(dim);
        meta.mergeTree("javax_imageio_1.0", root);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources flushes all bytes before toByteArray reads
        // them.
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(new IIOImage(img, null, meta));
        }
        return bytes.toByteArray();
    }

    /** The file's pixel width in millimetres, as ImageIO reads it; the whole image is read first. */
    private static double mmPerPixel(byte[] file) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(file))) {
            // The reader is chosen by the file's own content, so one method serves all three
            // formats.
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            reader.read(0);
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
            NodeList sizes = root.getElementsByTagName("HorizontalPixelSize");
            if (sizes.getLength() == 0) // the JDK's BMP reader's name
                sizes = root.getElementsByTagName("HorizontalPhysicalPixelSpacing");
            // If neither name is present, item(0) returns null and the cast call throws, so the
            // test fails rather than comparing against a default.
            return Double.parseDouble(((Element) sizes.item(0)).getAttribute("value"));
        }
    }
}
