/*
 * Loads two one-page PDFs under the uids A and B, and waits after each load until the document
 * names mention its uid. It then selects B, polls until B is the current document and checks the
 * current page index. Each wait polls in 100 ms steps for at most 100 tries, so a slow applet
 * fails an assertion instead of hanging.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A document of composed pages selected by the page's script after another one opens on its
 * first page, not on a part the page lays out.
 */
public class SelectDocumentPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSelectedPdfShowsItsFirstPage() throws Exception {
        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        page.open();
        try {
            for (String uid : new String[] {"A", "B"}) {
                File file = tmp.newFile(uid + ".pdf");
                // The same content and the same 612, 792 pair are passed for both uids, so A and B
                // differ only in name and file.
                Files.write(file.toPath(), sybeVel.ps.PdfReaderTest.pdf("0 0 1 rg 72 400 468 100 re f", 612, 792));
                page.call("ExtCmd [load][url=" + file.toURI() + "][uid=" + uid + "]");
                for (int i = 0; i < 100 && page.call("ExtQuery [getalldocnames]").indexOf(uid) < 0; i++)
                    Thread.sleep(100);
            }
            page.call("ExtCmd [select][uid=B]");
            String shown = "";
            for (int i = 0; i < 100 && !shown.equals("B"); i++) {
                Thread.sleep(100);
                shown = page.call("ExtQuery [getcurdocname]");
            }
            assertEquals("B", shown);
            assertEquals("the page, not its part", "0", page.call("ExtQuery [getcurdocpageindex]"));
        } finally {
            page.close();
        }
    }
}
