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
 * page before it, and ends no line.
 */
public class TextExportTest {
    @Test
    public void composedPageTextStartsWithItsFirstLine() throws Exception {
        byte[] pdf = PdfModcaPagesTest.pdf();
        FISTdoc doc = FISTdocLoadUtils.loadDoc(pdf, 0, pdf.length, (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TextFISTdocSaver saver = new TextFISTdocSaver();
        saver.setOutputStream(out);
        saver.writeDocument(doc);
        assertEquals("Short line", out.toString("US-ASCII"));
    }
}
