package sybeVel.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.awt.Java2AwtFISTgraphicDest;

public class PdfReaderTest {
    private static final int WHITE = 0xffffff;

    /** One 200 x 100 point page: a black rectangle at (20,20) 60 x 40 and "Hi" in Helvetica. */
    static byte[] onePagePdf() throws Exception {
        return pdf("0 0 0 rg 20 20 60 40 re f BT /F1 36 Tf 100 30 Td (Hi) Tj ET", 200, 100);
    }

    /** A one-page PDF of the page size in points, drawn by the content, with Helvetica as /F1. */
    public static byte[] pdf(String content, int width, int height) throws Exception {
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offs = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offs[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offs)
            sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
          .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes("ISO-8859-1");
    }

    /** Loads the PDF as the viewer does and draws its page at 72 dpi, PDF y up. */
    @Test
    public void pageIsDrawnWithItsRectangleAndText() throws Exception {
        byte[] data = onePagePdf();
        FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length,
            (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
        assertEquals(1, doc.getPartCount());
        FISTgraphic page = ((FISTdocPicture) doc.getPart(0)).getGraphic();

        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        g.translate(0, 100);
        page.draw(new Java2AwtFISTgraphicDest(g, 720));

        // the rectangle covers x 20..80, y 20..60 (rows 40..80)
        assertEquals(0, image.getRGB(50, 60) & 0xffffff);
        assertEquals(0, image.getRGB(22, 78) & 0xffffff);
        assertEquals(WHITE, image.getRGB(10, 60) & 0xffffff);
        assertEquals(WHITE, image.getRGB(50, 30) & 0xffffff);
        // the text starts at x 100 on the baseline y 30 (row 70)
        boolean inked = false;
        for (int y = 30; y < 75; y++)
            for (int x = 98; x < 160; x++)
                inked |= (image.getRGB(x, y) & 0xffffff) != WHITE;
        assertTrue(inked);
        for (int y = 0; y < 100; y++)
            for (int x = 160; x < 200; x++)
                assertEquals(WHITE, image.getRGB(x, y) & 0xffffff);
    }
}
