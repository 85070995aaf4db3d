package sybeVel.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sybeVel.StdByteFISTreader;
import sybeVel.doc.load.PdfFISTdocLoader;
import sybeVel.imaging.FISTgraphic;

public class PdfReaderTest {

    /** One 200 x 100 point page: a black rectangle at (20,20) 60 x 40 and "Hi" in Helvetica. */
    static byte[] onePagePdf() throws Exception {
        String content = "0 0 0 rg 20 20 60 40 re f BT /F1 36 Tf 100 30 Td (Hi) Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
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

    @Test
    public void readsThePageAndItsFont() throws Exception {
        PdfReader reader = new PdfReader(new StdByteFISTreader(onePagePdf()), new PdfFISTdocLoader(), null, null);
        assertEquals(1, reader.pageCount());
        double[] box = reader.mediaBoxOf(0);
        assertEquals(200.0, box[2], 0.0);
        FISTgraphic page = reader.pageGraphic(0);
        assertNotNull(page);
        assertEquals(1, reader.fontCount());
        assertEquals("Helvetica", reader.fontName(0));
    }
}
