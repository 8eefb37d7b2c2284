package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement, in stubs/, for the app's own server, which can't be had here: the paths the app
 * calls, as form POSTs answered with {"result","desc","content","other"} (200 = success). It
 * keeps accounts and their sessions in memory: a path that needs a session checks uid and
 * sessionid, and an unknown session answers 401. Questions, spreads and the luck tables come
 * from tarot.json beside this file; the rest is computed from the request and the account.
 */
public class Backend {
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static Backend shared;

    final JsonObject data;
    final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Files served under /res/, such as the avatars users upload. */
    final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> overrides = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final Accounts accountPaths;
    private int nextUid = 1000;
    private JsonObject version;
    private byte[] apk;
    /** The date the server takes as today; null for the real one. */
    LocalDate today;

    interface Route {
        Object handle(Form form) throws Reply;
    }

    /** An answer with no content: its result and desc. */
    static class Reply extends Exception {
        final int result;

        Reply(int result, String desc) {
            super(desc);
            this.result = result;
        }
    }

    static class Form {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        String require(String key, String desc) throws Reply {
            if (get(key).isEmpty()) {
                throw new Reply(400, desc);
            }
            return get(key);
        }
    }

    /** An order; paid only when the payment platform settles it (settle). */
    static class Order {
        String ordernum;
        int uid;
        String price;
        String content;
        /** "tarot" (target: the question's id) or "vip". */
        String kind;
        String target;
        long time;
        boolean paid;
    }

    /** One account: a device's, or a registered phone's. */
    static class Account {
        int uid;
        String deviceid = "";
        String mobile = "";
        String sessionid = "";
        /** The hashed password; a device's account has none. */
        String password = "";
        /** Birthday in seconds, 0 while not given; type "1" solar or "2" lunar. */
        long birthday;
        String birthdayType = "1";
        String username = "";
        String sex = "1";
        String headicon = "";
        boolean vip;
        final List<String> paid = new ArrayList<>();
        final List<String> bought = new ArrayList<>();
        long lastOnline;
    }

    public Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("tarot.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        version = data.getAsJsonObject("version").deepCopy();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A banner's H5 page as an address the WebView can load: on this server.
        for (String list : new String[]{"banners", "tarotBanners"}) {
            for (JsonElement banner : data.getAsJsonArray(list)) {
                String target = banner.getAsJsonObject().get("target_url").getAsString();
                if (!target.isEmpty() && !target.startsWith("http")) {
                    banner.getAsJsonObject().addProperty("target_url", url() + "/" + target);
                }
            }
        }
        server.createContext("/", this::serve);
        accountPaths = new Accounts(this);
        routes.put("/appconfig", form -> appConfig());
        routes.put("/codesend", accountPaths::sendCode);
        routes.put("/register", accountPaths::register);
        routes.put("/login", accountPaths::login);
        routes.put("/findpassword", accountPaths::findPassword);
        routes.put("/userinfo/changebirsex", accountPaths::changeBirthdayAndSex);
        routes.put("/userinfo/changeicon", accountPaths::changeIcon);
        routes.put("/userinfo/changename", accountPaths::changeName);
        routes.put("/userinfo/changesex", accountPaths::changeSex);
        routes.put("/userinfo/changebirthday", accountPaths::changeBirthday);
        routes.put("/userinfo/changepass", accountPaths::changePassword);
        routes.put("/orderlist/index", this::orderList);
        routes.put("/dragon/getvipmoney", form -> data.getAsJsonObject("vip").deepCopy());
        routes.put("/userinfo/upgradevip", this::upgradeVip);
        routes.put("/longtemple/useronline", form -> {
            session(form).lastOnline = System.currentTimeMillis();
            return new JsonObject();
        });
        routes.put("/login/templogin", this::deviceLogin);
        routes.put("/userinfo/lockinfo", form -> lockInfo(session(form)));
        routes.put("/userinfo/modifyimei", this::modifyImei);
        routes.put("/updateapp", form -> version);
        routes.put("/packagestatus", form -> new JsonObject());
        routes.put("/tarot/today", form -> Tarot.today(this, session(form)));
        routes.put("/tarot/divination", form -> Tarot.divination(this, session(form), form));
        routes.put("/tarot/userzanbu", form -> Tarot.reading(this, session(form), form));
        routes.put("/payment/tarotbuy", form -> Tarot.buy(this, session(form), form));
        routes.put("/paycall/tposaddorder", this::payOrder);
        routes.put("/paycall/checkorderstatus", this::checkOrder);
        server.start();
    }

    /**
     * The server the tests share: started once, on the port of the app's root
     * (the zwtlp.httpRoot system property).
     */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            String root = System.getProperty("zwtlp.httpRoot", "");
            shared = new Backend(Integer.parseInt(root.substring(root.lastIndexOf(':') + 1)));
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Publishes a newer app version, offered by /updateapp; its package is downloaded from this
     * server, and without one (null) users are sent to the market.
     */
    public void publishVersion(int codeVersion, String name, String info, boolean forced, byte[] apk) {
        version.addProperty("codeVersion", String.valueOf(codeVersion));
        version.addProperty("version", name);
        version.addProperty("info", info);
        version.addProperty("forced", forced ? "1" : "0");
        version.addProperty("url", apk == null ? "" : url() + "/download/zwtlp-" + name + ".apk");
        this.apk = apk;
    }

    /**
     * For tests: the next call of the path is answered with this envelope instead of its own.
     */
    public void answerNext(String path, int result, String desc, JsonElement content) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", result);
        envelope.addProperty("desc", desc);
        envelope.add("content", content);
        envelope.addProperty("other", "");
        overrides.computeIfAbsent(path, p -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(envelope);
    }

    /**
     * The billing platform's notice that an order is paid: a stand-in that only a test's own call
     * gives, since no payment platform can be had here. It applies what the order buys.
     */
    public void settle(String ordernum) {
        Order order = orders.get(ordernum);
        Account account = accounts.get(order.uid);
        order.paid = true;
        account.paid.add(order.price);
        if (order.kind.equals("tarot")) {
            account.bought.add(order.target);
        } else {
            account.vip = true;
        }
    }

    synchronized Order newOrder(Account account, String kind, String target, String price, String content) {
        Order order = new Order();
        order.ordernum = kind.toUpperCase() + System.currentTimeMillis() + account.uid + orders.size();
        order.uid = account.uid;
        order.kind = kind;
        order.target = target;
        order.price = price;
        order.content = content;
        order.time = System.currentTimeMillis();
        orders.put(order.ordernum, order);
        return order;
    }

    private Order order(Account account, Form form) throws Reply {
        Order order = orders.get(form.require("ordernum", "缺少订单号"));
        if (order == null || order.uid != account.uid) {
            throw new Reply(400, "订单不存在");
        }
        return order;
    }

    /** Hands the order to a payment channel: type 1 Alipay's order string, 2 WeChat's request. */
    private Object payOrder(Form form) throws Reply {
        Account account = session(form);
        Order order = order(account, form);
        JsonObject content = new JsonObject();
        // Neither answer comes from a payment platform: the prepay_id is built from the order
        // number instead of coming from WeChat Pay's order API, the WeChat request has an empty
        // appid, mch_id and sign, and the Alipay string carries only the trade number, amount and
        // subject with no signature. The app's own server has to return requests that the payment
        // SDKs accept, so these cannot open a real payment, and an order here becomes paid only
        // through settle.
        if (form.get("type").equals("2")) {
            JsonObject wxinfo = new JsonObject();
            wxinfo.addProperty("appid", "");
            wxinfo.addProperty("mch_id", "");
            wxinfo.addProperty("prepay_id", "wx" + order.ordernum);
            wxinfo.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            wxinfo.addProperty("sign", "");
            content.add("wxinfo", wxinfo);
            content.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            content.addProperty("payinfo", "out_trade_no=" + order.ordernum + "&total_amount=" + order.price + "&subject=" + order.content);
        }
        return content;
    }

    /** An order for VIP: type 1 a new membership, 2 a renewal; to be paid (code 21000). */
    private Object upgradeVip(Form form) throws Reply {
        Account account = session(form);
        boolean renew = form.get("type").equals("2");
        JsonObject vip = data.getAsJsonObject("vip");
        Order order = newOrder(account, "vip", "", vip.get(renew ? "vipmoney_continue" : "vipmoney").getAsString(),
                renew ? "续费VIP会员" : "开通VIP会员");
        JsonObject content = new JsonObject();
        content.addProperty("code", "21000");
        content.addProperty("ordernum", order.ordernum);
        return content;
    }

    /** The account's paid orders, newest first, ten a page; current is the page, from 0. */
    private Object orderList(Form form) throws Reply {
        Account account = session(form);
        int page;
        try {
            page = Integer.parseInt(form.get("current"));
        } catch (NumberFormatException e) {
            throw new Reply(400, "页码有误");
        }
        List<Order> paid = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid == account.uid && order.paid) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> Long.compare(b.time, a.time));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone(CHINA));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Order order : paid.subList(Math.min(page * 10, paid.size()), Math.min(page * 10 + 10, paid.size()))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("content", order.content);
            row.put("time", format.format(new java.util.Date(order.time)));
            row.put("value", order.price);
            row.put("type", "1");
            rows.add(row);
        }
        JsonObject content = new JsonObject();
        content.add("orderlist", gson.toJsonTree(rows));
        return content;
    }

    private Object checkOrder(Form form) throws Reply {
        Account account = session(form);
        if (!order(account, form).paid) {
            throw new Reply(300, "订单未支付");
        }
        JsonObject content = new JsonObject();
        content.addProperty("isvip", account.vip ? "1" : "0");
        return content;
    }

    /** The SMS stand-in's log: the last message sent to the phone, or null. */
    public String lastSms(String mobile) {
        return accountPaths.smsLog.get(mobile);
    }

    LocalDate today() {
        return today != null ? today : LocalDate.now(CHINA);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/res/")) {
            String name = path.substring("/res/".length());
            byte[] file = resources.get(name);
            if (file == null && name.matches("images/tlp/(card|banner|question)/[^/]+\\.png")) {
                // The images the data names: one placeholder per kind (card face, banner, question).
                try (InputStream in = Backend.class.getResourceAsStream(name.split("/")[2] + ".png")) {
                    file = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        if (path.startsWith("/download/") && apk != null && path.endsWith(version.get("version").getAsString() + ".apk")) {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
            return;
        }
        if (path.startsWith("/download/")) {
            // a package no longer published is not found, as on a file server
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        List<JsonObject> queued = overrides.get(path);
        if (queued != null && !queued.isEmpty()) {
            exchange.getRequestBody().close();
            write(exchange, queued.remove(0));
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("other", "");
        Route route = routes.get(path);
        try {
            if (route == null) {
                throw new Reply(404, "no such path");
            }
            Form form = parse(exchange);
            JsonElement content = gson.toJsonTree(route.handle(form));
            envelope.addProperty("result", 200);
            envelope.addProperty("desc", "");
            envelope.add("content", content);
        } catch (Reply reply) {
            envelope.addProperty("result", reply.result);
            envelope.addProperty("desc", reply.getMessage());
            envelope.addProperty("content", "");
        }
        write(exchange, envelope);
    }

    private void write(HttpExchange exchange, JsonObject envelope) throws IOException {
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Form parse(HttpExchange exchange) throws IOException {
        Form form = new Form();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9), form);
            return form;
        }
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The parts of a multipart form: its fields, and its files by field name. */
    private static void parseMultipart(byte[] body, String boundary, Form form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                form.files.put(name.group(1), bytes);
            } else {
                form.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** The account whose current session the form names; 401 when there is none. */
    Account session(Form form) throws Reply {
        Account account = accounts.get(parseUid(form.get("uid")));
        if (account == null || account.sessionid.isEmpty() || !account.sessionid.equals(form.get("sessionid"))) {
            throw new Reply(401, "登录已失效，请重新登录");
        }
        return account;
    }

    private static int parseUid(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    synchronized Account newAccount() {
        Account account = new Account();
        account.uid = nextUid++;
        accounts.put(account.uid, account);
        return account;
    }

    /** A new session for the account; its earlier one ends. */
    static void openSession(Account account) {
        account.sessionid = UUID.randomUUID().toString().replace("-", "");
    }

    private JsonObject appConfig() {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        config.addProperty("default_banner", gson.toJson(data.getAsJsonArray("banners").get(0)));
        return config;
    }

    private Object deviceLogin(Form form) throws Reply {
        String deviceid = form.require("deviceid", "缺少设备号");
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.mobile.isEmpty() && a.deviceid.equals(deviceid)) {
                account = a;
            }
        }
        if (account == null) {
            account = newAccount();
            account.deviceid = deviceid;
        }
        openSession(account);
        return loginContent(account);
    }

    /** What a login answers: the member, its default profile and the price lists. */
    JsonObject loginContent(Account account) {
        JsonObject member = new JsonObject();
        member.addProperty("uid", account.uid);
        member.addProperty("sessionid", account.sessionid);
        member.addProperty("inactive", "0");
        member.addProperty("username", account.username);
        member.addProperty("sex", account.sex);
        member.addProperty("headicon", account.headicon);
        member.addProperty("isvip", account.vip ? "1" : "0");
        JsonObject birthday = Accounts.birthdayContent(account);
        member.addProperty("birthday", Accounts.solarText(account.birthday));
        member.add("solar_birthday", birthday.get("solar_birthday"));
        member.add("lunar_birthday", birthday.get("lunar_birthday"));
        member.add("birthday_string", birthday.get("birthday_string"));
        member.addProperty("birthday_type", account.birthdayType);
        member.addProperty("isleap", birthday.get("isleap").getAsString());
        member.addProperty("ispush", "1");
        JsonObject content = lockInfo(account);
        content.add("member", member);
        content.add("defaultcesuan", defaultProfile(account));
        return content;
    }

    /** The profile readings are made for until the user fills in their own: id 1. */
    JsonObject defaultProfile(Account account) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", 1);
        profile.addProperty("name", account.username.isEmpty() ? "我" : account.username);
        profile.addProperty("sex", Integer.parseInt(account.sex));
        profile.addProperty("headicon", account.headicon);
        profile.addProperty("birthday", Accounts.solarText(account.birthday));
        profile.addProperty("birthday_type", Integer.parseInt(account.birthdayType));
        profile.addProperty("birthday_string", Accounts.solarText(account.birthday));
        profile.addProperty("lbirthday_string", Accounts.lunarText(account.birthday));
        profile.addProperty("isleap", Accounts.isLeap(account.birthday) ? 1 : 0);
        return profile;
    }

    private JsonObject lockInfo(Account account) {
        JsonObject content = new JsonObject();
        content.add("paylist", gson.toJsonTree(account.paid));
        content.add("pricelist", data.getAsJsonArray("prices").deepCopy());
        return content;
    }

    private Object modifyImei(Form form) throws Reply {
        Account account = session(form);
        form.require("old_imei", "缺少原设备号");
        account.deviceid = form.require("new_imei", "缺少新设备号");
        return new JsonObject();
    }

    /** A stable number from the texts, for what is computed per user and day. */
    static long seed(String... parts) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
            long seed = 0;
            for (int i = 0; i < 8; i++) {
                seed = (seed << 8) | (digest[i] & 0xff);
            }
            return seed & Long.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> pair(String key, String value) {
        Map<String, String> pair = new LinkedHashMap<>();
        pair.put("key", key);
        pair.put("value", value);
        return pair;
    }

    static Map<String, String> detail(String title, String content) {
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("title", title);
        detail.put("content", content);
        return detail;
    }

    static String pick(JsonArray values, long seed) {
        return values.get((int) (seed % values.size())).getAsString();
    }
}
