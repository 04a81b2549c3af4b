// Stand-in for the company's seal server (the app's MyApplication.BASEURL): a small HTTP server on
// loopback answering the app's form posts with JSON in the shapes its beans parse, from an
// in-memory store seeded from seed.json beside this file.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SealServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private final HttpServer http;
    private final HttpsTunnel https;
    private final JsonObject store;
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Endpoints answered without a token, with one (user is the logged-in user), and other hosts' paths. */
    final Map<String, Endpoint> open = new HashMap<>(), secured = new HashMap<>(), hosts = new HashMap<>();

    /** One endpoint: the posted form (the raw body also under "@body") and the token's user to the answer. */
    interface Endpoint {
        JsonObject answer(Map<String, String> p, JsonObject user);
    }

    private SealServer(JsonObject store) throws IOException {
        this.store = store;
        new PeopleApi(this);
        new OrderApi(this);
        new SealUseApi(this);
        new DeviceApi(this);
        new AccountApi(this);
        new RecordsApi(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        https = new HttpsTunnel(this::handle);
    }

    /** Starts a server on a free loopback port with a fresh store from seed.json. */
    public static SealServer start() throws IOException {
        try (InputStream in = SealServer.class.getResourceAsStream("/server/seed.json")) {
            return new SealServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** The address the app is pointed at through its "domain" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    /** The port that the JVM's HTTP proxy setting names, so that other hosts' http:// paths reach hosts. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The port that the JVM's https proxy setting names, so that the .example hosts' https:// paths reach hosts. */
    public int httpsProxyPort() {
        return https.port();
    }

    /** The key store file whose certificate the .example hosts' https:// side shows, for the JVM's trust store setting. */
    public static java.io.File trustStore() throws IOException {
        return HttpsTunnel.keyStoreFile();
    }

    public static String trustStorePassword() {
        return HttpsTunnel.PASSWORD;
    }

    public JsonObject store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        https.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange instanceof HttpsExchange ? exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")
                : exchange.getRequestURI().getHost();
        boolean proxied = host != null && !host.matches("localhost|127\\..*|\\[::1]");
        if (!proxied && exchange.getRequestURI().getPath().startsWith("/api/files/")) {
            serveFile(exchange);
            return;
        }
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            reply = proxied ? other(host + path, exchange.getRequestURI().getRawQuery(), form(exchange))
                    : answer(path.substring("/api".length()).replace("/", ""), form(exchange));
        } catch (RuntimeException e) {
            reply = fail(1, "服务器错误: " + e.getMessage());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The pictures that the seed data names, from files/ beside this class, or uploaded ones from the store's "uploads"; 404 for others. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/files/".length());
        JsonElement upload = store.has("uploads") ? store.getAsJsonObject("uploads").get(name) : null;
        try (InputStream in = upload != null ? new java.io.ByteArrayInputStream(Base64.getDecoder().decode(upload.getAsString()))
                : SealServer.class.getResourceAsStream("/server/files/" + name.replace("/", ""))) {
            byte[] body = in == null ? new byte[0] : readAll(in);
            exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A request through the proxy to another host: by host and path, or by host, path and the query's first part ("/?X.cgi"). */
    private JsonObject other(String hostPath, String query, Map<String, String> p) {
        Endpoint e = query == null ? null : hosts.get(hostPath + "?" + query.split("&")[0]);
        if (e == null) e = hosts.get(hostPath);
        return e == null ? fail(404, "未知地址: " + hostPath) : e.answer(p, null);
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        if (open.containsKey(endpoint)) return open.get(endpoint).answer(p, null);
        switch (endpoint) {
            case "login":
                return login(p);
            case "query_Appfile":
                return appFile(p);
            case "information":
                return information(p);
            case "downloaddsc":
                JsonObject update = ok("成功");
                update.add("result", absolute(store.getAsJsonObject("version").deepCopy()));
                return update;
        }
        JsonObject user = sessions.get(String.valueOf(p.get("token")));
        if (user == null) return fail(401, "登录已失效，请重新登录");
        if (secured.containsKey(endpoint)) return secured.get(endpoint).answer(p, user);
        switch (endpoint) {
            case "get_macwt":
                JsonObject sign = ok("成功");
                sign.addProperty("strUsermtsign", str(user, "strUsermtsign"));
                sign.addProperty("strUsertoken", str(user, "strUsertoken"));
                return sign;
            case "clear_macwt":
                user.addProperty("1".equals(p.get("flag")) ? "strCompanymtsign" : "strUsermtsign", "");
                return ok("清除成功");
            case "querymsg":
                return messages(user, null, p.get("strLastid"));
            case "select_msg":
                return messages(user, p.get("type"), p.get("strLastid"));
        }
        return fail(404, "未知接口: " + endpoint);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = userByLoginname(p.get("strName"));
        if (user == null || !passwordMatches(user, p.get("strPasswd"))) {
            return fail(2, "用户名或密码错误");
        }
        JsonObject reply = ok("登录成功");
        reply.addProperty("token", newSession(user));
        reply.add("userinfo", userinfo(user));
        return reply;
    }

    String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /**
     * The app sends md5(md5(password) + rand) + md5(password) + rand, rand being 8 characters; a
     * password set through the app is kept as the middle part it sent ("passwordMd5").
     */
    static boolean passwordMatches(JsonObject user, String sent) {
        if (!user.has("password") && !user.has("passwordMd5") || sent == null || sent.length() != 72) return false;
        String inner = user.has("passwordMd5") ? str(user, "passwordMd5") : md5(md5(str(user, "password")));
        String rand = sent.substring(64);
        return sent.equals(md5(inner + rand) + inner + rand);
    }

    JsonObject userinfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("passwordMd5");
        info.remove("loginname");
        JsonObject company = companyOf(user);
        for (String key : new String[]{"strCompanyid", "strCompanyname", "strCompanycode", "strLocation", "strAddress"}) {
            info.add(key, company.get(key));
        }
        for (JsonElement d : store.getAsJsonArray("departments")) {
            if (str(d.getAsJsonObject(), "strDepartmentid").equals(str(user, "strDepartmentid"))) {
                info.add("strDepartmentname", d.getAsJsonObject().get("strDepartmentname"));
            }
        }
        info.addProperty("hiddenPay", "0");
        return info;
    }

    /** The user's company: the store's company, or one registered since ("companies"). */
    JsonObject companyOf(JsonObject user) {
        for (JsonElement c : store.getAsJsonArray("companies")) {
            if (str(c.getAsJsonObject(), "strCompanyid").equals(str(user, "strCompanyid"))) return c.getAsJsonObject();
        }
        return store.getAsJsonObject("company");
    }

    private JsonObject appFile(Map<String, String> p) {
        JsonObject files = store.getAsJsonObject("files").getAsJsonObject(String.valueOf(p.get("fileaddress")));
        if (files == null) return fail(3, "文件位置错误");
        JsonObject fileinfo = absolute(files.deepCopy()).getAsJsonObject();
        JsonObject reply = ok("成功");
        reply.add("fileinfo", fileinfo);
        return reply;
    }

    /**
     * News (of one category where nType names one: 0 产品动态, 1 干货分享, 2 企业新闻; all for another, as a
     * news push's "4"), newest first, a page of pageSize after the item lastId ("-1" for the first page).
     */
    private JsonObject information(Map<String, String> p) {
        JsonArray all = store.getAsJsonArray("news"), page = new JsonArray();
        int size = p.get("pageSize") == null ? 10 : Integer.parseInt(p.get("pageSize"));
        boolean after = "-1".equals(p.get("lastId")) || p.get("lastId") == null;
        for (JsonElement e : all) {
            boolean ofType = !Arrays.asList("0", "1", "2").contains(p.get("nType")) || p.get("nType").equals(str(e.getAsJsonObject(), "nType"));
            if (after && ofType && page.size() < size) page.add(absolute(e.deepCopy()));
            if (str(e.getAsJsonObject(), "dataId").equals(p.get("lastId"))) after = true;
        }
        JsonObject reply = ok("成功");
        reply.addProperty("record_count", all.size());
        reply.add("data", page);
        return reply;
    }

    /** The user's messages (of one type where given), newest first, ten after strLastid. */
    private JsonObject messages(JsonObject user, String type, String lastId) {
        JsonArray page = new JsonArray();
        long last = lastId == null || "-1".equals(lastId) ? Long.MAX_VALUE : Long.parseLong(lastId);
        for (JsonElement e : store.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "userid").equals(str(user, "strUserid")) || (type != null && !type.equals(str(m, "type")))) continue;
            if (Long.parseLong(str(m, "strMsgid")) < last && page.size() < 10) page.add(m.deepCopy());
        }
        JsonObject reply = ok("成功");
        reply.add("result", page);
        return reply;
    }

    JsonObject userByLoginname(String name) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "loginname").equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Paths of the seed data ("/files/...") become addresses on this server. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(absolute(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) {
            return GSON.toJsonTree(baseUrl() + e.getAsString());
        }
        return e;
    }

    static JsonObject ok(String info) {
        return fail(0, info);
    }

    static JsonObject fail(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("rspcode", code);
        o.addProperty("rspinfo", info);
        return o;
    }

    /** An answer of the chain platform and the seal service. */
    static JsonObject chainOk(String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    /** A refusal of the chain platform and the seal service. */
    static JsonObject chainFail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** The user whose personal or company chain token this is, or null. */
    JsonObject tokenOwner(String token) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (token != null && !token.isEmpty() && (token.equals(str(u, "strUsertoken")) || token.equals(str(u, "strCompanymtoken")))) return u;
        }
        return null;
    }

    /** The store's array under key, made empty where the store has none. */
    JsonArray array(String key) {
        if (!store.has(key)) store.add(key, new JsonArray());
        return store.getAsJsonArray(key);
    }

    /** The item of the store's array key whose field is value, or null. */
    JsonObject find(String key, String field, String value) {
        return find(array(key), field, value);
    }

    /** The item of items whose field is value, or null. */
    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the largest numeric key among the items of each array. */
    static long nextId(String key, JsonArray... arrays) {
        long max = 0;
        for (JsonArray items : arrays) {
            for (JsonElement e : items) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The form's fields; of a multipart form, file fields as their bytes in Base64. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = readAll(in);
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        params.put("@body", body);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                params.put(name.group(1), part.substring(0, split).contains("filename=")
                        ? Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
            }
            return params;
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
