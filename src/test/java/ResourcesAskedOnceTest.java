import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * A MO:DCA page whose fonts are resources, loaded by the viewer applet started by AppletPage from
 * the sample page that names the resources' url: each resource is asked for once, and each
 * missing one is reported once.
 */
public class ResourcesAskedOnceTest {
    @Test(timeout = 60000)
    public void eachResourceIsAskedForOnce() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        AppletPage page = new AppletPage(new File("../shared/samples/resources.html"));
        page.open();
        try {
            page.call("ExtCmd [load][url=" + new File("../shared/samples/m_fontres.afp").toURI() + "]");
            Thread.sleep(4000);
        } finally {
            System.setOut(stdout);
        }
        String log = out.toString();
        for (String name : new String[] { "C0H200B0", "T1V10500", "X0MYFONT" })
            assertEquals(name, 1, log.split("LoadRes: \\S*res_" + name + ".dat", -1).length - 1);
        assertEquals(2, log.split("javascript: resFailed\\(", -1).length - 1);
        page.close();
    }
}
