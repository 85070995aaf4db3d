/*
 * print() writes a copy of the sample page with extra applet parameters and points the
 * fistx.output property at a fresh folder. It loads a document, waits until the viewer reports the
 * expected page count, sends a print command, and waits for PNG files to appear in that folder.
 * Each test then reads a printed PNG and measures boxes of black or of a colour to check pages,
 * scaling, placement, clipping, overlays and grey levels. The TIFF writer and print(params, load,
 * command, pages) are package-visible so other tests can use them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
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

/**
 * The page's script prints the documents of the viewer applet, started by AppletPage, through the
 * fistx stand-in, which writes each printed page as a PNG file.
 */
public class PrintTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printAllPrintsEachPageWithItsContent() throws Exception {
        // The default TIFF has three pages, with each page's square 30 pixels further right than
        // the last.
        File[] pages = print("", "[printall]", 3);
        assertEquals(3, pages.length);
        int left = 0;
        for (int p = 1; p <= 3; p++) {
            // Files are opened by their Print_Job-p.png names, with pages[0] only supplying the
            // folder, so the order listFiles returns does not matter.
            int[] box = blackBox(ImageIO.read(new File(pages[0].getParentFile(), "Print_Job-" + p + ".png")));
            // the square sits further right on each page
            assertTrue("page " + p + " has its black square", box != null && box[0] > left + 10);
            // Each square's left edge must exceed the previous one by more than 10 printed pixels;
            // left starts at 0.
            left = box[0];
        }
    }

    @Test
    public void printParametersScaleAndPlaceThePage() throws Exception {
        // pages smaller than the paper print at their resolution, centred on it
        int[] plain = blackBox(ImageIO.read(print("", "[printcurrent]", 1)[0]));
        // print_scale 0.5 should halve the square's printed width.
        int[] half = blackBox(ImageIO.read(print("<param name=\"print_scale\" value=\"0.5\">", "[printcurrent]", 1)[0]));
        // With scaling up to 100 percent, the 400-pixel page widens to the paper's 1275, so the
        // 60-pixel square prints 60 * 1275 / 400 = 191 pixels wide after integer division.
        int[] enlarged = blackBox(ImageIO.read(print("<param name=\"print_scale_up_to_percent\" value=\"100\">"
                + "<param name=\"print_center\" value=\"no\">", "[printcurrent]", 1)[0]));
        // The tolerance of 2 pixels absorbs rounding of an odd width when halved.
        assertEquals("at half the scale", (plain[2] - plain[0]) / 2.0, half[2] - half[0], 2);
        // the 400 pixels wide page across the paper's 1275
        assertEquals("enlarged up to the paper's width", 60 * 1275 / 400, enlarged[2] - enlarged[0], 3);
        // With centring off, the page starts at the paper's corner, so the square lies up and to
        // the left of the centred one.
        assertTrue("at the paper's corner", enlarged[1] < plain[1] && enlarged[0] < plain[0]);
    }

    @Test
    public void pdfPagePrintsItsTextAndFillWhereThePageHasThem() throws Exception {
        File doc = new File(tmp.newFolder(), "page.pdf");
        // This is the letter page from PdfModcaPagesTest, with its blue bar at x 72..540 and y
        // 400..500 in points.
        Files.write(doc.toPath(), PdfModcaPagesTest.pdf());
        BufferedImage img = ImageIO.read(print("", "[url=" + doc.toURI() + "]", "[printcurrent]", 1)[0]);
        // the letter page fills the paper; the bar lies in the page's third band of 256 rows
        double px = img.getWidth() / 612.0;
        int[] bar = box(img, 0x0000ff), text = blackBox(img);
        assertTrue("the blue bar is printed", bar != null);
        assertEquals("bar left", 72 * px, bar[0], 4);
        // PDF y grows upward, so the bar's top, 500 points up, prints 792 - 500 = 292 points down.
        assertEquals("bar top", (792 - 500) * px, bar[1], 4);
        // The right edge is 72 + 468 = 540 points.
        assertEquals("bar right", 540 * px, bar[2], 4);
        assertEquals("bar bottom", (792 - 400) * px, bar[3], 4);
        assertTrue("the text is printed above the bar", text != null && text[3] < bar[1]);
        assertEquals("the text starts where the bar does", bar[0], text[0], (bar[2] - bar[0]) / 20);
    }

    @Test
    public void clippedPdfPagePrintsItsFillInsideTheClip() throws Exception {
        File doc = new File(tmp.newFolder(), "clip.pdf");
        // "W n" clips to x 72..272 and y 400..500, and then the whole page is filled yellow; only
        // the clipped rectangle should print.
        Files.write(doc.toPath(), sybeVel.ps.PdfReaderTest.pdf("q 72 400 200 100 re W n 1 1 0 rg 0 0 612 792 re f Q", 612, 792));
        BufferedImage img = ImageIO.read(print("", "[url=" + doc.toURI() + "]", "[printcurrent]", 1)[0]);
        double px = img.getWidth() / 612.0;
        int[] fill = box(img, 0xffff00);
        assertTrue("the clipped fill is printed", fill != null);
        assertEquals("fill left", 72 * px, fill[0], 2);
        assertEquals("fill top", (792 - 500) * px, fill[1], 2);
        assertEquals("fill right", 272 * px, fill[2], 2);
        assertEquals("fill bottom", (792 - 400) * px, fill[3], 2);
    }

    @Test
    public void overlayPrintsWhereItStandsOnThePage() throws Exception {
        File afp = tmp.newFile("form.afp");
        // The overlay form and the two-page TIFF come from OverlayPageTest, so print() waits for 2
        // pages.
        Files.write(afp.toPath(), Base64.getDecoder().decode(OverlayPageTest.AFP));
        File tiff = OverlayPageTest.tiff(tmp.newFile("pages.tif"));
        // The [overlay url=...] argument follows the document's url within the same load.
        BufferedImage img = ImageIO.read(print("", "[url=" + tiff.toURI() + "][overlay url=" + afp.toURI() + "]", "[printcurrent]", 2)[0]);
        // The page's bar spans 1 to 4 in across from 3 in down; the overlay's red area starts 1 in
        // across and 4 1/6 in down and stops at the page's right edge, 4 1/4 in across.
        int[] bar = blackBox(img), area = box(img, 0xff0000);
        // The bar is 3 inches wide, so its inclusive width in pixels (+1) over 3 gives pixels per
        // inch.
        double inch = (bar[2] - bar[0] + 1) / 3.0;
        assertTrue("the overlay is printed", area != null);
        assertEquals("the area starts an inch across", bar[0], area[0], 3);
        // 7/6 inch is the area's 4 1/6 in down less the bar's 3 in.
        assertEquals("the area starts 4 1/6 in down", bar[1] + inch * 7 / 6, area[1], 3);
        // 3.25 inches is the page's right edge at 4 1/4 in less the bar's 1 in; area[2] + 1 turns
        // the last pixel into the edge.
        assertEquals("the area stops at the page's right edge", bar[0] + inch * 3.25, area[2] + 1, 3);
    }

    @Test
    public void greyPagePrintsEachRowOfItsBands() throws Exception {
        // Row y gets grey 250 - y * 5 / 6 in integer arithmetic, running from 250 at row 0 to 1 at
        // row 299. Since the steps are under 1, that gives 250 distinct levels.
        BufferedImage grey = new BufferedImage(256, 300, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 256; x++)
                grey.getRaster().setSample(x, y, 0, 250 - y * 5 / 6);
        File png = tmp.newFile("grey.png");
        ImageIO.write(grey, "png", png);
        BufferedImage img = ImageIO.read(print("", "[url=" + png.toURI() + "]", "[printcurrent]", 1)[0]);
        java.util.Set<Integer> levels = new java.util.HashSet<Integer>();
        for (int y = 0; y < img.getHeight(); y++)
            levels.add(img.getRGB(img.getWidth() / 2, y) & 0xff);
        // More than 200 distinct levels down one column shows that the rows within a band print
        // separately.
        assertTrue("the gradient prints its levels, not one row a band: " + levels.size(), levels.size() > 200);
    }

    private File[] print(String params, String command, int pages) throws Exception {
        // Loads a TIFF with the given number of pages, its squares 40 rows from the top.
        return print(params, "[url=" + tiff(new File(tmp.newFolder(), "doc.tif"), pages, 40).toURI() + "]", command, pages);
    }

    /** Prints after loading the document that the load's arguments name. */
    File[] print(String params, String load, String command, int pages) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/viewer.html")), "UTF-8");
        File file = tmp.newFile();
        // The params are spliced in just before </applet>, so they become the applet's parameters.
        Files.write(file.toPath(), html.replace("</applet>", params + "</applet>").getBytes("UTF-8"));
        File prints = tmp.newFolder();
        // setProperty returns the previous value, which finally restores or clears so later tests
        // see it unchanged.
        String before = System.setProperty("fistx.output", prints.getPath());
        AppletPage page = new AppletPage(file);
        try {
            page.open();
            page.call("ExtCmd [load]" + load);
            // Polls up to 300 times at 100 ms, about 30 s, until the page count matches; the count
            // is compared as text via "" + pages.
            for (int i = 0; i < 300 && !page.call("ExtQuery [getcurdocnumpages]").equals("" + pages); i++)
                Thread.sleep(100);
            page.call("ExtCmd " + command);
            // [printall] waits for one file per page, and any other command waits for one file.
            for (int i = 0; i < 300 && prints.list().length < (command.equals("[printall]") ? pages : 1); i++)
                Thread.sleep(100);
            // The extra half second gives a file that has just appeared time to be fully written
            // before it is read.
            Thread.sleep(500);
        } finally {
            page.close();
            if (before == null)
                System.clearProperty("fistx.output");
            else
                System.setProperty("fistx.output", before);
        }
        // listFiles order is not fixed; callers that print one page take [0].
        return prints.listFiles();
    }

    private static int[] blackBox(BufferedImage img) {
        return box(img, 0);
    }

    /** The left, top, right and bottom of the pixels of the colour, or null for none. */
    private static int[] box(BufferedImage img, int rgb) {
        // Rows are scanned top-down, so the first match sets the top once. Later matches widen
        // left and right and move the bottom down.
        int[] box = null;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xffffff) == rgb) {
                    if (box == null)
                        box = new int[] {x, y, x, y};
                    box[0] = Math.min(box[0], x);
                    box[2] = Math.max(box[2], x);
                    // Because rows only increase, the last matching row is the bottom.
                    box[3] = y;
                }
        return box;
    }

    /** A TIFF of 400x300 pixels a page at 254 dpi, page p with a black square 40 + 30 * p across, at the top given. */
    static File tiff(File file, int pages, int top) throws Exception {
        // The first TIFF writer ImageIO offers is used; several pages rely on its write-sequence
        // support.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int p = 0; p < pages; p++) {
                BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_BINARY);
                // A BufferedImage's graphics start with white as the colour and black as the
                // background, so fillRect whitens the page and clearRect paints the black square.
                img.getGraphics().fillRect(0, 0, 400, 300);
                // The 60x60 square starts at x 40, 70 and 100 on pages 0, 1 and 2.
                img.getGraphics().clearRect(40 + 30 * p, top, 60, 60);
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), writer.getDefaultWriteParam());
                // The standard metadata tree gives pixel size in millimetres; 0.1 mm a pixel is
                // 25.4 / 0.1 = 254 dpi.
                IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0"), dim = new IIOMetadataNode("Dimension");
                for (String size : new String[] {"HorizontalPixelSize", "VerticalPixelSize"}) {
                    IIOMetadataNode node = new IIOMetadataNode(size);
                    node.setAttribute("value", "0.1"); // millimetres
                    dim.appendChild(node);
                }
                root.appendChild(dim);
                // mergeTree writes these sizes over the writer's default metadata for the image.
                meta.mergeTree("javax_imageio_1.0", root);
                writer.writeToSequence(new IIOImage(img, null, meta), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        return file;
    }
}
