/*
 * Writes a minimal one-page PDF as text. It builds the object bodies, numbers them from 1, records
 * the offset at which each object starts, then appends the cross-reference table and a trailer
 * that points to the catalog as the root.
 */
package sybeVel.ps;

/** The tests' PDF writer. */
public class PdfReaderTest {
    /**
     * A one-page PDF of the page size in points, drawn by the content, with Helvetica as /F1; more
     * may give further page resources, then objects numbered from 6.
     */
    public static byte[] pdf(String content, int width, int height, String... more) throws Exception {
        // Objects 1 to 5 are the catalog, page tree, page, content stream and font; more[0] is
        // placed inside the page's resources dictionary, and the content's length in chars serves
        // as its /Length.
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 5 0 R >>" + (more.length > 0 ? " " + more[0] : "") + " >> /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        // Each further entry of more becomes the next object, so more[1] is object 6, more[2]
        // object 7, and so on.
        for (int i = 1; i < more.length; i++) {
            objs = java.util.Arrays.copyOf(objs, objs.length + 1);
            objs[objs.length - 1] = more[i];
        }
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offs = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // The length in chars is taken as the byte offset, which holds because ISO-8859-1
            // encodes each char as one byte when the text stays within that charset.
            offs[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        // The table's single subsection starts at object 0, the required free entry, so it holds
        // objs.length+1 entries; each entry is exactly 20 bytes long, as the format requires.
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offs)
            sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
          .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes("ISO-8859-1");
    }
}
