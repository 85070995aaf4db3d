package sybeVel.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTrasterTransform;

/**
 * PDF pages loaded as the viewer loads them and drawn as the display draws them, at 72 dpi (one
 * pixel a point): what a q ... Q changes ends with its Q, and an image fills the box its matrix
 * gives it.
 */
public class PdfPageStateAndImagesTest {

    /**
     * A one-page PDF of the content, with a 2x1 RGB image, red then green, as /Im, an 8x8 stencil
     * mask of its left half as /M, the image masked by it as /MI, and a form moved 200 right by its
     * Matrix that fills 0 0 20 20 green as /Fm.
     */
    private static FISTraster draw(String content) throws Exception {
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /XObject << /Im 5 0 R /M 6 0 R /MI 7 0 R /Fm 8 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Length 6 /Type /XObject /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 >>\n"
                + "stream\n\u00ff\u0000\u0000\u0000\u00ff\u0000\nendstream",
            "<< /Length 8 /Subtype /Image /Width 8 /Height 8 /ImageMask true /BitsPerComponent 1 /Decode [1 0] >>\nstream\n"
                + "\u00f0\u00f0\u00f0\u00f0\u00f0\u00f0\u00f0\u00f0\nendstream",
            "<< /Length 6 /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Mask 6 0 R >>\n"
                + "stream\n\u00ff\u0000\u0000\u0000\u00ff\u0000\nendstream",
            "<< /Subtype /Form /BBox [0 0 100 100] /Matrix [1 0 0 1 200 0] /Length 23 >>\nstream\n0 1 0 rg 0 0 20 20 re f\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 9\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 9 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        byte[] data = pdf.toString().getBytes("ISO-8859-1");
        FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length, (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
        FISTgraphic page = ((FISTdocPicture) doc.getPart(0)).getGraphic();
        StdFISTrasterTransform t = new StdFISTrasterTransform();
        t.setScale(10);
        DisplayFISTengineRequest request = new DisplayFISTengineRequest(page, t, FISTrasterUtils.createRaster(1, 700, 900));
        return ((DisplayFISTengineResponse) new DisplayFISTengine().processRequest(request)).getRaster();
    }

    /** Left, top, width and height of the pixels of the colour. */
    private static int[] box(FISTraster r, int rgb) {
        int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, right = -1, b = -1;
        for (int y = 0; y < r.getHeight(); y++)
            for (int x = 0; x < r.getWidth(); x++)
                if ((r.getSample(x, y) & 0xffffff) == rgb) {
                    l = Math.min(l, x); t = Math.min(t, y); right = Math.max(right, x); b = Math.max(b, y);
                }
        return new int[] {l, t, right - l + 1, b - t + 1};
    }

    /** Each value within a pixel, as fills take the pixels their edges touch. */
    private static void assertNear(int[] expected, int[] actual) {
        for (int i = 0; i < expected.length; i++)
            assertEquals(java.util.Arrays.toString(actual), expected[i], actual[i], 1);
    }

    @Test
    public void eachQBringsBackTheStateOfItsQ() throws Exception {
        FISTraster page = draw("0 0 1 rg q 1 0 0 1 50 0 cm q 2 0 0 2 0 0 cm 1 0 0 rg 10 10 20 20 re f Q"
            + " 0 1 0 rg 100 10 40 20 re f Q 100 50 40 20 re f");
        int[] red = box(page, 0xff0000), green = box(page, 0x00ff00), blue = box(page, 0x0000ff);
        // red at 70..110 (doubled, moved by 50); green after the inner Q at 150..190, moved alone;
        // blue, the colour before the outer q, at 100..140 and 40 above the green
        assertNear(new int[] {80, 40, 20}, new int[] {green[0] - red[0], green[2], green[3]});
        assertNear(new int[] {30, -40, 40, 20}, new int[] {blue[0] - red[0], blue[1] - green[1], blue[2], blue[3]});
    }

    @Test
    public void anImageFillsTheBoxOfItsMatrix() throws Exception {
        FISTraster page = draw("0 0 1 rg 10 10 20 20 re f q 100 0 0 50 72 300 cm /Im Do Q");
        int[] red = box(page, 0xff0000), green = box(page, 0x00ff00), blue = box(page, 0x0000ff);
        // red fills 72..122 and green 122..172 across, both 300..350 up, the blue box 10..30
        assertNear(new int[] {62, 320, 50, 50}, new int[] {red[0] - blue[0], blue[1] - red[1], red[2], red[3]});
        assertNear(new int[] {50, 0, 50, 50}, new int[] {green[0] - red[0], green[1] - red[1], green[2], green[3]});
    }

    @Test
    public void anImageMaskFillsItsSetHalfOfTheBoxOfItsMatrix() throws Exception {
        FISTraster page = draw("0 0 1 rg 10 10 20 20 re f 1 0 0 rg q 100 0 0 50 72 300 cm /M Do Q");
        int[] red = box(page, 0xff0000), blue = box(page, 0x0000ff);
        // red fills the left half, 72..122 across, of the box 300..350 up
        assertNear(new int[] {62, 320, 50, 50}, new int[] {red[0] - blue[0], blue[1] - red[1], red[2], red[3]});
    }

    @Test
    public void aMaskTurnedCounterClockwiseFillsItsPartOfTheBox() throws Exception {
        FISTraster page = draw("0 0 1 rg 10 10 20 20 re f 0 1 0 rg q 0 1 -1 0 172 300 cm 100 0 0 50 0 0 cm /M Do Q"
            + " q 0 1 -1 0 372 300 cm 100 0 0 50 0 0 cm /MI Do Q");
        int[] green = box(page, 0x00ff00), red = box(page, 0xff0000), blue = box(page, 0x0000ff);
        // the box turned up from its corner stands 122..172 across and 300..400 up; the stencil's
        // set half, green, fills its lower half, and so does the masked image's red half 200 right
        assertNear(new int[] {112, 320, 50, 50}, new int[] {green[0] - blue[0], blue[1] - green[1], green[2], green[3]});
        assertNear(new int[] {200, 0, 50, 50}, new int[] {red[0] - green[0], red[1] - green[1], red[2], red[3]});
    }

    @Test
    public void aFormsMatrixAndColourEndWithTheForm() throws Exception {
        FISTraster page = draw("0 0 1 rg 10 10 20 20 re f /Fm Do 10 100 20 20 re f");
        int[] green = box(page, 0x00ff00), blue = box(page, 0x0000ff);
        // the form's green box at 200..220 across, 190 right of the blue; the box after it blue and
        // unmoved, so the blue spans 10..120 up
        assertNear(new int[] {190, 20, 20}, new int[] {green[0] - blue[0], green[2], green[3]});
        assertNear(new int[] {20, 110}, new int[] {blue[2], blue[3]});
    }
}
