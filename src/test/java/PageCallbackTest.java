import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer applet, started by AppletPage from the sample page, calls the page's script: the
 * displayimagechanged_javascript_method once a document shows, and any function named by the
 * page's ExtCmd [javascript]. Each call reaches the page as a "javascript:" line.
 */
public class PageCallbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void viewerCallsThePagesScript() throws Exception {
        File text = tmp.newFile("hello.txt");
        Files.write(text.toPath(), "Hello\n".getBytes(StandardCharsets.US_ASCII));
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        AppletPage page = new AppletPage(new File("stubs/viewer.html"));
        page.open();
        try {
            page.call("ExtCmd [load][url=" + text.toURI() + "]");
            assertTrue(out.toString(), waitFor(out, "javascript: displayImageChanged()"));
            page.call("ExtCmd [javascript][pageShown][3][true][a b]");
            assertTrue(out.toString(), waitFor(out, "javascript: pageShown(3, true, a b)"));
        } finally {
            page.close();
            System.setOut(stdout);
        }
    }

    private static boolean waitFor(ByteArrayOutputStream out, String line) throws InterruptedException {
        for (int i = 0; i < 200 && !out.toString().contains(line); i++) {
            Thread.sleep(100);
        }
        return out.toString().contains(line);
    }
}
