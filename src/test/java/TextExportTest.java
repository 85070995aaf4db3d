import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import sybeVel.doc.FISTdoc;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.doc.save.TextFISTdocSaver;

/**
 * The Text export writes a composed page's text from its first line: the page's start finishes the
 * page before it, and ends no line; a move to another line ends one.
 */
public class TextExportTest {
    @Test
    public void composedPageTextStartsWithItsFirstLine() throws Exception {
        assertEquals("Short line", export(PdfModcaPagesTest.pdf()));
    }

    @Test
    public void composedPageTextKeepsItsLines() throws Exception {
        byte[] pdf = sybeVel.ps.PdfReaderTest.pdf("BT /F1 18 Tf 72 700 Td (One ) Tj 40 0 Td (two) Tj 0 -30 Td (Three) Tj ET"
            + " BT /F1 18 Tf 72 500 Td (Four) Tj ET", 612, 792);
        assertEquals("One two\r\nThree\r\nFour", export(pdf));
    }

    @Test
    public void aShortOctalEscapeEndsAtItsLastDigit() throws Exception {
        byte[] pdf = sybeVel.ps.PdfReaderTest.pdf("BT /F1 18 Tf 72 700 Td (Step \\61) Tj ET", 612, 792);
        assertEquals("Step 1", export(pdf));
    }

    private static String export(byte[] pdf) throws Exception {
        FISTdoc doc = FISTdocLoadUtils.loadDoc(pdf, 0, pdf.length, (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TextFISTdocSaver saver = new TextFISTdocSaver();
        saver.setOutputStream(out);
        saver.writeDocument(doc);
        return out.toString("US-ASCII");
    }
}
