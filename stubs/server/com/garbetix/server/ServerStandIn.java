/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server (the JDK's HttpServer
 * and Gson) with its state in memory, answering every call of APIService (but AMap's own geocoding)
 * and the file upload. It also stands in for the SMS gateway (codes are printed and can be read with
 * lastCode) and for the operator (certification review, settling withdrawals), and its WeChat and
 * Alipay replies are billing stand-ins that never take money: only markPaid, a test's own call, marks
 * such an order paid. Run on its own with: java ... com.garbetix.server.ServerStandIn [port].
 *
 * The rules it keeps:
 * - Every reply is {errorCode, errorMsg, result}; 1 means done, 0 refused with the reason. A list page
 *   past the end answers -1 (page 1 answers 1, even when empty); team answers 0 for a user without a
 *   team. The "token" header names the user (a new token at each login); without it calls answer 0.
 * - Users: sms/send makes a 6-digit code per phone and event (register: phone not yet registered;
 *   verify, resetpwd: phone registered), used once. Passwords have 6 characters or more. identity 0
 *   shipper, 1 loader. status (certification) -1 refused, 0 none, 1 under review, 2 certified:
 *   bind_userinfo (allowed at -1 and 0, with the type of the user's identity) makes it 1, and only
 *   approve or refuse (the operator) change it again.
 * - Orders: 0 unpaid, 1 waiting for loaders, 2 under way, 3 finished, 4 cancelled. Only a certified
 *   shipper publishes; payprice has at most two decimals. The platform keeps commission_rate of it
 *   (prices); each loader's price is the rest divided by num, rounded down to the cent. pay_order
 *   types 3 pays from the wallet when it covers payprice. A certified loader takes an order that is
 *   1 or 2 with a free place (at most num loaders): the first one makes it 2. order_list lists those
 *   a loader may still take, by time (types 0, newest first) or distance (types 1, from lat and lng),
 *   filtered by key. The shipper cancels while no loader has taken it (cancel_status 0), paid money
 *   going back to the wallet; wc_order marks the caller as loaded; hzwc_order finishes an order under
 *   way once all its loaders have loaded, and pays each loader's price into their wallets. Order
 *   lists, newest first, filter by types: 1 all, 2 to finish (0, 1, 2), 3 finished, 4 cancelled.
 * - Ratings (pj, num 1 to 5, once per user and order, on finished orders): the shipper rates each of
 *   the order's loaders, a loader rates the shipper. pj_status 1 on a row means the caller rated it.
 * - Money: withdraw takes price (at most the balance) from the wallet and records it as waiting
 *   (status 0); settleWithdrawal passes it (1) or refuses it (2, the money goes back). WeChat
 *   withdrawals need wx_open bound, Alipay ones zfb and zfbname.
 * - Teams: a loader in no team creates one and is its captain (type 1); the captain adds loaders in
 *   no team by phone and removes members (type 0).
 * - Directory and service phone come from standin.json beside this class.
 */
package com.garbetix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * handle reads each body, then under the instance lock counts the request and routes it. Stored
 * upload bytes are served raw and the upload path parses multipart; every other path is
 * form-decoded and dispatched by call to one method per endpoint. Those methods return a String,
 * sent as errorMsg with no result, or any other object, which Gson turns into result. They refuse
 * by throwing Refused, whose code becomes errorCode. All state sits in in-memory maps. The
 * synchronized test methods such as lastCode and approve take the same lock, so they see each
 * request's changes whole.
 */
public class ServerStandIn {
    /**
     * Rows per list page used by page(): page n covers rows (n-1)*10 up to n*10-1, so page 2 shows
     * rows 10 to 19.
     */
    private static final int PAGE = 10;

    /**
     * One account. id is also its key in users, token stays null until the first login, and money
     * starts at 0.00 with two decimals.
     */
    static class User {
        int id, identity, status;
        String mobile, password, token, username = "", jg_name = "", umobile = "", avatar = "", wx_open = "";
        String address = "", addressinfo = "", idcard = "", one_image = "", two_image = "";
        BigDecimal money = BigDecimal.ZERO.setScale(2);
    }

    /**
     * fields holds the fifteen text values from publish as sent and is copied into every row.
     * loaders, loaded and raters hold user ids. loaded only gains ids already in loaders (through
     * wc_order), and raters gains each user who rated the order.
     */
    static class Order {
        int id, ownerId, num, status;
        String outTradeNo, createtime;
        double lat, lng;
        /**
         * payprice is what the shipper pays, prices the platform's commission and price one
         * loader's share; publish derives the last two from payprice.
         */
        BigDecimal payprice, price, prices;
        Map<String, String> fields = new HashMap<>();
        List<Integer> loaders = new ArrayList<>();
        List<Integer> loaded = new ArrayList<>();
        List<Integer> raters = new ArrayList<>();
    }

    /**
     * One rating from user from to user to. A shipper rating an order with three loaders adds
     * three Rating rows with the same num and content.
     */
    static class Rating {
        int from, to, num;
        String content, createtime;
    }

    /**
     * types keeps the raw type form value ("1" or "2"); status is 0 waiting, 1 passed, 2 refused.
     */
    static class Withdrawal {
        int id, userId, status;
        String types, createtime;
        BigDecimal price;
    }

    static class Team {
        /**
         * captain is a user id, and the captain is also one of the members, so teamOf finds the
         * captain's team too.
         */
        int id, captain;
        String name;
        Map<Integer, Integer> members = new LinkedHashMap<>(); // member record id -> user id
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Pending SMS codes keyed "mobile|event", e.g. "13800000000|register"; a key is removed once
     * its code is used.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Rating> ratings = new ArrayList<>();
    /**
     * Per user, entries of {time, memo, signed amount} in the order they happened; hd_moneylist
     * shows them reversed.
     */
    private final Map<Integer, List<String[]>> walletLog = new HashMap<>();
    private final Map<Integer, Withdrawal> withdrawals = new LinkedHashMap<>();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    /**
     * Uploaded bytes keyed by the path handle serves them at, e.g. "/uploads/17.jpg".
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * One counter for users, orders, withdrawals, teams, team member records and uploads. Ids of
     * one kind therefore skip numbers, which is why lastOrderId and lastWithdrawalId take the
     * largest key.
     */
    private int nextId = 1;
    /**
     * Counts every request handled, uploads, downloads and refusals included.
     */
    private int requests;

    public ServerStandIn(int port) throws IOException {
        // settings is loaded from the classpath before the server starts, so no request can run
        // without it.
        try (InputStreamReader reader = new InputStreamReader(
                ServerStandIn.class.getResourceAsStream("standin.json"), StandardCharsets.UTF_8)) {
            settings = gson.fromJson(reader, JsonObject.class);
        }
        // Binds to loopback only. Port 0 picks a free port, which url() then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn standIn = new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in at " + standIn.url());
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url() {
        // Reads the bound port back from the server, so this also works when the constructor was
        // given port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the stand-in's own calls (the SMS gateway, the operator, the billing services) ----

    public synchronized String lastCode(String mobile, String event) {
        // The code still pending for that phone and event, or null once checkCode has used it or
        // if none was sent.
        return codes.get(mobile + "|" + event);
    }

    public synchronized void approve(String mobile) {
        // Sets certified whatever the status was. The mobile must belong to a registered user,
        // since byMobile gives null otherwise; the same holds for refuse, credit, balance and
        // status.
        byMobile(mobile).status = 2;
    }

    public synchronized void refuse(String mobile) {
        byMobile(mobile).status = -1;
    }

    public synchronized void credit(String mobile, String amount) {
        User user = byMobile(mobile);
        // The amount is parsed as given, without the two-decimal check money() applies, and is
        // logged as a top-up.
        user.money = user.money.add(new BigDecimal(amount));
        log(user.id, "充值", "+" + amount);
    }

    public synchronized void markPaid(int orderId) {
        // Only the status moves to 1; no wallet entry is made, unlike a wallet payment in pay.
        orders.get(orderId).status = 1;
    }

    public synchronized void settleWithdrawal(int id, boolean pass) {
        Withdrawal w = withdrawals.get(id);
        w.status = pass ? 1 : 2;
        // A refusal puts the withdrawn price back in the wallet and logs it; passing only changes
        // the status, since withdraw took the money already.
        if (!pass) {
            User user = users.get(w.userId);
            user.money = user.money.add(w.price);
            log(user.id, "提现驳回退回", "+" + w.price);
        }
    }

    /** What a test checks the screens' work against. */
    public synchronized String balance(String mobile) {
        return byMobile(mobile).money.toString();
    }

    public synchronized int status(String mobile) {
        return byMobile(mobile).status;
    }

    /** How many requests the app has sent. */
    public synchronized int requests() {
        return requests;
    }

    public synchronized int lastOrderId() {
        // 0 when no order exists, because 0 is the reduction's starting value.
        return orders.keySet().stream().reduce(0, Math::max);
    }

    public synchronized int orderStatus(int id) {
        return orders.get(id).status;
    }

    public synchronized int lastWithdrawalId() {
        return withdrawals.keySet().stream().reduce(0, Math::max);
    }

    private User byMobile(String mobile) {
        // Linear scan in registration order; the first user with that mobile, or null.
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    // ---- HTTP ----

    private static class Refused extends Exception {
        /**
         * 0 for an ordinary refusal, -1 for a page past the end of a list (from page()).
         */
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Refused no(String message) {
        return new Refused(0, message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Reading the body before taking the lock keeps a slow upload from blocking other
        // requests.
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            requests++;
            // Only paths stored by upload are served raw. Any other /uploads/ path falls through
            // to call, which refuses it for a missing token or as an unknown API path.
            if (path.startsWith("/uploads/") && uploads.containsKey(path)) {
                reply = uploads.get(path);
                type = "application/octet-stream";
            } else if (path.equals("/api/common/upload")) {
                // The upload answers in its own {code, msg, data} shape rather than the errorCode
                // envelope, and needs no token.
                reply = gson.toJson(upload(exchange, body)).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject json = new JsonObject();
                try {
                    // Every API body is parsed as URL-encoded form data, whatever its content
                    // type.
                    Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                    Object result = call(path, form, exchange.getRequestHeaders().getFirst("token"));
                    json.addProperty("errorCode", 1);
                    // A String result is the message and no result key is sent; e.g. take's reply
                    // is only {errorCode 1, errorMsg}. Any other result is sent under result, with
                    // the generic success message.
                    json.addProperty("errorMsg", result instanceof String ? (String) result : "操作成功");
                    if (!(result instanceof String)) json.add("result", gson.toJsonTree(result));
                } catch (Refused refused) {
                    json.addProperty("errorCode", refused.code);
                    json.addProperty("errorMsg", refused.getMessage());
                } catch (RuntimeException e) {
                    json.addProperty("errorCode", 0);
                    json.addProperty("errorMsg", "参数错误");
                }
                reply = json.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // Always status 200: success or refusal is only in the JSON.
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object call(String path, Map<String, String> f, String token) throws Refused {
        // The five calls in this first switch need no token; every other path falls through to the
        // token lookup.
        switch (path) {
            case "/api/sms/send":
                return sendCode(f);
            case "/api/user/register":
                return register(f);
            case "/api/user/login":
                return login(f);
            case "/api/user/forgetpwd":
                return resetPassword(f);
            case "/api/user/xy":
                return map("mobile", settings.get("service_phone").getAsString());
            default:
        }
        // A null token never matches, and each login gives the user a new token, so an older token
        // stops working.
        User me = users.values().stream().filter(u -> token != null && token.equals(u.token)).findFirst()
                .orElseThrow(() -> no("请先登录"));
        switch (path) {
            case "/api/user/userinfo":
                return map("userinfo", map("username", me.username, "jg_name", me.jg_name, "umobile", me.umobile,
                        "address", me.address, "addressinfo", me.addressinfo, "idcard", me.idcard,
                        "one_image", me.one_image, "two_image", me.two_image));
            case "/api/user/information":
                if (!"avatar".equals(f.get("field"))) throw no("不可修改该资料");
                me.avatar = required(f, "value");
                return "修改成功";
            case "/api/user/wx_open":
                me.wx_open = "openid-" + required(f, "code");
                return "绑定成功";
            case "/api/user/bind_userinfo":
                return certify(me, f);
            case "/api/publish/publish_skill":
                return publish(me, f);
            case "/api/order/pay_order":
                return pay(me, f);
            case "/api/myorder/order_list":
                return hall(me, f);
            case "/api/myorder/orders":
                return take(me, f);
            case "/api/myorder/myorder_list":
                // The shipper's own orders, newest first because insertion order is id order,
                // filtered by tab. row gets no form here, so distance is empty.
                return page(reversed(new ArrayList<>(orders.values())).stream().filter(o -> o.ownerId == me.id && inTab(o, f.get("types")))
                        .map(o -> row(o, me, null)).collect(Collectors.toList()), f);
            case "/api/myorder/zxorder_list":
                // The orders the caller has taken. The form is passed on, so distance is filled
                // when lat and lng are sent.
                return page(reversed(new ArrayList<>(orders.values())).stream().filter(o -> o.loaders.contains(me.id) && inTab(o, f.get("types")))
                        .map(o -> row(o, me, f)).collect(Collectors.toList()), f);
            case "/api/myorder/hzorder_info":
                return shipperView(own(me, f));
            case "/api/myorder/order_info":
            case "/api/myorder/zxorder_info":
                // Both paths share loaderView; only zxorder_info requires the caller to have taken
                // the order already.
                return loaderView(me, f, path.endsWith("zxorder_info"));
            case "/api/myorder/cancel_order":
                return cancel(me, f);
            case "/api/myorder/wc_order":
                return loaded(me, f);
            case "/api/myorder/hzwc_order":
                return finish(me, f);
            case "/api/myorder/pj":
                return rate(me, f);
            case "/api/myorder/pjinfo":
                return otherSide(me, f);
            case "/api/myorder/mypj_list":
                return myRatings(me, f);
            case "/api/wallet/get_wallet_info":
                return wallet(me);
            case "/api/myorder/hd_moneylist":
                // Whole wallet log, newest first, not paged.
                return map("list", reversed(walletLog.getOrDefault(me.id, new ArrayList<>())).stream()
                        .map(r -> map("createtime", r[0], "memo", r[1], "money", r[2])).collect(Collectors.toList()));
            case "/api/myorder/myorder_zd":
                // All the shipper's orders of any status, newest first, not paged.
                return map("list", reversed(new ArrayList<>(orders.values())).stream().filter(o -> o.ownerId == me.id)
                        .map(o -> map("createtime", o.createtime, "status", "" + o.status, "payprice", o.payprice.toString()))
                        .collect(Collectors.toList()));
            case "/api/wallet/withdraw":
                return withdraw(me, f);
            case "/api/wallet/money_log":
                return page(reversed(new ArrayList<>(withdrawals.values())).stream().filter(w -> w.userId == me.id)
                        .map(w -> map("createtime", w.createtime, "types", w.types, "price", w.price.toString(),
                                "status", "" + w.status)).collect(Collectors.toList()), f);
            case "/api/team/team":
                return team(me);
            case "/api/team/add_team":
                return createTeam(me, f);
            case "/api/team/add_teams":
                return addMember(me, f);
            case "/api/team/del_teams":
                return removeMember(me, f);
            case "/api/user/wltype":
                // Every logistics_types entry from the settings, tagged itemType 1, not paged.
                return map("list", list(settings.getAsJsonArray("logistics_types"), e -> true, 1));
            case "/api/user/wl_list":
                return directory(f);
            default:
                throw no("没有该接口");
        }
    }

    // ---- users ----

    private Object sendCode(Map<String, String> f) throws Refused {
        String mobile = required(f, "mobile"), event = required(f, "event");
        // Eleven digits starting 13 to 19: "13800000000" passes, "12345678901" does not.
        if (!mobile.matches("1[3-9]\\d{9}")) throw no("手机号不正确");
        boolean registered = byMobile(mobile) != null;
        if (event.equals("register") && registered) throw no("该手机号已注册");
        if ((event.equals("verify") || event.equals("resetpwd")) && !registered) throw no("该手机号未注册");
        // Checked after the registration checks, which only look at the three known events, so an
        // unknown event reaches this refusal.
        if (!event.matches("register|verify|resetpwd")) throw no("事件错误");
        // nextInt gives 0 to 999999, zero-padded: 42 becomes "000042".
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        // A new send replaces any pending code for the same phone and event, so only the latest
        // code works.
        codes.put(mobile + "|" + event, code);
        System.out.println("SMS stand-in: code " + code + " to " + mobile + " (" + event + ")");
        return "验证码已发送";
    }

    private void checkCode(Map<String, String> f, String event) throws Refused {
        String key = required(f, "mobile") + "|" + event;
        // The code is removed only after a match, so a wrong guess leaves it usable for the next
        // try.
        if (!required(f, "captcha").equals(codes.get(key))) throw no("验证码错误");
        codes.remove(key);
    }

    private void checkPassword(Map<String, String> f) throws Refused {
        String password = required(f, "password");
        if (password.length() < 6) throw no("密码不能低于6位");
        if (!password.equals(f.get("repassword"))) throw no("两次密码不一致");
    }

    private Object register(Map<String, String> f) throws Refused {
        String mobile = required(f, "mobile"), type = required(f, "type");
        // The code is checked last, so it is used up only when every other check has passed.
        if (byMobile(mobile) != null) throw no("该手机号已注册");
        if (!type.matches("[01]")) throw no("角色错误");
        checkPassword(f);
        checkCode(f, "register");
        User user = new User();
        user.id = nextId++;
        user.mobile = mobile;
        user.password = f.get("password");
        // type was checked to be "0" or "1", so parseInt cannot fail here.
        user.identity = Integer.parseInt(type);
        users.put(user.id, user);
        // The reply carries an empty token, since a token is set only by login.
        return map("userinfo", userinfo(user));
    }

    private Object login(Map<String, String> f) throws Refused {
        User user = byMobile(required(f, "mobile"));
        if (user == null) throw no("该手机号未注册");
        // type "1" is a code login with the verify event; any other type, or none, is a password
        // login.
        if ("1".equals(f.get("type"))) {
            checkCode(f, "verify");
        } else if (!user.password.equals(f.get("password"))) {
            throw no("密码错误");
        }
        user.token = UUID.randomUUID().toString();
        return map("userinfo", userinfo(user));
    }

    private Map<String, Object> userinfo(User u) {
        // token is sent as "" before the first login instead of null.
        return map("id", u.id, "token", u.token == null ? "" : u.token, "identity", u.identity, "username", u.username,
                "mobile", u.mobile, "jg_name", u.jg_name, "umobile", u.umobile, "avatar", u.avatar,
                "wx_open", u.wx_open, "status", u.status);
    }

    private Object resetPassword(Map<String, String> f) throws Refused {
        User user = byMobile(required(f, "mobile"));
        if (user == null) throw no("该手机号未注册");
        checkPassword(f);
        checkCode(f, "resetpwd");
        user.password = f.get("password");
        return "密码已重置";
    }

    private Object certify(User me, Map<String, String> f) throws Refused {
        // At 0 or -1 the user may submit, so a refused user can resubmit; at 1 or 2 the reply
        // names which state blocks it.
        if (me.status == 1 || me.status == 2) throw no(me.status == 1 ? "认证中不可修改资料" : "已认证不可修改资料");
        // type must equal the identity as text: a loader sends type=1.
        if (!String.valueOf(me.identity).equals(f.get("type"))) throw no("身份不符");
        String username = required(f, "username"), umobile = required(f, "umobile"), idcard = required(f, "idcard");
        String one = required(f, "one_image"), two = required(f, "two_image");
        // Shipper-only values. The five common values are read before anything is written, but
        // jg_name is written here before address and addressinfo are checked.
        if (me.identity == 0) {
            me.jg_name = required(f, "jg_name");
            me.address = required(f, "address");
            me.addressinfo = required(f, "addressinfo");
        }
        me.username = username;
        me.umobile = umobile;
        me.idcard = idcard;
        me.one_image = one;
        me.two_image = two;
        me.status = 1;
        return "提交成功，请等待审核";
    }

    // ---- orders ----

    private static BigDecimal money(String value) throws Refused {
        // Accepts positive amounts with at most two decimals and rescales them to two. "5" gives
        // 5.00 and "5.5" gives 5.50, while "5.555", "0" and "abc" are refused.
        try {
            BigDecimal amount = new BigDecimal(value);
            if (amount.signum() <= 0 || amount.scale() > 2) throw no("金额不正确");
            return amount.setScale(2);
        } catch (NumberFormatException e) {
            throw no("金额不正确");
        }
    }

    private Object publish(User me, Map<String, String> f) throws Refused {
        if (me.identity != 0) throw no("只有货主可以发单");
        if (me.status != 2) throw no("请先完成认证");
        Order o = new Order();
        for (String key : new String[]{"name", "shop_name", "mobile", "type", "type_one", "type_two", "type_three",
                "address", "address_info", "start_time", "end_time", "shop_info", "info", "firstimage", "secondimage"}) {
            // All fifteen text fields are required before num is looked at.
            o.fields.put(key, required(f, key));
        }
        try {
            o.num = Integer.parseInt(required(f, "num"));
            // lat and lng default to 0 when absent. A non-numeric value falls into the same
            // refusal as a bad num.
            o.lat = Double.parseDouble(f.getOrDefault("lat", "0"));
            o.lng = Double.parseDouble(f.getOrDefault("lng", "0"));
        } catch (NumberFormatException e) {
            throw no("装车人数不正确");
        }
        if (o.num <= 0) throw no("装车人数不正确");
        o.payprice = money(required(f, "payprice"));
        // Commission rounded half up to the cent: if commission_rate were 0.1, a payprice of
        // 100.00 gives prices 10.00.
        o.prices = o.payprice.multiply(new BigDecimal(settings.get("commission_rate").getAsString())).setScale(2, RoundingMode.HALF_UP);
        // The rest split by num, rounded down. With payprice 100.00, prices 10.00 and num 7, 90.00
        // / 7 = 12.857 gives price 12.85, so finish pays out 89.95 in all.
        o.price = o.payprice.subtract(o.prices).divide(BigDecimal.valueOf(o.num), 2, RoundingMode.DOWN);
        o.id = nextId++;
        o.ownerId = me.id;
        o.createtime = now();
        // Local time to the second followed by the order id, so two orders in the same second
        // still differ.
        o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + o.id;
        orders.put(o.id, o);
        // money is the shipper's current balance, returned with the new order.
        return map("orderid", "" + o.id, "payprice", o.payprice.toString(), "money", me.money.toString());
    }

    private Order order(Map<String, String> f) throws Refused {
        try {
            // A non-numeric or unknown order_id both end in the same refusal below.
            Order o = orders.get(Integer.parseInt(required(f, "order_id")));
            if (o != null) return o;
        } catch (NumberFormatException ignored) {
            // not one of ours
        }
        throw no("订单不存在");
    }

    private Order own(User me, Map<String, String> f) throws Refused {
        Order o = order(f);
        // Someone else's order gets the same message as a missing one.
        if (o.ownerId != me.id) throw no("订单不存在");
        return o;
    }

    private Object pay(User me, Map<String, String> f) throws Refused {
        Order o = own(me, f);
        if (o.status != 0) throw no("订单已支付");
        // Compared by value after money() rescales, so "50" and "50.00" both match a payprice of
        // 50.00.
        if (money(required(f, "money")).compareTo(o.payprice) != 0) throw no("支付金额不正确");
        switch (required(f, "types")) {
            // Only wallet payment changes state. Types 1 and 2 return unsigned parameter blocks
            // and leave the order at 0 until markPaid.
            case "3":
                if (me.money.compareTo(o.payprice) < 0) throw no("余额不足");
                me.money = me.money.subtract(o.payprice);
                log(me.id, "支付订单" + o.outTradeNo, "-" + o.payprice);
                o.status = 1;
                return "支付成功";
            case "1":
                return map("weixin", map("appid", "wx-stand-in", "mch_id", "stand-in", "prepay_id", "prepay-" + o.outTradeNo,
                        "package", "Sign=WXPay", "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", System.currentTimeMillis() / 1000, "sign", "unsigned-stand-in"));
            case "2":
                return map("ali", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.outTradeNo
                        + "&total_amount=" + o.payprice + "&sign=unsigned-stand-in");
            default:
                throw no("支付方式不正确");
        }
    }

    private static boolean inTab(Order o, String types) {
        // A missing or unknown types value lists every order; "2" covers statuses 0, 1 and 2.
        switch (types == null ? "1" : types) {
            case "2":
                return o.status <= 2;
            case "3":
                return o.status == 3;
            case "4":
                return o.status == 4;
            default:
                return true;
        }
    }

    private static String distance(Order o, Map<String, String> f) {
        // Without a form or with lat or lng missing, distance is "".
        if (f == null || f.get("lat") == null || f.get("lng") == null) return "";
        // Haversine great-circle distance on a 6371 km sphere, in km to two decimals. The same
        // point gives "0.00", and an order published without coordinates is measured from 0,0.
        double lat = Double.parseDouble(f.get("lat")), lng = Double.parseDouble(f.get("lng"));
        double dLat = Math.toRadians(o.lat - lat), dLng = Math.toRadians(o.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(o.lat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return BigDecimal.valueOf(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))).setScale(2, RoundingMode.HALF_UP).toString();
    }

    private Map<String, Object> row(Order o, User me, Map<String, String> f) {
        // Starts from a copy of the fifteen text fields, none of which share a key with what is
        // added below. num, status and the prices go out as strings, while id and pj_status stay
        // numbers.
        Map<String, Object> row = new LinkedHashMap<>(o.fields);
        row.put("id", o.id);
        row.put("out_trade_no", o.outTradeNo);
        row.put("createtime", o.createtime);
        row.put("num", "" + o.num);
        row.put("payprice", o.payprice.toString());
        row.put("price", o.price.toString());
        row.put("prices", o.prices.toString());
        row.put("status", "" + o.status);
        // 1 when the caller has rated this order, as raters holds the users who rated it.
        row.put("pj_status", o.raters.contains(me.id) ? 1 : 0);
        row.put("distance", distance(o, f));
        return row;
    }

    private boolean open(Order o, User me) {
        // Waiting or under way, fewer takers than num, and not already taken by the caller.
        return (o.status == 1 || o.status == 2) && o.loaders.size() < o.num && !o.loaders.contains(me.id);
    }

    private Object hall(User me, Map<String, String> f) throws Refused {
        String key = f.getOrDefault("key", "");
        List<Order> list = orders.values().stream().filter(o -> open(o, me))
                .filter(o -> key.isEmpty() || o.fields.values().stream().anyMatch(v -> v.contains(key)))
                .collect(Collectors.toList());
        // types 1 needs lat and lng. Without them distance gives "", parseDouble throws once two
        // or more orders are compared, and handle answers with the parameter error.
        if ("1".equals(f.get("types"))) {
            list.sort(Comparator.comparingDouble(o -> Double.parseDouble(distance(o, f))));
        } else {
            // Otherwise newest first by id, which grows with publishing time.
            list.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
        }
        return page(list.stream().map(o -> row(o, me, f)).collect(Collectors.toList()), f);
    }

    private Object take(User me, Map<String, String> f) throws Refused {
        if (me.identity != 1) throw no("只有装卸员可以接单");
        if (me.status != 2) throw no("请先完成认证");
        Order o = order(f);
        // Checked before open() so a repeat take gets its own message instead of the general one.
        if (o.loaders.contains(me.id)) throw no("您已接过该订单");
        if (!open(o, me)) throw no("该订单已不可接");
        o.loaders.add(me.id);
        // Every take sets 2; only the first take actually moves the order from 1 to 2.
        o.status = 2;
        return "接单成功";
    }

    private Object shipperView(Order o) {
        Map<String, Object> info = new LinkedHashMap<>(o.fields);
        info.put("payprice", o.payprice.toString());
        info.put("prices", o.prices.toString());
        info.put("status", "" + o.status);
        // 0 while unpaid or waiting, the states cancel accepts; under way, finished and cancelled
        // all give 1.
        info.put("cancel_status", o.status <= 1 ? 0 : 1);
        info.put("list", o.loaders.stream().map(users::get).map(u -> map("username", u.username, "mobile", u.mobile,
                "status", o.loaded.contains(u.id) ? 1 : 0)).collect(Collectors.toList()));
        return info;
    }

    private Object loaderView(User me, Map<String, String> f, boolean taken) throws Refused {
        Order o = order(f);
        // Parsed as taken ? A : (B && C): order_info lets a loader see an order they took or could
        // still take, and zxorder_info only one they took.
        if (taken ? !o.loaders.contains(me.id) : !o.loaders.contains(me.id) && !open(o, me)) throw no("订单不存在");
        return row(o, me, f);
    }

    private Object cancel(User me, Map<String, String> f) throws Refused {
        Order o = own(me, f);
        // A cancelled order (4) falls here too and gets the ended message.
        if (o.status > 1) throw no(o.status == 2 ? "已有装卸员接单，不能取消" : "订单已结束");
        if (o.status == 1) {
            // A waiting order is refunded to the wallet even when it was marked paid by markPaid
            // rather than through the wallet.
            me.money = me.money.add(o.payprice);
            log(me.id, "订单取消退款" + o.outTradeNo, "+" + o.payprice);
        }
        o.status = 4;
        return "订单已取消";
    }

    private Object loaded(User me, Map<String, String> f) throws Refused {
        Order o = order(f);
        // Only a loader who took the order, only while it is under way, and only once.
        if (!o.loaders.contains(me.id)) throw no("订单不存在");
        if (o.status != 2) throw no("订单不在进行中");
        if (o.loaded.contains(me.id)) throw no("您已装车");
        o.loaded.add(me.id);
        return "已装车";
    }

    private Object finish(User me, Map<String, String> f) throws Refused {
        Order o = own(me, f);
        if (o.status != 2) throw no("订单不在进行中");
        // Status 2 means at least one take, so finishing needs one or more loaders, each of whom
        // has loaded.
        if (o.loaded.size() < o.loaders.size()) throw no("还有装卸员未装车");
        o.status = 3;
        for (int loader : o.loaders) {
            User u = users.get(loader);
            // Each loader gets the same rounded-down price: with price 12.85 and three loaders,
            // each wallet rises by 12.85.
            u.money = u.money.add(o.price);
            log(u.id, "装卸收入" + o.outTradeNo, "+" + o.price);
        }
        return "订单已完成";
    }

    private Object rate(User me, Map<String, String> f) throws Refused {
        Order o = order(f);
        // type "0" rates as the shipper; any other value rates as a loader.
        boolean shipper = "0".equals(f.get("type"));
        if (shipper ? o.ownerId != me.id : !o.loaders.contains(me.id)) throw no("订单不存在");
        if (o.status != 3) throw no("订单未完成");
        if (o.raters.contains(me.id)) throw no("您已评价");
        // A non-numeric num throws NumberFormatException, which handle turns into the parameter
        // error.
        int num = Integer.parseInt(required(f, "num"));
        if (num < 1 || num > 5) throw no("评分不正确");
        String content = required(f, "content");
        // A shipper's rating goes to every loader of the order, a loader's only to the shipper.
        for (int to : shipper ? o.loaders : List.of(o.ownerId)) {
            Rating r = new Rating();
            r.from = me.id;
            r.to = to;
            r.num = num;
            r.content = content;
            r.createtime = now();
            ratings.add(r);
        }
        o.raters.add(me.id);
        return "评价成功";
    }

    private Object otherSide(User me, Map<String, String> f) throws Refused {
        Order o = order(f);
        if ("0".equals(f.get("type"))) {
            if (o.ownerId != me.id) throw no("订单不存在");
            if (o.loaders.isEmpty()) throw no("没有装卸员");
            // type 0: the shipper sees the loaders' names joined into one string and the first
            // loader's avatar.
            List<User> loaders = o.loaders.stream().map(users::get).collect(Collectors.toList());
            return map("username", loaders.stream().map(u -> u.username).collect(Collectors.joining("、")),
                    "avatar", loaders.get(0).avatar);
        }
        if (!o.loaders.contains(me.id)) throw no("订单不存在");
        User owner = users.get(o.ownerId);
        // A loader sees the shipper's organisation name, or the username when no organisation name
        // was certified.
        return map("username", owner.jg_name.isEmpty() ? owner.username : owner.jg_name, "avatar", owner.avatar);
    }

    private Object myRatings(User me, Map<String, String> f) throws Refused {
        List<Rating> mine = ratings.stream().filter(r -> r.to == me.id).collect(Collectors.toList());
        // Rounded to the nearest whole score: ratings 4 and 5 average 4.5, which gives 5.
        int average = mine.isEmpty() ? 0 : (int) Math.round(mine.stream().mapToInt(r -> r.num).average().orElse(0));
        List<Object> list = new ArrayList<>();
        for (Rating r : reversed(mine)) {
            User from = users.get(r.from);
            list.add(map("username", from.identity == 0 && !from.jg_name.isEmpty() ? from.jg_name : from.username,
                    "avatar", from.avatar, "content", r.content, "createtime", r.createtime, "num", r.num));
        }
        // count and num cover all ratings received, while list is only the requested page; a page
        // past the end still refuses with -1.
        return map("count", mine.size(), "num", average, "list", ((Map<?, ?>) page(list, f)).get("list"));
    }

    // ---- money ----

    private Object wallet(User me) {
        // Sum of the caller's withdrawals still waiting. withdraw took them from money already, so
        // money excludes them.
        BigDecimal waiting = withdrawals.values().stream().filter(w -> w.userId == me.id && w.status == 0)
                .map(w -> w.price).reduce(BigDecimal.ZERO.setScale(2), BigDecimal::add);
        return map("money", me.money.toString(), "identity", me.identity, "withdraw_money", waiting.toString(),
                "withdraw_status", waiting.signum() > 0 ? "1" : "0");
    }

    private Object withdraw(User me, Map<String, String> f) throws Refused {
        String type = required(f, "type");
        // The amount is validated before the method, so a bad price is refused whatever the type.
        BigDecimal price = money(required(f, "price"));
        if (type.equals("1")) {
            if (me.wx_open.isEmpty()) throw no("请先绑定微信");
        } else if (type.equals("2")) {
            // Alipay needs a non-blank account and name, which are checked but not stored.
            required(f, "zfb");
            required(f, "zfbname");
        } else {
            throw no("提现方式不正确");
        }
        // Withdrawing exactly the balance is allowed and leaves 0.00.
        if (price.compareTo(me.money) > 0) throw no("余额不足");
        // The money leaves the wallet now; settleWithdrawal's refusal is the only way back.
        me.money = me.money.subtract(price);
        Withdrawal w = new Withdrawal();
        w.id = nextId++;
        w.userId = me.id;
        w.types = type;
        w.price = price;
        w.createtime = now();
        withdrawals.put(w.id, w);
        log(me.id, "提现", "-" + price);
        return "提现申请已提交，请等待审核";
    }

    private void log(int userId, String memo, String amount) {
        // amount is already signed text such as "+12.85" or "-50.00".
        walletLog.computeIfAbsent(userId, k -> new ArrayList<>()).add(new String[]{now(), memo, amount});
    }

    // ---- teams ----

    private Team teamOf(int userId) {
        // Finds the team listing the user among its member values, the captain included, or null.
        return teams.values().stream().filter(t -> t.members.containsValue(userId)).findFirst().orElse(null);
    }

    private Object team(User me) throws Refused {
        Team t = teamOf(me.id);
        if (t == null) throw no("暂无团队");
        List<Object> list = new ArrayList<>();
        t.members.forEach((memberId, userId) -> {
            User u = users.get(userId);
            // id is the member record id that del_teams takes; a user without a name shows their
            // mobile. type 1 marks the captain.
            list.add(map("id", memberId, "username", u.username.isEmpty() ? u.mobile : u.username, "mobile", u.mobile,
                    "type", userId == t.captain ? 1 : 0));
        });
        return map("id", t.id, "name", t.name, "list", list);
    }

    private Object createTeam(User me, Map<String, String> f) throws Refused {
        if (me.identity != 1) throw no("只有装卸员可以创建团队");
        if (teamOf(me.id) != null) throw no("您已在团队中");
        Team t = new Team();
        // A team takes two ids from the counter: the team's, then the captain's member record.
        t.id = nextId++;
        t.name = required(f, "name");
        t.captain = me.id;
        t.members.put(nextId++, me.id);
        teams.put(t.id, t);
        return "创建成功";
    }

    private Object addMember(User me, Map<String, String> f) throws Refused {
        // id is the team id here; a non-numeric id gives the parameter error.
        Team t = teams.get(Integer.parseInt(required(f, "id")));
        if (t == null || t.captain != me.id) throw no("只有队长可以添加队员");
        User member = byMobile(required(f, "mobile"));
        if (member == null || member.identity != 1) throw no("该手机号不是装卸员");
        if (teamOf(member.id) != null) throw no("该装卸员已在团队中");
        t.members.put(nextId++, member.id);
        return "添加成功";
    }

    private Object removeMember(User me, Map<String, String> f) throws Refused {
        // id is a member record id from the team list, not a user id.
        int memberId = Integer.parseInt(required(f, "id"));
        Team t = teams.values().stream().filter(x -> x.members.containsKey(memberId)).findFirst().orElseThrow(() -> no("队员不存在"));
        if (t.captain != me.id) throw no("只有队长可以删除队员");
        // Integer compared with int unboxes, so this compares user ids by value.
        if (t.members.get(memberId) == t.captain) throw no("不能删除队长");
        t.members.remove(memberId);
        return "删除成功";
    }

    // ---- directory ----

    private List<Map<String, Object>> list(JsonArray array, Predicate<JsonObject> filter, int itemType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (!filter.test(o)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            // Every property is copied as text; id is then put back as a number and itemType added
            // (1 for types, 2 for directory entries).
            o.entrySet().forEach(entry -> row.put(entry.getKey(), entry.getValue().getAsString()));
            row.put("id", o.get("id").getAsInt());
            row.put("itemType", itemType);
            list.add(row);
        }
        return list;
    }

    private Object directory(Map<String, String> f) throws Refused {
        String key = required(f, "key");
        // type "2" matches the entry's type exactly. Otherwise key must occur in any property's
        // text, id included. key is required, so an empty search is refused.
        Predicate<JsonObject> filter = "2".equals(f.get("type"))
                ? o -> o.get("type").getAsString().equals(key)
                : o -> o.entrySet().stream().anyMatch(e -> e.getValue().getAsString().contains(key));
        return page(new ArrayList<>(list(settings.getAsJsonArray("logistics"), filter, 2)), f);
    }

    // ---- upload ----

    private Object upload(HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            // The multipart delimiter is "--" plus the boundary without quotes: boundary="abc"
            // gives "--abc".
            byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            // Each part runs from one delimiter to the next, so the last delimiter only closes the
            // part before it.
            for (int start = indexOf(body, boundary, 0); start >= 0; ) {
                int next = indexOf(body, boundary, start + boundary.length);
                if (next < 0) break;
                // The headers span from the delimiter up to the first blank line, and only their
                // text is checked for the part name.
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                if (headers.contains("name=\"file\"")) {
                    // The content runs from after the blank line to two bytes before the next
                    // delimiter, which drops the CRLF that precedes it. Only the first file part
                    // is stored.
                    byte[] file = new byte[next - 2 - (headersEnd + 4)];
                    System.arraycopy(body, headersEnd + 4, file, 0, file.length);
                    String path = "/uploads/" + (nextId++) + ".jpg";
                    uploads.put(path, file);
                    // The URL points back at this server, where handle serves the stored bytes.
                    return map("code", 1, "msg", "上传成功", "data", map("url", url() + path.substring(1)));
                }
                start = next;
            }
        }
        // Returned when there is no boundary in the Content-Type or no part named file.
        return map("code", 0, "msg", "没有文件");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private static Object page(List<?> rows, Map<String, String> f) throws Refused {
        // page_id defaults to 1. Below 1, from is negative and subList rejects it, which handle
        // answers with the parameter error.
        int page = Integer.parseInt(f.getOrDefault("page_id", "1"));
        int from = (page - 1) * PAGE;
        // Page 1 always answers, even empty. With 10 rows, page 2 has from 10 ≥ 10 and answers -1.
        if (page > 1 && from >= rows.size()) throw new Refused(-1, "没有更多数据了");
        return map("list", rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    private static String required(Map<String, String> f, String key) throws Refused {
        String value = f.get(key);
        // Blank or whitespace-only values count as missing; the refusal names the key, and the
        // value comes back trimmed.
        if (value == null || value.trim().isEmpty()) throw no("缺少参数" + key);
        return value.trim();
    }

    private static <T> List<T> reversed(List<T> list) {
        // Works on a copy and leaves the input as it is; the newest-first lists use it because the
        // maps keep id order.
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Alternate keys and values; the LinkedHashMap keeps the pairs' order in the JSON.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static String now() {
        // Minute precision in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A pair without '=' maps to "", a repeated key keeps its last value, and URLDecoder
            // turns '+' into a space.
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is held in memory before routing, uploads included.
        in.transferTo(out);
        return out.toByteArray();
    }
}
