package com.ixtalor.server;

// Stand-in for the SDK's game server (sign-in, SMS, real-name, anti-addiction, billing).
// A small JDK HTTP server on the loopback address answering POST /sdk/<name> with
// {"code","msg","data"}; all state is kept in memory. SMS codes are printed, not sent,
// and orders stay unpaid until markPaid is called.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class SdkServer {

    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final int EXPIRES_IN = 7 * 24 * 3600;
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static class SubUser {
        String uid;
        String playToken;
        String nickname;
    }

    private static class Order {
        String orderId;
        String cpOrderId;
        String username;
        String uid;
        String amount;
        String goodsName;
        String goodsDesc;
        String extend;
        int status;
        boolean delivered;
        String createTime;
    }

    private static class Account {
        String username;
        String password;
        String mobile;
        String nickname;
        String idcard = "";
        String realname = "";
        String pi = "";
        List<SubUser> subUsers = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        long onlineMillis;
        long loginAt; // 0 while offline
    }

    /** Answer of one endpoint. */
    private static class Answer {
        final int code;
        final String msg;
        final Object data;

        Answer(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> crashUploads = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private final Object lifecycle = new Object();
    private HttpServer server;

    private String noticeTitle;
    private String noticeContent;
    private String noticeHref;
    private String newestVersion;
    private String updateHref;
    private String updateContent;
    private int visitorLimitSeconds;
    private int minorLimitSeconds;
    private int idcardStatus;
    private int visitors;
    private int type;
    private int isReport;
    private int tidings;
    private int gamedraw;

    /** Loads settings.properties from beside this class on the class path. */
    public SdkServer() {
        this(loadSettings());
    }

    public SdkServer(Properties settings) {
        noticeTitle = settings.getProperty("notice.title", "");
        noticeContent = settings.getProperty("notice.content", "");
        noticeHref = settings.getProperty("notice.href", "");
        newestVersion = settings.getProperty("update.version", "");
        updateHref = settings.getProperty("update.href", "");
        updateContent = settings.getProperty("update.content", "");
        visitorLimitSeconds = intSetting(settings, "limit.visitor_seconds", 3600);
        minorLimitSeconds = intSetting(settings, "limit.minor_seconds", 5400);
        idcardStatus = intSetting(settings, "idcard_status", 1);
        visitors = intSetting(settings, "visitors", 1);
        type = intSetting(settings, "type", 1);
        isReport = intSetting(settings, "is_report", 0);
        tidings = intSetting(settings, "reddot.tidings", 0);
        gamedraw = intSetting(settings, "reddot.gamedraw", 0);
        String account = settings.getProperty("account", "");
        if (!account.isEmpty()) {
            addAccount(account, settings.getProperty("password", ""), settings.getProperty("mobile", ""));
        }
    }

    private static Properties loadSettings() {
        Properties properties = new Properties();
        try (InputStream in = SdkServer.class.getResourceAsStream("settings.properties")) {
            if (in == null) {
                throw new IllegalStateException("settings.properties not found beside " + SdkServer.class.getName());
            }
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    private static int intSetting(Properties settings, String key, int def) {
        String value = settings.getProperty(key);
        return value == null || value.trim().isEmpty() ? def : Integer.parseInt(value.trim());
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on the loopback address; port 0 takes a free port. Returns the port. */
    public int start(int port) {
        synchronized (lifecycle) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/sdk/", this::handle);
            server.start();
            return server.getAddress().getPort();
        }
    }

    /** Not synchronized on the state lock: HttpServer.stop waits for a running request. */
    public void stop() {
        synchronized (lifecycle) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        SdkServer sdkServer = new SdkServer();
        int bound = sdkServer.start(port);
        System.out.println("SDK stand-in server on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound);
    }

    // ---------------------------------------------------------------- Java API for tests

    public synchronized void addAccount(String username, String password, String mobile) {
        createAccount(username, password, mobile);
    }

    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.status = 1;
    }

    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    public synchronized void setNotice(String title, String content, String href) {
        noticeTitle = title;
        noticeContent = content;
        noticeHref = href;
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    public synchronized void setVisitorLimitSeconds(int seconds) {
        visitorLimitSeconds = seconds;
    }

    public synchronized void setMinorLimitSeconds(int seconds) {
        minorLimitSeconds = seconds;
    }

    public synchronized void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public synchronized void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }

    public synchronized void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public synchronized void setRedDot(int tidings, int gamedraw) {
        this.tidings = tidings;
        this.gamedraw = gamedraw;
    }

    /** The last role stored for the sub-user uid, or null. */
    public synchronized Map<String, String> lastRole(String uid) {
        Map<String, String> role = roles.get(uid);
        return role == null ? null : new LinkedHashMap<>(role);
    }

    /** The real_report requests received (pi, di, bt, username), oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The crash logs received (file_name, content), oldest first. */
    public synchronized List<Map<String, String>> crashUploads() {
        return new ArrayList<>(crashUploads);
    }

    /** The last SMS code generated for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The account's stored fields (username, password, mobile, nickname, idcard, realname, pi), or null. */
    public synchronized Map<String, String> account(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("username", a.username);
        map.put("password", a.password);
        map.put("mobile", a.mobile);
        map.put("nickname", a.nickname);
        map.put("idcard", a.idcard);
        map.put("realname", a.realname);
        map.put("pi", a.pi);
        return map;
    }

    /** The account's orders (order_id, cp_order_id, uid, amount, goods_name, status, delivered), oldest first. */
    public synchronized List<Map<String, String>> orders(String username) {
        List<Map<String, String>> list = new ArrayList<>();
        Account a = accounts.get(username);
        if (a != null) {
            for (Order o : a.orders) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("order_id", o.orderId);
                map.put("cp_order_id", o.cpOrderId);
                map.put("uid", o.uid);
                map.put("amount", o.amount);
                map.put("goods_name", o.goodsName);
                map.put("status", String.valueOf(o.status));
                map.put("delivered", String.valueOf(o.delivered));
                list.add(map);
            }
        }
        return list;
    }

    /** The nicknames of the account's sub-users, oldest first. */
    public synchronized List<String> subUsers(String username) {
        List<String> list = new ArrayList<>();
        for (SubUser sub : accounts.get(username).subUsers) {
            list.add(sub.nickname);
        }
        return list;
    }

    /** The account's online seconds so far, the running session included. */
    public synchronized long onlineSeconds(String username) {
        Account a = accounts.get(username);
        return a == null ? 0 : onlineSeconds(a);
    }

    /** Whether the account has a session running: signed in and not taken offline. */
    public synchronized boolean online(String username) {
        return accounts.get(username).loginAt != 0;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                status = 405;
                body = toJson(envelope(0, "只支持POST请求", new LinkedHashMap<>()));
            } else {
                String name = exchange.getRequestURI().getPath().substring("/sdk/".length());
                Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
                Answer answer;
                synchronized (this) {
                    answer = dispatch(name, params);
                }
                if (answer == null) {
                    status = 404;
                    answer = new Answer(0, "接口不存在", new LinkedHashMap<>());
                }
                body = toJson(envelope(answer.code, answer.msg, answer.data));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = toJson(envelope(0, "服务器错误", new LinkedHashMap<>()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Null for an unknown endpoint. Runs while holding this server's lock. */
    private Answer dispatch(String name, Map<String, String> params) {
        String token = param(params, "token");
        Account user = tokens.get(token);
        if (!token.isEmpty() && user == null) {
            return new Answer(1001, EXPIRED, new LinkedHashMap<>());
        }
        switch (name) {
            case "login":
                return login(params);
            case "sendCode":
                return sendCode(params);
            case "phoneRegister":
                return phoneRegister(params);
            case "getGameNotice":
                return ok(map("title", noticeTitle, "content", noticeContent, "href", noticeHref));
            case "getUpdateInfo":
                return getUpdateInfo(params);
            case "uploadCrash":
                crashUploads.add(pick(params, "file_name", "content"));
                return ok(new LinkedHashMap<>());
            case "logout":
            case "newRealname_find":
            case "getUserPi":
            case "getUserIndulgeNew":
            case "real_report":
            case "getUserLogintimeSum":
            case "setUserPlayInfo":
            case "getRedBall":
            case "walletDetails":
            case "addSubAccount":
            case "createOrder":
            case "patchOrder":
                if (user == null) {
                    return new Answer(1001, EXPIRED, new LinkedHashMap<>());
                }
                return withUser(name, user, token, params);
            default:
                return null;
        }
    }

    private Answer withUser(String name, Account user, String token, Map<String, String> params) {
        switch (name) {
            case "logout":
                tokens.remove(token);
                endSession(user);
                return ok(new LinkedHashMap<>());
            case "newRealname_find":
                boolean visitorTimeOut = !hasRealName(user) && onlineSeconds(user) >= visitorLimitSeconds;
                return ok(map("idcard", user.idcard, "realname", user.realname, "pi", user.pi,
                        "is_report", isReport, "idcard_status", idcardStatus,
                        "visitor_time_out", visitorTimeOut ? 1 : 0, "visitors", visitors, "type", type));
            case "getUserPi":
                return getUserPi(user, params);
            case "getUserIndulgeNew":
                return ok(map("code", timeIsUp(user) ? 1 : 0));
            case "real_report":
                Map<String, String> report = pick(params, "pi", "di", "bt");
                report.put("username", user.username);
                reports.add(report);
                return ok(map("data_code", 0));
            case "getUserLogintimeSum":
                endSession(user);
                return ok(new LinkedHashMap<>());
            case "setUserPlayInfo":
                roles.put(param(params, "uid"), pick(params, "uid", "serverid", "servername", "roleid",
                        "rolename", "rolelevel", "roleviplevel", "rolegold", "rolediamond", "roleprofession",
                        "reincarnationlevel", "combat", "extend"));
                return new Answer(1, "角色信息已保存", new LinkedHashMap<>());
            case "getRedBall":
                return ok(map("tidings", tidings, "gamedraw", gamedraw));
            case "walletDetails":
                List<Object> rows = new ArrayList<>();
                for (Order o : user.orders) {
                    rows.add(map("title", o.goodsName, "amount", o.amount,
                            "type", o.status == 1 ? "已支付" : "未支付", "createtime", o.createTime));
                }
                Collections.reverse(rows);
                return ok(rows);
            case "addSubAccount":
                String nickname = param(params, "nickname").trim();
                if (nickname.isEmpty()) {
                    return refuse("请输入小号昵称");
                }
                SubUser sub = addSubUser(user, nickname);
                return ok(map("uid", sub.uid, "nickname", sub.nickname));
            case "createOrder":
                return createOrder(user, params);
            default: // patchOrder
                List<Object> paid = new ArrayList<>();
                for (Order o : user.orders) {
                    if (o.status == 1 && !o.delivered) {
                        o.delivered = true;
                        paid.add(map("order_id", o.orderId, "cp_order_id", o.cpOrderId,
                                "amount", o.amount, "goods_name", o.goodsName));
                    }
                }
                return ok(paid);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Answer login(Map<String, String> params) {
        Account a = accounts.get(param(params, "account"));
        if (a == null) {
            return refuse("账号不存在");
        }
        if (!a.password.equals(param(params, "password"))) {
            return refuse("密码错误");
        }
        return ok(signIn(a));
    }

    private Answer sendCode(Map<String, String> params) {
        String phone = param(params, "phone");
        if (!phone.matches("1\\d{10}")) {
            return refuse("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(new LinkedHashMap<>());
    }

    private Answer phoneRegister(Map<String, String> params) {
        String phone = param(params, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(param(params, "code"))) {
            return refuse("验证码错误");
        }
        smsCodes.remove(phone);
        Account a = accounts.get(phone);
        if (a == null) {
            a = createAccount(phone, randomString(8), phone);
        }
        Map<String, Object> data = signIn(a);
        data.put("password", a.password);
        return ok(data);
    }

    private Answer getUpdateInfo(Map<String, String> params) {
        boolean newer = compareVersions(newestVersion, param(params, "version")) > 0;
        return ok(map("isup", newer ? "1" : "0", "href", updateHref, "version", newestVersion,
                "content", updateContent));
    }

    private Answer getUserPi(Account user, Map<String, String> params) {
        String realname = param(params, "realname").trim();
        String idcard = param(params, "idcard").trim().toUpperCase();
        if (realname.isEmpty() || birthday(idcard) == null) {
            return refuse("身份信息有误");
        }
        for (Account other : accounts.values()) {
            if (other != user && other.idcard.equals(idcard)) {
                return refuse("该身份证已被其他账号认证");
            }
        }
        user.realname = realname;
        user.idcard = idcard;
        user.pi = "1" + randomString(37);
        return ok(map("real_status", 0, "pi", user.pi, "data_code", 0));
    }

    private Answer createOrder(Account user, Map<String, String> params) {
        String amount = param(params, "amount");
        try {
            if (Double.parseDouble(amount) <= 0) {
                return refuse("订单金额有误");
            }
        } catch (NumberFormatException e) {
            return refuse("订单金额有误");
        }
        Order o = new Order();
        o.orderId = "XT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.cpOrderId = param(params, "cp_order_id");
        o.username = user.username;
        o.uid = param(params, "uid");
        o.amount = amount;
        o.goodsName = param(params, "goods_name");
        o.goodsDesc = param(params, "goods_desc");
        o.extend = param(params, "extend");
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.orders.add(o);
        orders.put(o.orderId, o);
        return ok(map("order_id", o.orderId, "cp_order_id", o.cpOrderId, "status", o.status));
    }

    // ---------------------------------------------------------------- accounts and online time

    private Account createAccount(String username, String password, String mobile) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.mobile = mobile;
        a.nickname = username;
        addSubUser(a, username);
        accounts.put(username, a);
        return a;
    }

    private SubUser addSubUser(Account a, String nickname) {
        SubUser sub = new SubUser();
        sub.uid = String.valueOf(nextUid++);
        sub.playToken = randomString(32);
        sub.nickname = nickname;
        a.subUsers.add(sub);
        return sub;
    }

    /** New token for the account, session started; the login answer's data. */
    private Map<String, Object> signIn(Account a) {
        String token = randomString(32);
        tokens.put(token, a);
        if (a.loginAt == 0) {
            a.loginAt = System.currentTimeMillis();
        }
        SubUser sub = a.subUsers.get(0);
        return map("token", token, "username", a.username, "nickname", a.nickname, "mobile", a.mobile,
                "email", "", "portrait", "", "score", 0, "expires_in", EXPIRES_IN,
                "sub_user", map("uid", sub.uid, "user_play_token", sub.playToken, "nickname", sub.nickname));
    }

    private static void endSession(Account a) {
        if (a.loginAt != 0) {
            a.onlineMillis += System.currentTimeMillis() - a.loginAt;
            a.loginAt = 0;
        }
    }

    private static long onlineSeconds(Account a) {
        long running = a.loginAt == 0 ? 0 : System.currentTimeMillis() - a.loginAt;
        return (a.onlineMillis + running) / 1000;
    }

    private static boolean hasRealName(Account a) {
        return !a.idcard.isEmpty();
    }

    /** Visitor limit without a real name, minor limit under 18, none for adults. A limit is up once reached. */
    private boolean timeIsUp(Account a) {
        if (!hasRealName(a)) {
            return onlineSeconds(a) >= visitorLimitSeconds;
        }
        LocalDate birthday = birthday(a.idcard);
        boolean minor = birthday != null && Period.between(birthday, LocalDate.now()).getYears() < 18;
        return minor && onlineSeconds(a) >= minorLimitSeconds;
    }

    /** Digits 7-14 of an 18-character id as yyyyMMdd; null when it is no such id. */
    private static LocalDate birthday(String idcard) {
        if (!idcard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            return LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Dotted numeric compare; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> pick(Map<String, String> params, String... keys) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, param(params, key));
        }
        return picked;
    }

    private static Answer ok(Object data) {
        return new Answer(1, "成功", data);
    }

    private static Answer refuse(String msg) {
        return new Answer(0, msg, new LinkedHashMap<>());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- JSON writing

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
