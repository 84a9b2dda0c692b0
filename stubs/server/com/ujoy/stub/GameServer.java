// Stand-in for the UJoy game back end (router, account, trade and collection services): in-memory state, for tests and the example only.
package com.ujoy.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GameServer {

    // same values as com.sylavik.games.sdk.launch.ErrorCodes
    static final int ERR_10000 = 10000;
    static final int USER_DATA_NOT_EXIST = 20001;
    static final int DATA_NOT_EXIST = 20002;
    static final int ACCOUNT_OR_PWD_ERR = 20003;
    static final int TOKEN_EXPIRE = 20004;
    static final int TOKEN_INVALID = 20005;
    static final int EMAIL_NOT_EXIST = 20008;
    static final int CAPTCHA_ERROR = 20009;
    static final int INVALID_THIRD_BIND_INFO = 20020;
    static final int INVALID_THIRD_TYPE = 20021;
    static final int REPEAT_BIND_THIRD = 20022;
    static final int HAS_BOUND_OTHER_ACCOUNT = 20023;
    static final int EMAIL_FORMAT_ERR = 20024;
    static final int PWD_TOO_SHORT = 20025;
    static final int EMAIL_HAS_REGISTERED = 20027;
    static final int ACCOUNT_NOT_BIND_EMAIL = 20028;
    static final int PASSWORD_ILLEGAL_CHARS = 20030;
    static final int GAME_ORDER_REPEAT = 30004;

    // index = login mode as SdkApi uses it: 1 guest, 2 google, 3 twitter, 4 ujoy (e-mail), 5 bindcode
    private static final List<String> TYPES = List.of("", "guest", "google", "twitter", "ujoy", "bindcode");
    private static final List<String> CLOSE_KEYS = List.of("CLOSE_LOGIN_CHANNEL", "CLOSE_PAY_CHANNEL",
            "CLOSE_SHARE_CHANNEL", "CLOSE_COMMUNITY_CHANNEL", "CLOSE_AD_CHANNEL");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern EVENT_NAME = Pattern.compile("\"event\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern EVENTS_PARAM = Pattern.compile("(?:^|&)events=");
    private static GameServer instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, String> mailedCodes = new HashMap<>();
    private final Map<String, String[]> closed = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> crashes = new ArrayList<>();
    private int serial;

    private static final class User {
        String openId, unionId, token = "", password = "";
        int mode;
        final Map<String, String> ids = new HashMap<>(); // type -> guest deviceId, google/twitter id, ujoy e-mail, bindcode
        final Set<String> oldTokens = new HashSet<>();

        String id(String type) { return ids.getOrDefault(type, ""); }
    }

    private static final class Order {
        String openId, gameOrderId, productId, state = "made";
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private record Raw(String json) { // JSON text inserted as is
        public String toString() { return json; }
    }

    public static synchronized GameServer start() {
        if (instance != null) {
            return instance;
        }
        GameServer game = new GameServer();
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.sdkservice.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", game::handle);
            server.setExecutor(Executors.newFixedThreadPool(4,
                    r -> { Thread t = new Thread(r, "ujoy-stub"); t.setDaemon(true); return t; }));
            server.start();
        } catch (BindException e) {
            System.out.println("GameServer: port 443 already bound (another class loader's server answers)");
        } catch (Exception e) {
            throw new IllegalStateException("GameServer could not start", e);
        }
        instance = game;
        return game;
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        failIf(file == null, 0, "-Djavax.net.ssl.trustStore (PKCS12 with the server key) is not set");
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public synchronized String lastResetCode(String email) { return mailedCodes.get(email); }

    public synchronized String orderState(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.state;
    }

    public synchronized List<String> events() { return new ArrayList<>(events); }

    public synchronized List<String> crashes() { return new ArrayList<>(crashes); }

    public synchronized void setClosed(String key, String... names) { closed.put(key, names.clone()); }

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            boolean page = path.equals("/agreement") || path.equals("/privacy"); // documents the web views open
            byte[] out = (page ? "<html><body><h1>UJoy " + path.substring(1) + " (stub)</h1></body></html>"
                    : answer(path, body)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String answer(String path, String body) {
        try {
            return answer(0, "success", route(path, body));
        } catch (Fail f) {
            return answer(f.code, f.getMessage(), "{}");
        }
    }

    private synchronized String route(String path, String body) {
        Map<String, String> p = form(body);
        switch (path) {
            case "/v1/events": return batch(body);
            case "/v1/router": return router(p.getOrDefault("version", ""));
            case "/v1/queue": return obj("queue", 0);
            case "/v1/event": events.add(need(p, "event")); return "{}";
            case "/v1/logstash": crashes.add(need(p, "message")); return "{}";
            default:
        }
        switch (path.replaceFirst("^/[^/]+", "")) { // api host: drop the /<apiVersion> segment
            case "/login/guest": return guest(need(p, "deviceId"));
            case "/login/register": return register(p.getOrDefault("email", ""), p.getOrDefault("password", ""));
            case "/login/auto": User u = session(p); return login(u, u.mode, false);
            case "/user/login": return login(p);
            case "/user/binding": return bind(p);
            case "/user/checkToken": session(p); return "{}";
            case "/user/chgPwd": return changePassword(p);
            case "/user/forgetMail": return forgetMail(need(p, "email"));
            case "/user/forget": return forget(need(p, "email"), p.getOrDefault("password", ""), p.getOrDefault("captcha", ""));
            case "/trade/create": return createOrder(p);
            case "/trade/complete/google": case "/trade/complete/onestore": order(p).state = "completed"; return "{}";
            case "/trade/cancel": cancel(order(p)); return "{}";
            default: throw new Fail(ERR_10000, "no such api: " + path);
        }
    }

    private String router(String version) {
        List<Object> kv = new ArrayList<>(List.of("domain", "https://api.sdkservice.example",
                "apiVersion", version.isEmpty() ? "v2" : version,
                "collection", "https://collection.sdkservice.example/v1/event",
                "logstash", "https://collection.sdkservice.example/v1/logstash",
                "urlUserAgreement", "https://api.sdkservice.example/agreement",
                "urlPrivacyPolicy", "https://api.sdkservice.example/privacy",
                "sdkOnlineVersion", "1.1.5", "MAINTENANCE_STATUS", 0, "THRESHOLD_MIN", 1, "THRESHOLD_MAX", 3,
                "DEFAULT_CUSTOMER_SERVICE_CHANNEL", "helpshift"));
        for (String key : CLOSE_KEYS) {
            kv.addAll(List.of(key, closed.getOrDefault(key, new String[0])));
        }
        return obj(kv.toArray());
    }

    private String guest(String deviceId) {
        User u = find("guest", deviceId);
        return u != null ? login(u, 1, false) : login(newUser("guest", deviceId, ""), 1, true);
    }

    private String register(String email, String password) {
        checkNewAccount(email, password);
        return login(newUser("ujoy", email, password), 4, true);
    }

    private String login(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String account = p.getOrDefault("account", "");
        String password = dec(p.getOrDefault("password", "")); // SdkApi.loginByType URL-encodes it once more
        int mode = TYPES.indexOf(type);
        failIf(mode < 2, INVALID_THIRD_TYPE, "bad login type");
        failIf(account.isEmpty(), ACCOUNT_OR_PWD_ERR, "wrong account or password");
        User u = type.equals("bindcode") ? users.get(account) : find(type, account);
        if (type.equals("bindcode")) { // account = openId, password = the user's published bind code
            failIf(u == null || u.id(type).isEmpty() || !u.id(type).equals(password), ACCOUNT_OR_PWD_ERR, "wrong code");
        } else if (u == null && (!type.equals("ujoy") || "1".equals(p.get("canRegister")))) {
            if (type.equals("ujoy")) {
                checkNewAccount(account, password);
            }
            return login(newUser(type, account, type.equals("ujoy") ? password : ""), mode, true);
        }
        failIf(u == null || type.equals("ujoy") && !u.password.equals(password), ACCOUNT_OR_PWD_ERR,
                "wrong account or password");
        return login(u, mode, false);
    }

    private String bind(Map<String, String> p) {
        User u = session(p);
        String type = p.getOrDefault("type", "");
        String account = p.getOrDefault("account", "");
        String password = dec(p.getOrDefault("password", ""));
        int mode = TYPES.indexOf(type);
        failIf(mode < 2, INVALID_THIRD_TYPE, "bad bind type");
        boolean isBindCode = type.equals("bindcode"); // account = own openId, password = the code to publish
        String id = isBindCode ? password : account;
        failIf(id.isEmpty() || isBindCode && !account.equals(u.openId), INVALID_THIRD_BIND_INFO, "bad bind info");
        User other = isBindCode ? null : find(type, id);
        failIf(other != null && other != u, REPEAT_BIND_THIRD, type + " account is bound to another user");
        failIf(!u.id(type).isEmpty() && !u.id(type).equalsIgnoreCase(id), HAS_BOUND_OTHER_ACCOUNT,
                "user has another " + type + " account bound");
        if (type.equals("ujoy") && u.id(type).isEmpty()) {
            checkNewAccount(id, password);
            u.password = password;
        }
        u.ids.putIfAbsent(type, id);
        return userJson(u, mode, false);
    }

    private String changePassword(Map<String, String> p) {
        User u = session(p);
        failIf(u.id("ujoy").isEmpty(), ACCOUNT_NOT_BIND_EMAIL, "no e-mail account bound");
        failIf(!u.password.equals(p.getOrDefault("oldPassword", "")), ACCOUNT_OR_PWD_ERR, "wrong old password");
        u.password = checkPassword(p.getOrDefault("newPassword", ""));
        return "{}";
    }

    private String forgetMail(String email) {
        failIf(find("ujoy", email) == null, EMAIL_NOT_EXIST, "unknown e-mail");
        String code = String.format("%06d", random.nextInt(1_000_000));
        resetCodes.put(email, code);
        mailedCodes.put(email, code);
        System.out.println("GameServer: reset code for " + email + ": " + code);
        return "{}";
    }

    private String forget(String email, String password, String captcha) {
        User u = find("ujoy", email);
        failIf(u == null, EMAIL_NOT_EXIST, "unknown e-mail");
        failIf(captcha.isEmpty() || !captcha.equals(resetCodes.get(email)), CAPTCHA_ERROR, "wrong code");
        u.password = checkPassword(password);
        resetCodes.remove(email);
        return "{}";
    }

    private String createOrder(Map<String, String> p) {
        User u = session(p);
        String gameOrderId = need(p, "gameOrderId");
        failIf(orders.values().stream().anyMatch(o -> o.gameOrderId.equals(gameOrderId)), GAME_ORDER_REPEAT,
                "repeated gameOrderId");
        Order o = new Order();
        o.openId = u.openId;
        o.gameOrderId = gameOrderId;
        o.productId = p.getOrDefault("productId", "");
        String orderId = "UJ" + (1_000_000 + ++serial);
        orders.put(orderId, o);
        return obj("orderId", orderId);
    }

    private Order order(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderId", ""));
        failIf(o == null, DATA_NOT_EXIST, "unknown order");
        return o;
    }

    private static void cancel(Order o) {
        o.state = o.state.equals("completed") ? o.state : "cancelled";
    }

    // body is raw, not URL-encoded: events=[{..},{..}]&signature=..&reqTime=.. (keys in any order)
    private String batch(String body) {
        Matcher at = EVENTS_PARAM.matcher(body);
        String text = at.find() ? body.substring(at.end()) : "";
        List<String> list = objects(text.startsWith("%") ? form(body).getOrDefault("events", "") : text);
        failIf(list == null, ERR_10000, "events is not a JSON array of objects");
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Matcher m = EVENT_NAME.matcher(list.get(i));
            if (m.find() && !m.group(1).isEmpty()) {
                events.add(m.group(1));
            } else {
                errors.add(obj("index", i, "msg", "event type missing", "event", new Raw(list.get(i))));
            }
        }
        return obj("count", list.size(), "errors", new Raw("[" + String.join(",", errors) + "]"));
    }

    // the top-level objects of a JSON array text (ignores what follows it), null if it is not one
    private static List<String> objects(String s) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; s.startsWith("[") && i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                i += c == '\\' ? 1 : 0;
                inString = c != '"';
            } else if (c == '"') {
                inString = true;
            } else if ((c == '{' || c == '[') && depth++ == 1) {
                start = i;
            } else if ((c == '}' || c == ']') && --depth <= 1) {
                if (depth == 0) {
                    return out;
                }
                out.add(s.substring(start, i + 1));
            }
        }
        return null;
    }

    private User session(Map<String, String> p) {
        User u = users.get(p.getOrDefault("openId", ""));
        failIf(u == null, USER_DATA_NOT_EXIST, "unknown openId");
        String token = p.getOrDefault("token", "");
        failIf(token.isEmpty() || !token.equals(u.token) && !u.oldTokens.contains(token), TOKEN_INVALID, "token invalid");
        failIf(!token.equals(u.token), TOKEN_EXPIRE, "token expired (replaced by a newer login)");
        return u;
    }

    private String login(User u, int mode, boolean made) {
        u.oldTokens.add(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.mode = mode;
        return userJson(u, mode, made);
    }

    private String userJson(User u, int mode, boolean made) {
        long time = System.currentTimeMillis() / 1000;
        boolean payed = orders.values().stream().anyMatch(o -> o.openId.equals(u.openId) && o.state.equals("completed"));
        String info = obj("email", u.id("ujoy"), "devicedId", u.id("guest"), "twitterId", u.id("twitter"),
                "googleId", u.id("google"), "bindCode", u.id("bindcode"), "payed", payed ? "1" : "0");
        return obj("openId", u.openId, "unionId", u.unionId, "token", u.token, "time", time, "isNew", made ? 1 : 0,
                "signature", Integer.toHexString((u.openId + u.token + time).hashCode()), "mode", mode,
                "info", new Raw(info));
    }

    private User newUser(String type, String id, String password) {
        User u = new User();
        u.openId = String.valueOf(10_000_000 + ++serial);
        u.unionId = "U" + u.openId;
        u.password = password;
        u.ids.put(type, id);
        users.put(u.openId, u);
        return u;
    }

    private User find(String type, String id) { // e-mail addresses match ignoring case
        return users.values().stream().filter(u -> type.equals("ujoy") ? u.id(type).equalsIgnoreCase(id)
                : u.id(type).equals(id)).findFirst().orElse(null);
    }

    private void checkNewAccount(String email, String password) {
        failIf(!EMAIL.matcher(email).matches(), EMAIL_FORMAT_ERR, "bad e-mail");
        checkPassword(password);
        failIf(find("ujoy", email) != null, EMAIL_HAS_REGISTERED, "e-mail already registered");
    }

    private static String checkPassword(String password) {
        failIf(password.length() < 6, PWD_TOO_SHORT, "password too short");
        failIf(!password.matches("[\\x21-\\x7E]+"), PASSWORD_ILLEGAL_CHARS, "password has illegal characters");
        return password;
    }

    private static String need(Map<String, String> p, String key) {
        failIf(p.getOrDefault(key, "").isEmpty(), ERR_10000, "missing " + key);
        return p.get(key);
    }

    private static void failIf(boolean bad, int code, String msg) {
        if (bad) {
            throw new Fail(code, msg);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}";
    }

    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(q((String) kv[i])).append(':').append(val(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String val(Object v) {
        if (v instanceof String[] a) {
            return Arrays.stream(a).map(GameServer::q).collect(Collectors.joining(",", "[", "]"));
        }
        return v instanceof Number || v instanceof Raw ? v.toString() : q(v == null ? "" : v.toString());
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
        }
        return sb.append('"').toString();
    }
}
