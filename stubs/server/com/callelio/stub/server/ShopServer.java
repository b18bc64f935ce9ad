// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// Plain HTTP and HTTPS on 127.0.0.1 (JDK com.sun.net.httpserver), the API over HTTPS only; routes every URL form
// the app uses to the endpoints the area classes register, and serves uploaded files and pages.
package com.callelio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts HTTP + HTTPS on 127.0.0.1, routes /weshop/index.php in every URL form, serves uploads and pages. */
public final class ShopServer {
    static final Object LOCK = new Object(); // every route runs under it, so the areas' plain maps need no locking
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger FILE_SEQ = new AtomicInteger();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static volatile int httpPort = 80;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;

    private ShopServer(HttpServer http, HttpsServer https, ExecutorService pool) {
        this.http = http;
        this.https = https;
        this.pool = pool;
    }

    /** Starts both servers (https only when keyStorePath is given) with fresh state from the data files. */
    public static ShopServer start(int httpPort, int httpsPort, String keyStorePath, char[] password) throws Exception {
        System.setProperty("java.awt.headless", "true"); // pictures are drawn with java.awt images only
        synchronized (LOCK) {
            ShopServer.httpPort = httpPort;
            FILES.clear();
            Accounts.reset();
            Areas.registerAll();
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        String bind = System.getProperty("shop.server.bind", "127.0.0.1"); // a loopback address
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        http.createContext("/", ex -> serve(ex, "http"));
        http.setExecutor(pool);
        HttpsServer https = null;
        if (keyStorePath != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStorePath)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> serve(ex, "https"));
            https.setExecutor(pool);
        }
        http.start();
        if (https != null) {
            https.start();
        }
        return new ShopServer(http, https, pool);
    }

    public void close() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    /** Registers a JSON route. key = lowercase "module/action" (g=AppInterface), or "g/module/action" for other g. */
    public static void route(String key, Route route) {
        ROUTES.put(key.toLowerCase(Locale.ROOT), route);
    }

    /** args: [httpPort [httpsPort [keystore [password]]]]; defaults 80 443, no https without a keystore. */
    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int sp = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        String ks = args.length > 2 ? args[2] : null;
        char[] pw = (args.length > 3 ? args[3] : "changeit").toCharArray();
        start(hp, sp, ks, pw);
        System.out.println("shop server: http://127.0.0.1:" + hp + "/weshop/index.php"
                + (ks != null ? ", https://127.0.0.1:" + sp + "/weshop/index.php" : " (no keystore: no https)")
                + ", data " + Data.dir().getAbsolutePath() + "; SMS codes are printed here");
        Thread.currentThread().join();
    }

    /** "http://www.shop.example[:port]": the host of URLs made without a request (shops from the data files). */
    static String defaultBase() {
        return "http://www.shop.example" + (httpPort == 80 ? "" : ":" + httpPort);
    }

    // ---- files ------------------------------------------------------------------------------------------------

    /** Keeps bytes under a new name in dir (e.g. "/data/upload/app_img/"); returns the path without /weshop. */
    static String storeFile(String dir, String ext, byte[] bytes) {
        String path = dir + System.currentTimeMillis() / 1000 + "_" + FILE_SEQ.incrementAndGet() + ext;
        FILES.put(path, bytes);
        return path;
    }

    /** Keeps bytes under a fixed path such as "/data/upload/qr/1001.png" (without /weshop). */
    static void putFile(String path, byte[] bytes) {
        FILES.put(path, bytes);
    }

    /** A PNG of one colour ("/data/upload/color/RRGGBB.png" is served this way for any colour). */
    static byte[] solidPng(int rgb, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request handling -------------------------------------------------------------------------------------

    private static void serve(HttpExchange ex, String scheme) {
        try {
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = hostHeader == null ? "127.0.0.1" : hostHeader.replaceFirst(":\\d+$", "");
            String base = "http://" + host + (httpPort == 80 ? "" : ":" + httpPort);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/");
            if (path.regionMatches(true, 0, "/weshop/", 0, 8) || path.equalsIgnoreCase("/weshop")) {
                path = path.substring(7);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.toLowerCase(Locale.ROOT).startsWith("/index.php")) {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, List<Upload>> files = new LinkedHashMap<>();
                parseUrlencoded(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params, files, base);
                } else if (body.length > 0) {
                    parseUrlencoded(new String(body, StandardCharsets.ISO_8859_1), params);
                }
                String key = routeKey(path.substring("/index.php".length()), params);
                Route route = ROUTES.get(key);
                Object reply;
                if (route == null) {
                    reply = Reply.fail("0", "没有这个接口: " + key);
                } else if (scheme.equals("http") && key.indexOf('/') == key.lastIndexOf('/')) {
                    // the API (a key with no group) takes tokens and passwords: HTTPS only; pages take both
                    reply = Reply.fail("0", "请使用 HTTPS");
                } else {
                    Req req = new Req(scheme, host, params, files, base,
                            ex.getRemoteAddress().getAddress().getHostAddress() + " "
                                    + ex.getRequestHeaders().getFirst("User-Agent"));
                    try {
                        synchronized (LOCK) {
                            reply = route.handle(req);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = Reply.fail("0", "服务器错误 " + e);
                    }
                }
                if (reply instanceof String) {
                    send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
                } else if (reply instanceof byte[]) {
                    send(ex, 200, "application/octet-stream", (byte[]) reply);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            // static files: with or without /weshop, a trailing slash ignored
            String file = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
            byte[] bytes = FILES.get(file);
            if (bytes == null && file.matches("/data/upload/color/[0-9a-fA-F]{6}\\.png")) {
                bytes = solidPng(Integer.parseInt(file.substring(19, 25), 16), 200, 200);
            }
            if (bytes == null) {
                send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(file), bytes);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json; charset=utf-8",
                        GSON.toJson(Reply.fail("0", "服务器错误 " + e)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /** "/AppInterface/Shop/login" (PATH_INFO) or s=… or g/m/a → "shop/login"; extra "/k/v" pairs become params. */
    static String routeKey(String pathInfo, Map<String, String> params) {
        String spec = pathInfo;
        if (spec.replace("/", "").isEmpty()) {
            spec = params.get("s");
        }
        String g, m, a;
        if (spec != null && !spec.replace("/", "").isEmpty()) {
            List<String> seg = new ArrayList<>();
            for (String s : spec.split("/")) {
                if (!s.isEmpty()) {
                    seg.add(s);
                }
            }
            g = seg.size() > 0 ? seg.get(0) : "";
            m = seg.size() > 1 ? seg.get(1) : "";
            a = seg.size() > 2 ? seg.get(2) : "";
            for (int i = 3; i + 1 < seg.size(); i += 2) {
                params.putIfAbsent(seg.get(i), seg.get(i + 1));
            }
        } else {
            g = params.getOrDefault("g", "");
            m = params.getOrDefault("m", "");
            a = params.getOrDefault("a", "");
        }
        String key = (m + "/" + a).toLowerCase(Locale.ROOT);
        return g.isEmpty() || g.equalsIgnoreCase("AppInterface") ? key : g.toLowerCase(Locale.ROOT) + "/" + key;
    }

    private static void parseUrlencoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    /** Percent-decoding to UTF-8; raw (unencoded) UTF-8 bytes, read as ISO-8859-1 chars, come through as well. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
            Map<String, List<Upload>> files, String base) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                String ctype = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        if (content.length > 0 || !filename.isEmpty()) {
                            files.computeIfAbsent(name, k -> new ArrayList<>())
                                    .add(new Upload(name, filename, ctype, content, base));
                        }
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=(\"([^\"]*)\"|([^;\\r\\n]*))").matcher(headers);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3).trim();
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
