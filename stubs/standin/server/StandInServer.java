// Stand-in for the SDK's backend and the host framework's server: one HTTP server on 127.0.0.1 with
// all state (accounts, sessions, SMS codes, role levels, orders) in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int FIRST_UID = 10001;
    private static final String SESSION_LOST = "登录已失效，请重新登录";
    private static final String BAD_REAL_NAME = "实名信息有误";
    private static final Pattern ACCOUNT_TEXT = Pattern.compile("[A-Za-z0-9]{6,20}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static final class Account {
        final String uid;
        final String username;
        final String password; // null for accounts created by phone login
        String idCard;

        Account(String uid, String username, String password, String idCard) {
            this.uid = uid;
            this.username = username;
            this.password = password;
            this.idCard = idCard;
        }
    }

    private record Reply(int status, String contentType, String body) {
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Properties settings = new Properties();
    private final Map<String, Account> accounts = new HashMap<>();        // username -> account
    private final Map<String, Account> sessions = new HashMap<>();        // token -> account
    private final Map<String, String> lastCodes = new HashMap<>();        // phone -> last code sent
    private final Map<String, String> liveCodes = new HashMap<>();        // phone -> code not yet used
    private final Map<String, Integer> levels = new HashMap<>();          // sid + '\n' + role -> level
    private final Map<String, Map<String, String>> orders = new HashMap<>(); // order id -> request + status
    private int nextUid = FIRST_UID;
    private int nextOrder = 1;

    private StandInServer(int port) throws IOException {
        loadSettings();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets all accounts, sessions, codes, levels and orders, and reloads the settings. */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        lastCodes.clear();
        liveCodes.clear();
        levels.clear();
        orders.clear();
        nextUid = FIRST_UID;
        nextOrder = 1;
        loadSettings();
    }

    public synchronized void set(String key, String value) {
        settings.setProperty(key, value);
    }

    /** Creates an account without id card; returns its uid. */
    public synchronized String addAccount(String username, String password) {
        return createAccount(username, password, null).uid;
    }

    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized String idCardOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.idCard;
    }

    public synchronized int lastLevel(String sid, String role) {
        return levels.getOrDefault(sid + "\n" + role, 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void loadSettings() {
        settings.clear();
        try (InputStream in = StandInServer.class.getResourceAsStream("server.properties")) {
            if (in == null) {
                throw new IllegalStateException("server.properties is not on the class path");
            }
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    private JsonElement jsonSetting(String key) {
        String value = setting(key);
        return JsonParser.parseString(value.isEmpty() ? "[]" : value);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) {
                reply = route(path, params);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "application/json; charset=utf-8", fail("服务器错误: " + e).body());
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain; charset=utf-8", "not found");
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Reply json(JsonObject body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static Reply ok(String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 1);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return json(body);
    }

    private static Reply fail(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", msg);
        return json(body);
    }

    private static Reply framework(boolean ok, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", ok ? "ok" : "fail");
        if (ok) {
            body.add("data", data);
        } else {
            body.addProperty("msg", msg);
        }
        return json(body);
    }

    private static Reply html(String title, String content) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + content + "</body></html>");
    }

    // ---- endpoints ----

    private Reply route(String path, Map<String, String> p) {
        Account session = sessions.get(p.get("token"));
        switch (path) {
            case "api/app/info": {
                JsonObject data = new JsonObject();
                data.addProperty("appid", setting("appid"));
                data.addProperty("lelire", setting("lelire"));
                data.addProperty("public_accounts", setting("public_accounts"));
                data.addProperty("policy_url", baseUrl() + "h5/policy");
                return ok("请求成功", data);
            }
            case "api/app/switch": {
                JsonObject data = new JsonObject();
                for (String key : new String[] {"privacy_alert_switch", "welfare_red_alert", "float_ball",
                        "regster_fcm", "login_fcm", "user_ticked_switch"}) {
                    data.addProperty(key, Boolean.parseBoolean(setting(key)));
                }
                return ok("请求成功", data);
            }
            case "api/device/white_list": {
                String device = p.getOrDefault("device_id", "");
                JsonObject data = new JsonObject();
                data.addProperty("whiteList", inList("white_list", device));
                data.addProperty("device", device);
                return ok("请求成功", data);
            }
            case "api/device/banned": {
                String device = p.getOrDefault("device_id", "");
                JsonObject data = new JsonObject();
                data.addProperty("normalDevice", !inList("ban_list", device));
                data.addProperty("device_id", device);
                return ok("请求成功", data);
            }
            case "api/user/login": {
                Account account = accounts.get(p.get("username"));
                if (account == null) {
                    return fail("账号不存在");
                }
                if (account.password == null || !account.password.equals(p.get("password"))) {
                    return fail("密码错误");
                }
                return ok("登录成功", loginResult(newSession(account), account, p));
            }
            case "api/sms/send": {
                String phone = p.getOrDefault("phone", "");
                if (!PHONE.matcher(phone).matches()) {
                    return fail("手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                lastCodes.put(phone, code);
                liveCodes.put(phone, code);
                return ok("验证码已发送", null);
            }
            case "api/user/phone_login": {
                String phone = p.getOrDefault("phone", "");
                String code = liveCodes.get(phone);
                if (code == null || !code.equals(p.get("code"))) {
                    return fail("验证码错误");
                }
                liveCodes.remove(phone);
                Account account = accounts.get(phone);
                if (account == null) {
                    account = createAccount(phone, null, null);
                }
                return ok("登录成功", loginResult(newSession(account), account, p));
            }
            case "api/user/auto_login": {
                if (session == null || !session.uid.equals(p.get("uid"))) {
                    return fail(SESSION_LOST);
                }
                return ok("登录成功", loginResult(p.get("token"), session, p));
            }
            case "api/user/info": {
                if (session == null) {
                    return fail(SESSION_LOST);
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", session.uid);
                data.addProperty("username", session.username);
                data.addProperty("id_card", session.idCard == null ? "" : session.idCard);
                return ok("请求成功", data);
            }
            case "api/user/register":
                return register(p, false);
            case "api/user/account_register":
                return register(p, true);
            case "api/notice/game":
                return ok("请求成功", jsonSetting("notices"));
            case "api/notice/user":
                return session == null ? fail(SESSION_LOST) : ok("请求成功", jsonSetting("user_notices"));
            case "api/welfare/reward":
                return session == null ? fail(SESSION_LOST) : ok("请求成功", jsonSetting("rewards"));
            case "api/user/real_name": {
                if (session == null) {
                    return fail(SESSION_LOST);
                }
                if (!validRealName(p.get("real_name"), p.get("id_card"))) {
                    return fail(BAD_REAL_NAME);
                }
                if (session.idCard != null) {
                    return fail("已实名认证");
                }
                session.idCard = p.get("id_card");
                return ok("实名认证成功", null);
            }
            case "api/welfare/min_task": {
                JsonObject data = new JsonObject();
                data.addProperty("coin", setting("min_task_coin"));
                return ok("请求成功", data);
            }
            case "api/role/report": {
                if (session == null || !session.uid.equals(p.get("auth"))) {
                    return fail(SESSION_LOST);
                }
                int level;
                try {
                    level = Integer.parseInt(p.getOrDefault("report_level", "").trim());
                } catch (NumberFormatException e) {
                    return fail("等级格式错误");
                }
                levels.merge(p.getOrDefault("sid", "") + "\n" + p.getOrDefault("role", ""), level, Math::max);
                return ok("上报成功", null);
            }
            case "api/role/level": {
                JsonObject data = new JsonObject();
                data.addProperty("level", lastLevel(p.getOrDefault("sid", ""), p.getOrDefault("role", "")));
                return ok("请求成功", data);
            }
            case "h5/policy":
                return html("用户协议与隐私政策", "<p>" + escape(setting("public_accounts"))
                        + "仅为提供登录、实名认证与防沉迷服务收集账号、设备标识和实名信息，不会向第三方出售。</p>"
                        + "<p>未成年人每日游戏时长受防沉迷规定限制。</p>");
            case "h5/center":
                return html("用户中心", session == null ? "<p>未登录</p>"
                        : "<p>账号：" + escape(session.username) + "</p><p>UID：" + session.uid + "</p><p>实名认证："
                        + (session.idCard == null ? "未认证" : "已认证") + "</p>");
            case "h5/order":
                return html("收银台", ORDER_PAGE);
            case "framework/access_token": {
                if (session == null || !session.uid.equals(p.get("pid"))) {
                    return framework(false, "token invalid", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("pid", session.uid);
                data.addProperty("pid_prefix", setting("pid_prefix"));
                data.addProperty("user_type", "1");
                return framework(true, null, data);
            }
            case "framework/order_id":
                return createOrder(p);
            default:
                return null;
        }
    }

    private Reply register(Map<String, String> p, boolean withRealName) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (!ACCOUNT_TEXT.matcher(username).matches() || !ACCOUNT_TEXT.matcher(password).matches()) {
            return fail("账号、密码需要是6-20位的数字+字母");
        }
        if (withRealName && !validRealName(p.get("realname"), p.get("idcard"))) {
            return fail(BAD_REAL_NAME);
        }
        if (accounts.containsKey(username)) {
            return fail("账号已存在");
        }
        Account account = createAccount(username, password, withRealName ? p.get("idcard") : null);
        return ok("注册成功", loginResult(newSession(account), account, p));
    }

    private Reply createOrder(Map<String, String> p) {
        String userId = p.get("user_id");
        if (accounts.values().stream().noneMatch(a -> a.uid.equals(userId))) {
            return framework(false, "user invalid", null);
        }
        double price;
        try {
            price = Double.parseDouble(p.getOrDefault("product_price", ""));
        } catch (NumberFormatException e) {
            price = Double.NaN;
        }
        if (!(price > 0) || Double.isInfinite(price)) {
            return framework(false, "product_price invalid", null);
        }
        String orderId = LocalDateTime.now().format(ORDER_TIME) + String.format("%06d", nextOrder++);
        Map<String, String> order = new HashMap<>(p);
        order.put("status", "unpaid");
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        return framework(true, null, data);
    }

    private Account createAccount(String username, String password, String idCard) {
        Account account = new Account(String.valueOf(nextUid++), username, password, idCard);
        accounts.put(username, account);
        return account;
    }

    private String newSession(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, account);
        return token;
    }

    private JsonObject loginResult(String token, Account account, Map<String, String> p) {
        boolean minor = isMinor(account.idCard);
        int remainder = 0;
        if (minor) {
            int online;
            try {
                online = Integer.parseInt(p.getOrDefault("online_time", "0").trim());
            } catch (NumberFormatException e) {
                online = 0;
            }
            remainder = Math.max(0, Integer.parseInt(setting("minor_seconds_per_day")) - online);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("uid", account.uid);
        data.addProperty("username", account.username);
        data.addProperty("anti_addiction", minor);
        data.addProperty("remainder_time", remainder);
        return data;
    }

    /** True without an id card or when its birth date (digits 7-14) makes the player under 18 today. */
    private static boolean isMinor(String idCard) {
        if (idCard == null) {
            return true;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), BIRTH_DATE);
            return birth.plusYears(18).isAfter(LocalDate.now());
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            return true;
        }
    }

    private static boolean validRealName(String realName, String idCard) {
        return realName != null && !realName.trim().isEmpty() && idCard != null && ID_CARD.matcher(idCard).matches();
    }

    private boolean inList(String key, String value) {
        return !value.isEmpty() && Arrays.stream(setting(key).split(",")).map(String::trim).anyMatch(value::equals);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The cashier: reads order and role from the app's JavaScript bridge; billing is not available. */
    private static final String ORDER_PAGE = "<p>商品：<span id=\"product\"></span></p>"
            + "<p>金额：<span id=\"amount\"></span> 元</p>"
            + "<p>角色：<span id=\"role\"></span></p>"
            + "<p>状态：<span id=\"status\">未支付</span></p>"
            + "<button id=\"cancel\">取消</button> <button id=\"pay\">支付</button>"
            + "<script>\n"
            + "var sdk = window['7477H5SDK'];\n"
            + "function read(name) { try { return JSON.parse(sdk[name]()) || {}; } catch (e) { return {}; } }\n"
            + "var order = read('getOrderInfo'), role = read('getRoleInfo');\n"
            + "document.getElementById('product').textContent = order.productName || '';\n"
            + "document.getElementById('amount').textContent = order.amount != null ? Number(order.amount).toFixed(2) : '';\n"
            + "document.getElementById('role').textContent = (role.gameRoleName || '')"
            + " + (role.serverName ? ' (' + role.serverName + ')' : '');\n"
            + "document.getElementById('cancel').onclick = function () { sdk.payResult(2, '用户取消'); };\n"
            + "document.getElementById('pay').onclick = function () { sdk.payResult(1, '支付服务不可用'); };\n"
            + "</script>";
}
