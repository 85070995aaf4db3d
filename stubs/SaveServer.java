// Stand-in for the page's web server that takes what the viewer saves (the save_url, saveannots_url
// and savenotes_url servlets), which no registry serves. Built on the JDK's own HTTP server:
// - POST multipart/form-data: stores the part named "file" in the folder, under the base name of
//   its filename, else "saved-N";
// - POST application/x-www-form-urlencoded (saveannots_simple_name): stores the field named "file"
//   (its chars as bytes, as the viewer sends them) under the name "saved-N";
// - PUT: stores the body under the base name of the path;
// - GET /NAME: serves a stored file back.
// A save is answered in the viewer's "command" response form: "[message][stored NAME (N bytes)]",
// or "[failure]" and the reason when nothing could be stored.
// It listens on this machine's loopback address only.
// Usage: java -cp target/classes SaveServer PORT FOLDER
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaveServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"(; filename=\"([^\"]*)\")?");

    private final File folder;
    private final AtomicInteger counter = new AtomicInteger();

    public SaveServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java SaveServer PORT FOLDER");
            System.exit(2);
        }
        File folder = new File(args[1]);
        folder.mkdirs();
        SaveServer saver = new SaveServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", saver::handle);
        server.start();
        System.out.println("SaveServer on port " + server.getAddress().getPort() + ", folder " + folder.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = new File(ex.getRequestURI().getPath()).getName();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET")) {
                File file = new File(folder, path);
                if (path.isEmpty() || !file.isFile()) {
                    reply(ex, 404, "[failure]\nno stored file " + path);
                } else {
                    reply(ex, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] data = null;
            String name = null;
            if (method.equals("PUT")) {
                data = body;
                name = path;
            } else if (method.equals("POST") && type != null && type.startsWith("multipart/form-data")) {
                Matcher b = BOUNDARY.matcher(type);
                for (byte[] part : b.find() ? split(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1)) : new byte[0][]) {
                    String text = new String(part, StandardCharsets.ISO_8859_1);
                    int end = text.indexOf("\r\n\r\n");
                    Matcher f = FILE_PART.matcher(end < 0 ? "" : text.substring(0, end));
                    if (f.find()) {
                        name = f.group(2) == null ? "" : new File(f.group(2)).getName();
                        int stop = part.length - (text.endsWith("\r\n") ? 2 : 0);
                        data = Arrays.copyOfRange(part, end + 4, stop);
                    }
                }
            } else if (method.equals("POST")) {
                for (String field : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                    if (field.startsWith("file=")) {
                        data = URLDecoder.decode(field.substring(5), "UTF-8").getBytes(StandardCharsets.ISO_8859_1);
                    }
                }
            }
            if (data == null) {
                // the viewer reads a POST's answer lines, a PUT's status code only
                reply(ex, method.equals("POST") ? 200 : 400, "[failure]\nno file in the " + method + " request");
                return;
            }
            if (name == null || name.isEmpty()) {
                name = "saved-" + counter.incrementAndGet();
            }
            Files.write(new File(folder, name).toPath(), data);
            String stored = "stored " + name + " (" + data.length + " bytes)";
            System.out.println(stored + ", served at http://" + ex.getRequestHeaders().getFirst("Host") + "/" + name);
            reply(ex, method.equals("PUT") ? 201 : 200, "[message][" + stored + "]");
        } catch (IOException | RuntimeException e) {
            reply(ex, 500, "[failure]\n" + e);
        }
    }

    /** The parts of a multipart body between its boundary lines, each starting after the boundary's line end. */
    private static byte[][] split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<byte[]>();
        int start = -1;
        for (int i = 0; i + boundary.length <= body.length; i++) {
            boolean match = true;
            for (int j = 0; j < boundary.length && match; j++) {
                match = body[i + j] == boundary[j];
            }
            if (match) {
                if (start >= 0) {
                    parts.add(Arrays.copyOfRange(body, start, i));
                }
                start = i + boundary.length + 2;
                i += boundary.length - 1;
            }
        }
        return parts.toArray(new byte[0][]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        reply(ex, code, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
