/*
 * Each test writes a document to a temporary file and has the sample page's script load it into
 * the viewer applet. show() then repaints the applet's raster display into an image until a pixel
 * of the expected colour appears, and the tests measure boxes of colour in that image. The plain
 * PDF test compares the text's box with the bar's to check placement and type size. The encrypted
 * test builds the RC4 object key itself and encrypts the content stream before loading. The tint
 * test checks which sample a two-input function picks, and the MO:DCA test derives page units from
 * the GOCA area's width to find the text and the image. show() opens and closes its own page on
 * every call, so no applet is shared between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sybeVel.ui.awt.AwtFISTuiRasterDisplay;

/**
 * A PDF page and a MO:DCA page, loaded by the page's script into the viewer applet, open on their
 * composed page and show it in the display.
 */
public class PdfModcaPagesTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One letter-size page: a blue bar 468 points wide and, above it, a shorter 36-point line. */
    static byte[] pdf() throws Exception {
        // In PDF operators the bar is x 72, y 400, 468 wide and 100 high, filled blue by "0 0 1
        // rg". The text starts at x 72, the bar's left edge, and y 600, above the bar's top at
        // 500. The last two arguments are the page's width and height in points.
        return sybeVel.ps.PdfReaderTest.pdf("0 0 1 rg 72 400 468 100 re f BT /F1 36 Tf 0 g 72 600 Td (Short line) Tj ET", 612, 792);
    }

    /**
     * A 240-dpi MO:DCA page: an IOCA image of stripes 200x100 at the origin, PTOCA text from
     * (240,480), a GOCA red area 240..1200 x 1000..1400 and a green line.
     */
    private static final String AFP =
        "WgAQ06ioAAAAxNbD8UBAQEBaABDTqK8AAADXwcfF8UBAQFoAENOoyQAAAMHFx/FAQEBAWgAX06avAAAAAAAJYAlgAAf4AApQ"
        + "AAAAWgAS06abAAAAAAAJYAlgAAAAAFoAENOpyQAAAMHFx/FAQEBAWgAQ06ibAAAA1+PxQEBAQEBaADnT7psAAAAr0wTHAPAE"
        + "0wHgEtvU1sTDwUDX49bDwUDjxefjBNMC0ATHAPAN2uKFg5aVhECTiZWFWgAQ06mbAAAA1+PxQEBAQEBaABDTqLsAAADH2fFA"
        + "QEBAQFoAPtPuuwAAAHAMAAAAAAAAACgAAAAACgJoAMEUAPAD6ASwA+gEsAV4APAFeADwA+hgAAoEwQgA8AZABwgH0FoAENOp"
        + "uwAAAMfZ8UBAQEBAWgAQ06j7AAAAydTxQEBAQEBaABHTpvsAAAAACWAJYADIAGRaCevT7vsAAABwAJEB/5QJAAlgCWAAyABk"
        + "lQIDAZYBAf6SCcTw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDwDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PD/Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PAPDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8P8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8A8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw/w"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDwDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PD/Dw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw"
        + "8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PAPDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8P"
        + "Dw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PDw8PkwBxAFoAENOp"
        + "+wAAAMnU8UBAQEBAWgAQ06mvAAAA18HHxfFAQEBaABDTqagAAADE1sPxQEBAQA==";

    @Test
    public void pdfPageShowsItsFillAndItsTextAtItsSize() throws Exception {
        // Waiting for blue, the bar's colour, means the page has been drawn before anything is
        // measured; null skips the page-count check in show().
        BufferedImage shot = show(pdf(), "page.pdf", 0x0000ff, null);
        // The box is searched over the whole display and is null when no pixel has the colour; its
        // entries are used here as left, top, right and bottom.
        int[] bar = Components.box(shot, 0x0000ff, 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue("the blue bar is drawn", bar != null);
        // The text lies above the bar and is narrower than it.
        int[] text = Components.box(shot, 0x000000, 0, 0, shot.getWidth(), bar[1]);
        // Limiting the black search to the rows above the bar's top keeps anything drawn lower out
        // of the text's box.
        assertTrue("the text is drawn above the bar", text != null);
        // Widths are right minus left; the 36-point line must come out shorter than the 468-point
        // bar.
        assertTrue("the 36-point line is narrower than the bar", text[2] - text[0] < bar[2] - bar[0]);
        // The tolerance is a twentieth of the bar's width, 468 / 20 = 23.4 points at the display's
        // scale.
        assertTrue("the text starts where the bar does", Math.abs(text[0] - bar[0]) <= (bar[2] - bar[0]) / 20);
        // "Short line" stands about three quarters of an em, 27 points, against the bar's 100.
        assertEquals("the line's letters are 36-point high", 0.27, (text[3] - text[1]) / (double) (bar[3] - bar[1]), 0.04);
    }

    /**
     * The page of pdf(), its content encrypted with RC4 under revision 3 and a 40-bit key, as
     * written for the empty user password: the key is the first 5 bytes of 50 rehashes of 5 bytes.
     */
    @Test
    public void encryptedPdfPageWithA40BitRevision3KeyShowsItsFill() throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so the binary ciphertext spliced into
        // this string survives the trip back to bytes.
        String doc = new String(pdf(), "ISO-8859-1");
        // BigInteger.toByteArray can put a sign byte in front, so the next line hashes only the
        // last 32 bytes.
        byte[] pad = new java.math.BigInteger("28bf4e5e4e758a4164004e56fffa01082e2e00b6d0683e802f0ca9fe6453697a", 16).toByteArray();
        // The file key's MD5 runs over the pad, the /O value, the /P value as four little-endian
        // bytes, and the file id, in that order.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(pad, pad.length - 32, 32);
        md5.update(new byte[32]); // O
        // -4 is 0xFFFFFFFC, written low byte first as FC FF FF FF, matching the /P -4 written into
        // the trailer below.
        md5.update(new byte[] {-4, -1, -1, -1}); // P
        // digest with an argument adds those bytes, completes the hash and resets md5, so the loop
        // starts from a fresh digest.
        byte[] key = md5.digest(new byte[16]); // the file id
        // Because each digest resets md5, every round hashes just the 5 bytes copied from the
        // previous 16-byte result.
        for (int i = 0; i < 50; i++)
            key = md5.digest(Arrays.copyOf(key, 5));
        // The object key input is the 5 key bytes, 3 little-endian bytes of the object number and
        // 2 of the generation, 10 bytes in all.
        byte[] objectKey = new byte[10];
        System.arraycopy(key, 0, objectKey, 0, 5);
        // Only the object number's low byte is set; the remaining object-number bytes and the
        // generation stay 0.
        objectKey[5] = 4; // the content stream, object 4 generation 0
        // ARCFOUR is the JDK's name for RC4.
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        // The MD5 of those 10 bytes is cut to its first 10 bytes, key length 5 plus 5, to key the
        // cipher.
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(objectKey), 0, 10, "ARCFOUR"));
        // The +7 skips "stream\n", so only the bytes between that newline and the newline before
        // endstream are encrypted; the first stream in the file is the one taken.
        int start = doc.indexOf("stream\n") + 7, end = doc.indexOf("\nendstream");
        // These are 32 hex digits: 16 bytes for the id, doubled to 32 bytes for the /O and /U
        // entries.
        String zeros = new String(new char[32]).replace('\0', '0');
        // RC4 keeps the length, so the stream's /Length still holds. The trailer gains /ID and
        // /Encrypt by rewriting its /Root entry.
        doc = doc.substring(0, start) + new String(rc4.doFinal(doc.substring(start, end).getBytes("ISO-8859-1")), "ISO-8859-1")
            + doc.substring(end).replace("/Root 1 0 R", "/Root 1 0 R /ID [<" + zeros + ">] /Encrypt << /Filter /Standard /V 2 /R 3 /Length 40 /O <"
                + zeros + zeros + "> /U <" + zeros + zeros + "> /P -4 >>");
        // The blue bar can show only if the viewer derives the same object key and decrypts the
        // content stream.
        BufferedImage shot = show(doc.getBytes("ISO-8859-1"), "secret.pdf", 0x0000ff, null);
        assertTrue("the blue bar is drawn", Components.box(shot, 0x0000ff, 0, 0, shot.getWidth(), shot.getHeight()) != null);
    }

    /** A DeviceN colour 1 0 through a sampled function of Size [2 2] takes the second sample, red. */
    @Test
    public void twoInputSampledTintTakesItsSamplesFirstInputFastest() throws Exception {
        // Four 8-bit RGB samples in hex, with '>' ending the ASCIIHex data. With the first input
        // fastest the index is a + 2b, so tint 1 0 gives 1 + 0 = 1, the second sample, ff0000.
        String samples = "ffffff ff0000 0000ff 000000>";
        // /Length is taken from the hex text itself, '>' included, so the stream ends exactly
        // where the data does; show() waits for red.
        BufferedImage shot = show(sybeVel.ps.PdfReaderTest.pdf("/CS0 cs 1 0 scn 72 400 468 100 re f", 612, 792,
            "/ColorSpace << /CS0 [/DeviceN [/A /B] /DeviceRGB 6 0 R] >>",
            "<< /FunctionType 0 /Domain [0 1 0 1] /Range [0 1 0 1 0 1] /Size [2 2] /BitsPerSample 8 /Filter /ASCIIHexDecode /Length "
                + samples.length() + " >>\nstream\n" + samples + "\nendstream"), "tint.pdf", 0xff0000, null);
        assertTrue("the bar is red", Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight()) != null);
    }

    @Test
    public void modcaPageShowsTextGraphicsAndImageTogether() throws Exception {
        // The page is shown once red, the GOCA area's colour, appears. Passing "1" makes show()
        // also check that the viewer reports a single page.
        BufferedImage shot = show(Base64.getDecoder().decode(AFP), "page.afp", 0xff0000, "1");
        int[] area = Components.box(shot, 0xff0000, 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue("the GOCA area is drawn", area != null);
        // The area is 1200 - 240 = 960 units wide, so its width in pixels divided by 960 is the
        // scale; for example, 480 pixels gives 0.5.
        double unit = (area[2] - area[0]) / 960.0; // display pixels per page unit
        // Stepping back 240 units left and 1000 units up from the area's corner reaches the page's
        // origin, where the image lies.
        int left = area[0] - (int) (240 * unit), top = area[1] - (int) (1000 * unit);
        // Black is searched only across the area's width and 400 to 740 units down the page, a
        // band that holds text starting at 480.
        assertTrue("the PTOCA text is drawn on the same page",
            Components.box(shot, 0x000000, area[0], top + (int) (400 * unit), area[2], top + (int) (740 * unit)) != null);
        // The image's 200 by 100 pixels are searched as 200 by 100 page units from the origin.
        assertTrue("the IOCA image is drawn at the page's corner",
            Components.box(shot, 0x000000, left, top, left + (int) (200 * unit), top + (int) (100 * unit)) != null);
    }

    /** Loads the document and returns the display once a pixel of the colour shows in it. */
    private BufferedImage show(byte[] data, String name, int colour, String pages) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Each call starts its own applet from the sample page.
        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        // The raster display is looked up among the components that open() returns; it is the
        // component painted into the images below.
        Component display = Components.find(page.open(), AwtFISTuiRasterDisplay.class);
        try {
            Thread.sleep(2000); // the page loads once the applet is up
            page.call("ExtCmd [load][url=" + file.toURI() + "]");
            BufferedImage shot = null;
            // The loop polls up to 200 times at 100 ms, about 20 s. If the colour never appears,
            // the last image is returned and the caller's asserts fail.
            for (int i = 0; i < 200 && (shot == null || Components.box(shot, colour, 0, 0, shot.getWidth(), shot.getHeight()) == null); i++) {
                Thread.sleep(100);
                // A fresh image is made on each pass, sized to the display as it is at that
                // moment.
                shot = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
                display.paint(shot.getGraphics());
            }
            Thread.sleep(500);
            // Half a second after the first coloured pixel, the display is painted once more over
            // the same image, so parts drawn later are included.
            display.paint(shot.getGraphics());
            // The page count is queried only when asked for, while the page is still open.
            if (pages != null)
                assertEquals(pages, page.call("ExtQuery [getcurdocnumpages]"));
            return shot;
        } finally {
            // Closing in finally ends the applet even when the wait or the page-count check fails.
            page.close();
        }
    }
}
