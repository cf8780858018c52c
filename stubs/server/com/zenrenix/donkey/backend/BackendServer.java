// Stand-in for the app's backend (sign-in and upload service): a small local HTTP server used by tests and the start command.
package com.zenrenix.donkey.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String DATA_FILE = "stubs/server/backend.json";
    /** Files the stand-in ships (the accounts' head images), served under /files/ with the uploads. */
    static final String SHIPPED_FILES = "stubs/server/files";
    static final int SMALL_SIZE = 120;
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /** A token older than this answers -1 on /token/verify. */
    public volatile long refreshAfterMillis;
    /** The latest app version (from the data file; a run may change it, e.g. make it forced). */
    public final JSONObject version;
    /** The attrs of the last request to each API path, for runs and tests to look at. */
    public final Map<String, JSONObject> lastAttrs = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path fileDir;
    private final JSONArray accounts;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();

    record Token(String value, String boId, long issuedAt) {}

    private BackendServer(int port) throws IOException {
        JSONObject cfg = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        accounts = cfg.getJSONArray("accounts");
        version = cfg.getJSONObject("version");
        refreshAfterMillis = cfg.getLongValue("refreshAfterSeconds") * 1000L;
        fileDir = Files.createTempDirectory("donkey-backend-files");
        try (var shipped = Files.list(Paths.get(SHIPPED_FILES))) {
            for (Path f : (Iterable<Path>) shipped::iterator) Files.copy(f, fileDir.resolve(f.getFileName()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException("backend stand-in failed to start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Whether the token is still live here (not deleted, not replaced by an update). */
    public boolean knowsToken(String token) {
        return tokens.containsKey(token);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var files = Files.list(fileDir)) {
            files.forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
        fileDir.toFile().delete();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()), "small".equals(query(ex).get("size")));
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            switch (path) {
                case "/upload/imageUpload" -> imageUpload(ex, body);
                case "/upload/batchImageUpload" -> batchImageUpload(ex, body);
                default -> api(ex, path, attrsOf(body));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, JSONObject attrs) throws IOException {
        JSONObject data = new JSONObject(true), outAttrs = new JSONObject(true);
        int code = 0;
        String error = null;
        lastAttrs.put(path, attrs);
        switch (path) {
            case "/app/domain" -> data.put("domain", baseUrl());
            case "/user/loginByPwd" -> {
                String name, pwd;
                try {
                    name = new String(Base64.getDecoder().decode(attrs.getString("loginName")), StandardCharsets.UTF_8);
                    pwd = new String(Base64.getDecoder().decode(attrs.getString("loginPwd")), StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    reply(ex, 1, "参数错误", data, outAttrs);
                    return;
                }
                JSONObject acc = findAccount(name);
                if (acc == null || !pwd.equals(acc.getString("password"))) {
                    code = 1;
                    error = "账号或密码错误";
                } else {
                    Token t = issue(acc.getString("boId"));
                    data.put("boId", acc.getString("boId"));
                    data.put("userName", acc.getString("userName"));
                    data.put("token", t.value());
                    data.put("headImg", baseUrl() + "/files/" + acc.getString("headImg"));
                    ex.getResponseHeaders().add("Set-Cookie", "ticketCookie=" + t.value() + "; Path=/");
                }
            }
            case "/token/verify" -> {
                String userId = attrs.getString("userId"), ts = attrs.getString("timestamp"), sign = attrs.getString("sign");
                Token match = null;
                for (Token t : tokens.values()) {
                    if (t.boId().equals(userId) && md5Hex((t.value() + ts + userId + SIGN_SALT)
                            .getBytes(StandardCharsets.UTF_8)).equals(sign)) {
                        match = t;
                    }
                }
                if (match == null) {
                    code = -2;
                    error = "登录已失效";
                } else if (System.currentTimeMillis() - match.issuedAt() >= refreshAfterMillis) {
                    code = -1;
                }
            }
            case "/token/update" -> {
                String cookie = ticketCookie(ex);
                Token old = cookie == null ? null : tokens.remove(cookie);
                if (old == null) {
                    code = -2;
                    error = "登录已失效";
                } else {
                    outAttrs.put("TOKENID", issue(old.boId()).value());
                }
            }
            case "/token/delete" -> {
                String cookie = ticketCookie(ex);
                if (cookie == null || tokens.remove(cookie) == null) {
                    code = -2;
                    error = "登录已失效";
                }
            }
            case "/app/newVersion" -> {
                if (compareVersions(attrs.getString("versionId"), version.getString("versionId")) < 0) {
                    outAttrs.put("appUrl", baseUrl() + version.getString("appUrl"));
                    outAttrs.put("force", version.getBooleanValue("force"));
                    outAttrs.put("versionId", version.getString("versionId"));
                    outAttrs.put("desc", version.getString("desc"));
                } else {
                    code = 1;
                    error = "已是最新版本";
                }
            }
            default -> {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        reply(ex, code, error, data, outAttrs);
    }

    private void imageUpload(HttpExchange ex, byte[] body) throws IOException {
        if (!tokens.containsKey(String.valueOf(query(ex).get("tokenId")))) {
            reply(ex, 1, "登录已失效", new JSONObject(), null);
            return;
        }
        Part file = null;
        for (Part p : multipart(ex, body)) {
            if ("file1".equals(p.name)) { file = p; break; }
        }
        if (file == null) {
            reply(ex, 1, "没有上传文件", new JSONObject(), null);
            return;
        }
        String name = store(file);
        String url = baseUrl() + "/files/" + name;
        JSONObject attrs = new JSONObject(true);
        attrs.put("smallIcon", url + "?size=small");
        attrs.put("fileSize", String.valueOf(file.bytes.length));
        attrs.put("uploadType", "image");
        JSONObject data = new JSONObject(true);
        data.put("fileUrl", url);
        data.put("key", name);
        data.put("hash", md5Hex(file.bytes));
        data.put("uploadType", "image");
        data.put("attrs", attrs);
        reply(ex, 0, null, data, null);
    }

    private void batchImageUpload(HttpExchange ex, byte[] body) throws IOException {
        JSONObject out = new JSONObject(true);
        if (!tokens.containsKey(String.valueOf(query(ex).get("tokenId")))) {
            out.put("r", 1);
            out.put("msg", "登录已失效");
            sendJson(ex, out);
            return;
        }
        JSONArray list = new JSONArray();
        for (Part p : multipart(ex, body)) {
            if (p.name == null || !p.name.startsWith("file")) continue;
            String name = store(p);
            JSONObject item = new JSONObject(true);
            item.put("filePath", baseUrl() + "/files/" + name);
            item.put("smallIcon", baseUrl() + "/files/" + name + "?size=small");
            item.put("fileName", name);
            list.add(item);
        }
        if (list.isEmpty()) {
            out.put("r", 1);
            out.put("msg", "没有上传文件");
        } else {
            out.put("r", 0);
            out.put("d", new JSONObject().fluentPut("attrs", new JSONObject().fluentPut("filelist", list)));
        }
        sendJson(ex, out);
    }

    private void serveFile(HttpExchange ex, String name, boolean small) throws IOException {
        Path p = fileDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !p.getParent().equals(fileDir) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(p);
        byte[] bytes = Files.readAllBytes(p);
        BufferedImage image = small ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        if (image != null && Math.max(image.getWidth(), image.getHeight()) > SMALL_SIZE) {
            // The small preview: the image scaled to SMALL_SIZE px on its longer side (a smaller one is served as it is).
            double k = (double) SMALL_SIZE / Math.max(image.getWidth(), image.getHeight());
            int w = Math.max(1, (int) Math.round(image.getWidth() * k)), h = Math.max(1, (int) Math.round(image.getHeight() * k));
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, Color.WHITE, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", out);
            bytes = out.toByteArray();
            type = "image/png";
        }
        send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    // --- helpers ---

    private Token issue(String boId) {
        Token t = new Token(UUID.randomUUID().toString().replace("-", ""), boId, System.currentTimeMillis());
        tokens.put(t.value(), t);
        return t;
    }

    private JSONObject findAccount(String loginName) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString("loginName").equals(loginName)) return accounts.getJSONObject(i);
        }
        return null;
    }

    private String store(Part p) throws IOException {
        String ext = "";
        int dot = p.filename == null ? -1 : p.filename.lastIndexOf('.');
        if (dot >= 0 && p.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,10}")) ext = p.filename.substring(dot);
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(fileDir.resolve(name), p.bytes);
        return name;
    }

    private static JSONObject attrsOf(byte[] body) {
        try {
            JSONObject attrs = JSON.parseObject(new String(body, StandardCharsets.UTF_8))
                    .getJSONObject("d").getJSONObject("attrs");
            return attrs == null ? new JSONObject() : attrs;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static String ticketCookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("ticketCookie") && !kv[1].isEmpty()) return kv[1];
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                    p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = versionPart(x, i) - versionPart(y, i);
            if (d != 0) return d < 0 ? -1 : 1;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Part {
        String name, filename;
        byte[] bytes;
    }

    /** Splits a multipart/form-data body into its parts (headers, name, filename and bytes). */
    static List<Part> multipart(HttpExchange ex, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int bi = type == null ? -1 : type.toLowerCase().indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerParam(headers, "name");
            p.filename = headerParam(headers, "filename");
            p.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static String headerParam(String headers, String key) {
        var m = java.util.regex.Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int code, String error, JSONObject data, JSONObject attrs) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        if (error != null) out.put("exception", error);
        out.put("data", data == null ? new JSONObject() : data);
        if (attrs != null) out.put("attrs", attrs);
        sendJson(ex, out);
    }

    private static void sendJson(HttpExchange ex, JSONObject out) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
