// Stand-in for the applet's host: a web browser with its Java plug-in, which no registry serves.
// It does the browser's part and no more: reads the page's <applet code=... width=... height=...>
// tag and its <param name=... value=...> tags, creates the named class, gives it an AppletStub and
// an AppletContext (document base = the page's folder), shows it in a Frame of that size and calls
// init() and start(). Then each line of standard input is the page's script calling the applet:
// "ExtCmd <command>" or "ExtQuery <request>", the answer printed as "= <answer>". The end of input
// closes the window and calls stop() and destroy().
// Usage: java -cp target/classes AppletPage page.html
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletPage implements AppletStub, AppletContext {
    private static final Pattern TAG = Pattern.compile("<\\s*(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL documentBase;
    private final Map<String, String> appletAttrs = new HashMap<String, String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private Applet applet;
    private Frame frame;

    public AppletPage(File page) throws IOException {
        documentBase = page.getAbsoluteFile().getParentFile().toURI().toURL();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            Map<String, String> attrs = new HashMap<String, String>();
            Matcher a = ATTR.matcher(tag.group(2));
            while (a.find()) {
                String v = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
                attrs.put(a.group(1).toLowerCase(), v);
            }
            if (tag.group(1).equalsIgnoreCase("applet")) {
                appletAttrs.putAll(attrs);
            } else if (attrs.get("name") != null) {
                params.put(attrs.get("name").toLowerCase(), attrs.get("value"));
            }
        }
        if (appletAttrs.get("code") == null) {
            throw new IOException("no <applet code=...> tag in " + page);
        }
    }

    /** Creates the applet, shows it in a window and calls init() and start(). */
    public Applet open() throws Exception {
        String code = appletAttrs.get("code").replaceAll("\\.class$", "");
        applet = (Applet) Class.forName(code).newInstance();
        applet.setStub(this);
        int w = Integer.parseInt(appletAttrs.getOrDefault("width", "800").trim());
        int h = Integer.parseInt(appletAttrs.getOrDefault("height", "600").trim());
        frame = new Frame(code);
        frame.add(applet);
        frame.setSize(w, h);
        applet.setSize(w, h);
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
        return applet;
    }

    /** Runs one line of the page's script: "ExtCmd <command>" or "ExtQuery <request>". */
    public String call(String line) throws Exception {
        int sp = line.indexOf(' ');
        String method = sp < 0 ? line : line.substring(0, sp);
        String arg = sp < 0 ? "" : line.substring(sp + 1);
        if (!method.equals("ExtCmd") && !method.equals("ExtQuery")) {
            throw new IllegalArgumentException("expected ExtCmd or ExtQuery: " + line);
        }
        Method m = applet.getClass().getMethod(method, String.class);
        Object answer = m.invoke(applet, arg);
        return answer == null ? "" : answer.toString();
    }

    /** Closes the window and calls stop() and destroy(). */
    public void close() {
        frame.setVisible(false);
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java AppletPage page.html");
            System.exit(2);
        }
        AppletPage page = new AppletPage(new File(args[0]));
        page.open();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                System.out.println("= " + page.call(line.trim()));
            } catch (Exception e) {
                Throwable t = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + t);
            }
        }
        page.close();
        System.exit(0);
    }

    // AppletStub

    public boolean isActive() {
        return frame != null && frame.isDisplayable();
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        String codebase = appletAttrs.get("codebase");
        try {
            return codebase == null ? documentBase : new URL(documentBase, codebase.endsWith("/") ? codebase : codebase + "/");
        } catch (IOException e) {
            return documentBase;
        }
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        frame.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name != null && name.equals(appletAttrs.get("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
