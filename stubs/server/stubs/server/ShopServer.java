// A stand-in for the app's shop server: the HTTP side. It answers every host the app names through
// the JVM's proxy settings (useAsProxy), tunnels CONNECT shop.example:443 into TLS with a test
// certificate, serves generated placeholder images and uploaded files, the html5 pages, and
// routes the api calls to CatalogApi and UserApi. State lives in memory (ShopData).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {

    /** Test certificate for shop.example (SAN dns:shop.example), made with the JDK's keytool. */
    public static final String KEYSTORE = "stubs/server/shop-example.p12";
    public static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: form and query parameters (names matched without case) and path segments. */
    public static class Req {
        /** The path segments after the route, e.g. {uid, page}; inner empty segments are kept. */
        public String[] rest;
        public final Map<String, String> params = new HashMap<>();
        public String contentType = "";
        public byte[] body;
        public String remote = "";

        /** The value, or "" when absent, sent as a bare name, or "null". */
        public String p(String name) {
            String v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.equals("null") ? "" : v;
        }

        public int i(String name, int def) {
            return toInt(p(name), def);
        }

        public String seg(int i) {
            return i < rest.length ? rest[i] : "";
        }

        public int segInt(int i, int def) {
            return toInt(seg(i), def);
        }
    }

    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A JSON object with the keys in the given order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** {code, msg} plus the given keys. */
    public static Map<String, Object> answer(int code, String msg, Object... kv) {
        Map<String, Object> m = obj("code", code, "msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> overrides = new java.util.concurrent.ConcurrentHashMap<>();
    private ShopData data;
    private SmsGateway sms;
    private HttpServer http;
    private ServerSocket tunnel;
    private ExecutorService pool;
    private SSLContext serverTls;

    public ShopServer() {
        reset();
        new CatalogApi(this).register();
        new UserApi(this).register();
    }

    void route(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** For tests: answers this route (e.g. "api/Order/Submit") with h instead, until reset(). A handler that throws answers 500. */
    public void override(String path, Handler h) {
        overrides.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** The current state; handlers take it per request, so reset() takes effect at once. */
    public ShopData data() {
        return data;
    }

    public SmsGateway sms() {
        return sms;
    }

    // ---- for tests: what earlier requests changed ----

    public ShopData.User user(int uid) {
        return data.user(uid);
    }

    /** The last SMS code the stand-in "sent" to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return sms.lastCode(mobile);
    }

    /** The user's orders in that state (0 = all). */
    public List<ShopData.Order> orders(int uid, int state) {
        List<ShopData.Order> list = new ArrayList<>();
        for (ShopData.Order o : data.orders) {
            if (o.uid == uid && (state == 0 || o.orderstate == state)) {
                list.add(o);
            }
        }
        return list;
    }

    public List<ShopData.Review> reviews(int pid) {
        return data.productReviews(pid);
    }

    public List<ShopData.Feedback> feedback() {
        return data.feedback;
    }

    /** An uploaded file by the relative path the upload answered, or null. */
    public byte[] upload(String path) {
        return data.uploads.get(path);
    }

    /** Drops every change and reloads the seed. */
    public synchronized void reset() {
        data = ShopData.load();
        sms = new SmsGateway(data.smsLog);
        overrides.clear();
    }

    /** Binds 127.0.0.1 on a free port and returns it; the TLS tunnel gets a second free port. */
    public int start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        serverTls = tls(true);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptTunnels);
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * Points the JVM's proxies at this server, so every host the app names reaches it: plain http
     * directly, https through the CONNECT tunnel, whose certificate the JVM is told to trust.
     */
    public void useAsProxy() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls(false).getSocketFactory());
    }

    /** Starts a server on the seed and makes it the JVM's proxy. */
    public static ShopServer startAsProxy() throws Exception {
        ShopServer s = new ShopServer();
        s.start();
        s.useAsProxy();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = new ShopServer();
        s.start();
        System.out.println("shop stand-in: http proxy 127.0.0.1:" + s.port() + ", https (CONNECT) proxy 127.0.0.1:" + s.tunnelPort());
    }

    private SSLContext tls(boolean server) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD);
            ctx.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            ctx.init(null, tmf.getTrustManagers(), null);
        }
        return ctx;
    }

    // ---- https: CONNECT, then TLS, then the decrypted HTTP goes to the same handlers ----

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket s = tunnel.accept();
                pool.execute(() -> tunnel(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            String[] line = head.split("\r\n")[0].split(" ");
            if (line.length < 2 || !line[0].equalsIgnoreCase("CONNECT")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            c.getOutputStream().flush();
            String[] hostPort = line[1].split(":");
            SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(c, hostPort[0], c.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(), port())) {
                pool.execute(() -> {
                    pipe(up, tls);
                    close(tls);
                });
                pipe(tls, up);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            b.write(c);
            String s = b.toString("ISO-8859-1");
            if (s.endsWith("\r\n\r\n")) {
                return s;
            }
        }
        return b.toString("ISO-8859-1");
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- http ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String uri = ex.getRequestURI().toString();
            if (uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8)) {
                int slash = uri.indexOf('/', uri.indexOf("//") + 2);
                uri = slash < 0 ? "/" : uri.substring(slash);
            }
            String query = "";
            int q = uri.indexOf('?');
            if (q >= 0) {
                query = uri.substring(q + 1);
                uri = uri.substring(0, q);
            }
            // leading slashes collapse; inner ones stay, so empty id segments keep their place
            String path = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8").replaceFirst("^/+", "");
            String lower = path.toLowerCase(Locale.ROOT);
            Req r = new Req();
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            r.body = readAll(ex.getRequestBody());
            parseForm(query, r.params);
            if (!r.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            if (lower.startsWith("upload/")) {
                serveFile(ex, path);
                return;
            }
            ShopData.Page page = data.pages.get(lower);
            if (page != null) {
                String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + page.title + "</title></head><body><h1>"
                        + page.title + "</h1><p>" + page.body + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] segs = path.split("/", -1);
            for (int k = segs.length; k > 0; k--) {
                String key = String.join("/", java.util.Arrays.copyOf(segs, k)).toLowerCase(Locale.ROOT);
                Handler h = overrides.getOrDefault(key, routes.get(key));
                if (h != null) {
                    r.rest = java.util.Arrays.copyOfRange(segs, k, segs.length);
                    Object result;
                    synchronized (this) {
                        result = h.handle(r);
                    }
                    json(ex, 200, result);
                    return;
                }
            }
            json(ex, 404, answer(0, "not found: /" + path));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, answer(0, String.valueOf(e)));
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // a bare name (a Java null on the app's side) counts as absent
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static void json(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- files ----

    /** An uploaded file at its path, else a placeholder PNG in a colour taken from the file name. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] file;
        synchronized (this) {
            file = data.uploads.get(path);
        }
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, file);
            return;
        }
        send(ex, 200, "image/png", placeholder(path.substring(path.lastIndexOf('/') + 1)));
    }

    public static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f)));
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The first file part of a multipart/form-data body: {file name, bytes}, or null. */
    static Object[] firstFilePart(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = r.contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn < 0) {
                continue;
            }
            String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
            int end = starts.get(k + 1) - 2;
            byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
            return new Object[]{name, bytes};
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
