/*
 * Stand-in for the app's PHP backend, which is not here. It serves every call the app
 * makes (index.php?c=..&m=.. and apps/<dir>/<name>.php) from an in-memory Store seeded
 * from stubs/server/data/*.json, and serves uploaded images back by file name.
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort),
 * so it answers proxy-form requests and ignores the host.
 */
package com.selradex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
    private HttpServer server;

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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new Backend(Store.load()).start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }

    private synchronized Object dispatch(Req r) throws Exception {
        String path = r.path;
        int at = path.indexOf("/apps");
        String key = path.endsWith("index.php") ? r.get("c") + "/" + r.get("m") : at >= 0 ? path.substring(at) : path;
        Call call = calls.get(key);
        if (call == null) return null;
        return call.handle(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = Req.read(ex);
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (!r.path.endsWith(".php") && name.contains(".")) {
                byte[] img = store.file(name);
                send(ex, 200, "image/png", img != null ? img : placeholder());
                return;
            }
            Object out = dispatch(r);
            if (out == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        "{\"code\":0,\"msg\":\"unknown call\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    JSON.toJSONString(Store.map("code", 0, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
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

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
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

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
