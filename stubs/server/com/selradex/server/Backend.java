/*
 * Stand-in for the app's PHP backend, which is not here. It serves every call the app
 * makes (index.php?c=..&m=.. and apps/<dir>/<name>.php) from an in-memory Store seeded
 * from stubs/server/data/*.json, and serves uploaded images back by file name.
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort),
 * so it answers proxy-form requests and ignores the host. It speaks plain HTTP/1.1 itself (one request a
 * connection), reading the request line as UTF-8: the app puts unencoded Chinese in some query strings.
 */
package com.selradex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
    /** One call: reads the request, returns what is sent back as JSON. */
    public interface Call {
        Object handle(Req r) throws Exception;
    }

    /** Area classes that add their calls with a static register(Backend). */
    private static final String[] AREAS = {"AccountCalls", "QuestionCalls", "ExpertCalls",
            "ArticleCalls", "ShopCalls", "CartCalls", "StartCalls"};

    private static Backend running;

    public final Store store;
    private final Map<String, Call> calls = new HashMap<>();
    private ServerSocket server;
    private ExecutorService pool;

    public Backend(Store store) {
        this.store = store;
        for (String area : AREAS) {
            try {
                Class.forName("com.selradex.server." + area).getMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that area has no calls yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    /** c/m call: index.php?c=user&m=login is on("user", "login", ..). */
    public void on(String c, String m, Call call) {
        calls.put(c + "/" + m, call);
    }

    /** apps/<path>.php call, e.g. on("/apps/yp/getyplist.php", ..). */
    public void on(String path, Call call) {
        calls.put(path, call);
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newFixedThreadPool(4);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            // already closed
        }
        if (pool != null) pool.shutdownNow();
    }

    /** Starts one stand-in for the tests of this JVM (fresh data) and points all HTTP at it. */
    public static synchronized Backend startForTests() throws IOException {
        if (running != null) running.stop();
        running = new Backend(Store.load());
        int port = running.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new Backend(Store.load()).start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join(); // the accept thread is a daemon: serve until the process is stopped
    }

    private synchronized Object dispatch(Req r) throws Exception {
        String path = r.path;
        int at = path.indexOf("/apps");
        String key = path.endsWith("index.php") ? r.get("c") + "/" + r.get("m") : at >= 0 ? path.substring(at) : path;
        Call call = calls.get(key);
        if (call == null) return null;
        return call.handle(r);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            OutputStream out = s.getOutputStream();
            Req r = Req.read(s.getInputStream());
            if (r == null) return;
            try {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1);
                if (!r.path.endsWith(".php") && name.contains(".")) {
                    byte[] img = store.file(name);
                    send(out, 200, "image/png", img != null ? img : placeholder());
                    return;
                }
                Object result = dispatch(r);
                if (result == null) {
                    send(out, 404, "application/json; charset=utf-8",
                            "{\"code\":0,\"msg\":\"unknown call\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(out, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                send(out, 500, "application/json; charset=utf-8",
                        JSON.toJSONString(Store.map("code", 0, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] placeholderPng;

    /** One plain grey 32x32 PNG for an image name the store doesn't hold. */
    static synchronized byte[] placeholder() throws IOException {
        if (placeholderPng != null) return placeholderPng;
        int w = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) 0xb0, (byte) 0xb0, (byte) 0xb0});
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[8192];
        int n = d.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return placeholderPng = png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** A request: query and form parameters together (PHP's $_REQUEST), and multipart files. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files: file name -> bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        public double dbl(String name, double dflt) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** Reads one request (proxy form or not); null when the connection closed first. */
        static Req read(InputStream raw) throws IOException {
            InputStream in = new java.io.BufferedInputStream(raw);
            String line = readLine(in);
            if (line == null || line.isEmpty()) return null;
            String[] parts = line.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int length = 0;
            String type = null;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon < 0) continue;
                String key = h.substring(0, colon).trim().toLowerCase();
                String value = h.substring(colon + 1).trim();
                if (key.equals("content-length")) length = Integer.parseInt(value);
                if (key.equals("content-type")) type = value;
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                int k = in.read(body, n, length - n);
                if (k < 0) break;
                n += k;
            }
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            Req r = new Req();
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            parseForm(q < 0 ? null : target.substring(q + 1), r.params);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                // Any other non-empty body is parsed as a form whatever its Content-Type says,
                // while PHP fills $_POST, and so $_REQUEST, only from urlencoded or multipart
                // bodies.
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        /** One CRLF-ended line, as UTF-8. */
        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                if (c != '\r') line.write(c);
            }
            return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                // Names are stored exactly as decoded, so a name with a dot or space, or one
                // ending in [], stays a single plain string key; PHP's $_REQUEST instead turns
                // dots and spaces in names into underscores and collects name[] values into an
                // array.
                into.put(decode(k), decode(v));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
                return s;
            }
        }

        static void parseMultipart(byte[] body, String boundary, Req r) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String data = part.substring(headEnd + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    // Uploaded files are keyed by their file name, so two uploads with the same
                    // file name keep only the later one; PHP's $_FILES keys uploads by the form
                    // field name instead.
                    r.files.put(filename, data.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    r.params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
