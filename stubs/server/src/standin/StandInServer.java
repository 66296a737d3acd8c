// Part of the stand-in server that replaces the app's unreachable backend: HTTP, the 3DES wire format and file storage.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HTTP server for every host the app calls:
 * <ul>
 * <li>/api/v1, /api/v2, /api/v8 (api host) and /account, /league (league host): POST
 * {"DATA": Base64(3DES(json))}; replies {"data": ...} or {"DATA": ...} encrypted with the same key;</li>
 * <li>/place/v2/search (place search): plain JSON;</li>
 * <li>any other path: file storage, PUT stores the body, GET answers it.</li>
 * </ul>
 */
public final class StandInServer {

    /** DES.keyString and DES.vec of the app: the key and IV while no one is signed in. */
    static final String LOGGED_OUT_KEY = "REPLACE_WITH_24_BYTE_KEY";
    static final String LOGGED_OUT_IV = "YOUR_IV8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Backend backend;
    private volatile boolean unreachable;

    private StandInServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Map<String, Object> seed = Json.parseObject(read(System.getProperty("standin.seed", "stubs/server/seed.json")));
        Object places = Json.parse(read(System.getProperty("standin.places", "stubs/server/places.json")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            backend = new Backend(seed, places instanceof List ? castList(places) : new ArrayList<Object>(), base,
                    new Backend.Files() {
                        @Override
                        public void put(String path, byte[] bytes) {
                            files.put(path, bytes);
                        }
                    });
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks (nothing in the app calls these) ----

    /** The SMS code last made for the phone (the server logs it instead of sending it), or null. */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /** The payment service's notice that the order is paid: the only way an order becomes paid. False if it was not unpaid. */
    public boolean paymentNotice(String orderNumber) {
        return backend.paymentNotice(orderNumber);
    }

    /** A stream starts (on) or stops being pushed to this push URL; no stream exists otherwise. */
    public void streamPushed(String pushUrl, boolean on) {
        backend.streamPushed(pushUrl, on);
    }

    /** While on, the server is as if the network were down: every request fails (HTTP 503, no reply). */
    public void unreachable(boolean on) {
        unreachable = on;
    }

    /** The feedback texts received so far. */
    public List<String> feedback() {
        return backend.feedback();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        String a = "http://127.0.0.1:" + s.port();
        System.out.println("Stand-in server listening on " + a);
        System.out.println("Point the app at it with these Java system properties:");
        System.out.println("  -Dlive.api.host=" + a);
        System.out.println("  -Dlive.league.host=" + a);
        System.out.println("  -Dlive.place.host=" + a);
        System.out.println("  -Dlive.upload.host=" + a);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (unreachable) {
                send(ex, 503, "text/plain; charset=utf-8", new byte[0]);
            } else if (path.startsWith("/api/") || path.startsWith("/account/") || path.startsWith("/league/")) {
                app(ex, path);
            } else if (path.equals("/place/v2/search")) {
                place(ex);
            } else {
                storage(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- the app's encrypted endpoints ----

    private static Cipher cipher(int mode, String key) throws Exception {
        String iv = LOGGED_OUT_KEY.equals(key) ? LOGGED_OUT_IV : key.substring(0, 8);
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encrypt(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String key, String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static boolean usableKey(String key) {
        return key != null && key.getBytes(StandardCharsets.UTF_8).length == 24;
    }

    /**
     * The header "token" names the key: DES.keyString while signed out, else the session token
     * (the key is its bytes, the IV its first 8 characters). Bodies that the header's key cannot
     * open (or that come without the header) are tried with the signed-out key and every token
     * the server issued.
     */
    private void app(HttpExchange ex, String path) throws IOException {
        boolean league = !path.startsWith("/api/");
        String header = ex.getRequestHeaders().getFirst("token");
        String key = usableKey(header) ? header : LOGGED_OUT_KEY;
        Map<String, Object> reply;
        int status = 200;
        try {
            Map<String, Object> outer = Json.parseObject(new String(body(ex), StandardCharsets.UTF_8));
            Object data = outer.get("DATA");
            if (!(data instanceof String) || ((String) data).isEmpty()) {
                throw new Backend.Fail("400", "请求缺少DATA");
            }
            Map<String, Object> request = null;
            List<String> keys = new ArrayList<>();
            keys.add(key);
            keys.add(LOGGED_OUT_KEY);
            keys.addAll(backend.tokens());
            for (String k : keys) {
                request = open(k, (String) data);
                if (request != null) {
                    key = k;
                    break;
                }
            }
            if (request == null) {
                throw new Backend.Fail("400", "请求数据无法解密");
            }
            reply = backend.handle(path, request, LOGGED_OUT_KEY.equals(key) ? null : key);
        } catch (Backend.Fail f) {
            reply = failure(f.code, f.getMessage());
            if ("404".equals(f.code) && f.getMessage().startsWith("接口不存在")) {
                status = 404;
            }
        } catch (IllegalArgumentException e) {
            reply = failure("400", "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = failure("500", "服务器内部错误");
        }
        String text = Json.write(reply);
        String enc;
        try {
            enc = encrypt(key, text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put(league ? "DATA" : "data", enc);
        send(ex, status, "application/json; charset=utf-8", Json.write(outer).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> open(String key, String data) {
        if (!usableKey(key)) {
            return null;
        }
        try {
            return Json.parseObject(decrypt(key, data));
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> failure(String code, String message) {
        return Json.obj("code", code, "message", message, "err", message);
    }

    // ---- place search (plain JSON) ----

    private void place(HttpExchange ex) throws IOException {
        body(ex);
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        Map<String, Object> answer = backend.placeSearch(q.getOrDefault("q", ""), q.getOrDefault("region", ""));
        send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- file storage ----

    private static String type(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".gif")) {
            return "image/gif";
        } else if (p.endsWith(".webp")) {
            return "image/webp";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        } else if (p.endsWith(".json")) {
            return "application/json";
        } else if (p.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** PUT /bucket/objectKey stores the body; GET (or HEAD) answers it, or 404. */
    private void storage(HttpExchange ex, String path) throws IOException {
        String key = path.startsWith("/") ? path.substring(1) : path;
        String method = ex.getRequestMethod();
        if ("PUT".equals(method) && key.contains("/")) {
            byte[] bytes = body(ex);
            files.put(key, bytes);
            try {
                StringBuilder etag = new StringBuilder("\"");
                for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                    etag.append(String.format("%02X", b));
                }
                ex.getResponseHeaders().set("ETag", etag.append('"').toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] bytes = files.get(key);
            if (bytes == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type(key), bytes);
            }
        } else {
            body(ex);
            send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }
}
