/*
 * Stand-in for the company's ERP back end, used by the app's tests and its start command
 * (the real back end can't be had here). Plain JDK com.sun.net.httpserver; every answer is
 * computed from the accounts data file (erp-accounts.json) and from what the client sent.
 *
 * Ports, all on 127.0.0.1: HTTPS 443 and 9443 (key pair from erp-stub.p12), HTTP 80 and 9555
 * (9555 is also the http proxy port, so it gets plain-http requests in absolute form).
 * Files are read from the directory named by system property "erp.stub.dir" (default "stubs").
 */
package stubs.erp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErpStandIn {
    private static final int HTTPS_PORT = 443, HTTPS_ALT_PORT = 9443, HTTP_PORT = 80, HTTP_PROXY_PORT = 9555;
    private static final int OK = 700, NOT_SIGNED_IN = 401, BAD_REQUEST = 400;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A browser/app session (the erp_session cookie); account is null after a failed login. */
    private static final class Session {
        final JSONObject account;
        volatile String apiToken;
        Session(JSONObject account) { this.account = account; this.apiToken = account == null ? null : newId(); }
    }

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    private static final Map<String, JSONObject> accountsByName = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> accountsById = new ConcurrentHashMap<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> loginTokens = new ConcurrentHashMap<>();
    private static final Set<String> deviceSignIns = ConcurrentHashMap.newKeySet(); // userID + '\n' + device
    private static final Map<String, String> qrSignIns = new ConcurrentHashMap<>(); // QR code -> user name

    private ErpStandIn() {}

    /** Starts all four listeners; a second call does nothing. Throws if a port is taken. */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        Path dir = Path.of(System.getProperty("erp.stub.dir", "stubs"));
        try {
            loadAccounts(dir.resolve("erp-accounts.json"));
            SSLContext ssl = sslContext(dir.resolve("erp-stub.p12"));
            pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "erp-stand-in");
                t.setDaemon(true);
                return t;
            });
            for (int port : new int[] {HTTPS_PORT, HTTPS_ALT_PORT}) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                listen(s);
            }
            for (int port : new int[] {HTTP_PORT, HTTP_PROXY_PORT}) {
                listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException("ERP stand-in failed to start: " + e, e);
        }
    }

    /** Closes all listeners, as a back end that is out of reach; start() opens them again. */
    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        pool.shutdownNow();
    }

    /** The user name that signed in the web page showing this QR code, or null. */
    public static String qrSignIn(String code) {
        return code == null ? null : qrSignIns.get(code);
    }

    private static void listen(HttpServer server) {
        server.createContext("/", ErpStandIn::handle);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private static void loadAccounts(Path file) throws IOException, JSONException {
        JSONArray list = new JSONObject(Files.readString(file, StandardCharsets.UTF_8)).getJSONArray("accounts");
        accountsByName.clear();
        accountsById.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            accountsByName.put(a.getString("userName"), a);
            accountsById.put(a.getString("accountId").toLowerCase(Locale.ROOT), a);
        }
    }

    private static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            ks.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            switch (path.toLowerCase(Locale.ROOT)) {
                case "/common/user/login" -> login(ex, p);
                case "/login/setloginsessionid" -> tokenCookie(ex, p, "RPCtoken");
                case "/icorder/getuserinfo", "/getuserinfo" -> tokenCookie(ex, p, "testapp");
                case "/common/remind/groupremind" -> reminders(ex);
                case "/common/user/getmyinfo" -> myInfo(ex);
                case "/common/user/refreshtoken" -> refreshToken(ex);
                case "/icorder/distribute/intention_recieve" -> claimCount(ex, "intentionReceive");
                case "/common/order/getinsuranceunnormalorder" -> claimCount(ex, "insuranceUnnormal");
                case "/common/order/getexpiretimeorder" -> claimCount(ex, "expireTime");
                case "/intentioncustomer/mobileorder/getmobileorderlist" -> claimCount(ex, "mobileOrder");
                case "/icorder/ccr/marketingclaimlist" -> claimCount(ex, "marketingClaim");
                case "/common/oaapi/getstamplist" -> oaList(ex, p, "stampRequests");
                case "/common/oaapi/getreportlist" -> oaList(ex, p, "reportsAwaitingReply");
                case "/holiday/holiday/myauditlist.ashx" -> leaveCount(ex, p);
                case "/log/loginlog.ashx" -> loginLog(ex, p);
                case "/get/getmsgstatus.ashx" -> msgStatus(ex, p);
                case "/common/user/setloginbyqrcode" -> qrLogin(ex, p);
                default -> {
                    if (isWebPage(ex.getRequestMethod(), path)) page(ex, path);
                    else send(ex, 404, JSON_TYPE, fail(404, "no such path: " + path).toString());
                }
            }
        } catch (Exception e) {
            send(ex, 500, JSON_TYPE, fail(500, "stand-in error: " + e).toString());
        } finally {
            ex.close();
        }
    }

    private static boolean isWebPage(String method, String path) {
        return "GET".equalsIgnoreCase(method) && (path.endsWith(".html") || path.startsWith("/newMoc/")
                || path.startsWith("/oldMoc/") || path.startsWith("/erp/"));
    }

    // ---------------------------------------------------------------- handlers

    private static void login(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject a = accountsByName.get(p.getOrDefault("userName", ""));
        boolean ok = a != null && a.getString("password").equals(p.get("pwd"));
        String sessionId = newId();
        sessions.put(sessionId, new Session(ok ? a : null));
        setCookie(ex, "erp_session", sessionId);
        if (!ok) {
            json(ex, fail(NOT_SIGNED_IN, "wrong user name or password"));
            return;
        }
        String token = newId();
        loginTokens.put(token, a);
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("TinyPhoto", a.getString("headPicture"))
                .put("TelPhone", a.getString("phone"))
                .put("FullName", a.getString("fullName"))
                .put("_id", new JSONObject().put("$id", a.getString("accountId")))
                .put("position", new JSONArray().put(new JSONObject().put("Name", a.getString("position"))))
                .put("plLevel", new JSONObject().put("$id", a.getString("levelId")))
                .put("personID", a.getLong("personID"))
                .put("Department", new JSONObject()
                        .put("ID", new JSONObject().put("$id", a.getString("departmentId"))));
        json(ex, success().put("data", data));
    }

    /** SetLoginSessionID / getUserInfo: a known login token earns a cookie for the other web sites. */
    private static void tokenCookie(HttpExchange ex, Map<String, String> p, String cookieName)
            throws IOException, JSONException {
        if (accountFor(p.get("token")) == null) {
            json(ex, fail(NOT_SIGNED_IN, "unknown token"));
            return;
        }
        setCookie(ex, cookieName, newId());
        json(ex, success());
    }

    private static void reminders(HttpExchange ex) throws IOException, JSONException {
        Session s = signedIn(ex);
        if (s == null) return;
        JSONArray out = new JSONArray();
        JSONArray list = s.account.getJSONArray("reminders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            String id = new JSONObject().put("type", r.getInt("type")).put("subType", r.getInt("subType")).toString();
            out.put(new JSONObject().put("count", r.getInt("count")).put("_id", id));
        }
        json(ex, success().put("data", out));
    }

    private static void myInfo(HttpExchange ex) throws IOException, JSONException {
        Session s = signedIn(ex);
        if (s == null) return;
        JSONArray labels = new JSONArray();
        JSONArray nos = s.account.getJSONArray("labelNo");
        for (int i = 0; i < nos.length(); i++) labels.put(new JSONObject().put("labelNo", nos.getInt(i)));
        json(ex, success().put("data", new JSONObject().put("Label", labels).put("apiToken", s.apiToken)));
    }

    private static void refreshToken(HttpExchange ex) throws IOException, JSONException {
        Session s = signedIn(ex);
        if (s == null) return;
        s.apiToken = newId();
        json(ex, success().put("data", new JSONObject().put("apiToken", s.apiToken)));
    }

    private static void claimCount(HttpExchange ex, String key) throws IOException, JSONException {
        Session s = signedIn(ex);
        if (s == null) return;
        json(ex, success().put("count", s.account.getJSONObject("claims").optInt(key, 0)));
    }

    private static void oaList(HttpExchange ex, Map<String, String> p, String key) throws IOException, JSONException {
        JSONObject a = byAccountId(ex, p);
        if (a != null) json(ex, success().put("data", a.has(key) ? a.getJSONArray(key) : new JSONArray()));
    }

    private static final String LEAVE = "leaveRequests";

    private static void leaveCount(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject a = byAccountId(ex, p);
        if (a != null) json(ex, success().put("data", a.has(LEAVE) ? a.getJSONArray(LEAVE).length() : 0));
    }

    private static void loginLog(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String user = p.get("userID"), device = p.get("device");
        if (isBlank(user) || isBlank(device)) {
            json(ex, fail(BAD_REQUEST, "userID and device are required"));
            return;
        }
        deviceSignIns.add(user + '\n' + device);
        json(ex, success());
    }

    private static void msgStatus(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        boolean known = deviceSignIns.contains(p.get("user") + "\n" + p.get("device"));
        json(ex, success().put("msgStatus", known ? "1" : "0"));
    }

    private static void qrLogin(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject a = accountFor(p.get("token"));
        String code = p.get("code");
        if (a == null || isBlank(code)) {
            json(ex, fail(a == null ? NOT_SIGNED_IN : BAD_REQUEST, a == null ? "unknown token" : "code is required"));
            return;
        }
        qrSignIns.put(code, a.getString("userName"));
        json(ex, success());
    }

    private static void page(HttpExchange ex, String path) throws IOException {
        String safe = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>ERP stand-in " + safe + "</title></head><body><h1>ERP stand-in</h1><p>Page: " + safe
                + "</p></body></html>");
    }

    // ---------------------------------------------------------------- sessions, accounts

    /** The signed-in session of this request, or null after answering the failure. */
    private static Session signedIn(HttpExchange ex) throws IOException, JSONException {
        String id = cookie(ex, "erp_session");
        Session s = id == null ? null : sessions.get(id);
        if (s == null || s.account == null) {
            json(ex, fail(NOT_SIGNED_IN, s == null ? "no session" : "not signed in"));
            return null;
        }
        return s;
    }

    /** The account named by AccountID (any letter case), or null after answering the failure. */
    private static JSONObject byAccountId(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String id = p.get("AccountID");
        JSONObject a = id == null ? null : accountsById.get(id.trim().toLowerCase(Locale.ROOT));
        if (a == null) json(ex, fail(NOT_SIGNED_IN, "unknown account: " + id));
        return a;
    }

    private static JSONObject accountFor(String token) {
        return token == null ? null : loginTokens.get(token);
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** Sets a cookie for the whole domain of the requested host: erp.corp.example -> Domain=corp.example. */
    private static void setCookie(HttpExchange ex, String name, String value) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = ex.getRequestURI().getHost();
        String domain = null;
        if (host != null && !host.startsWith("[")) {
            host = host.replaceFirst(":\\d*$", "");
            int dot = host.indexOf('.');
            if (!host.matches("[0-9.]+") && dot > 0 && host.indexOf('.', dot + 1) > 0) domain = host.substring(dot + 1);
        }
        String attributes = (domain == null ? "" : "; Domain=" + domain) + "; Path=/";
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + attributes);
    }

    // ---------------------------------------------------------------- request and reply plumbing

    /** Query-string and form-body parameters; names are looked up regardless of letter case. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("code", OK).put("message", "success");
    }

    private static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, JSON_TYPE, body.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
