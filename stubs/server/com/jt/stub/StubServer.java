// A stand-in for the app's back-end server (Util.Server_Url + *.aspx), which can't be had here.
// It answers the app's POST protocol (the callers in src/main/java) from in-memory records seeded
// from stubs/seed.json (or the file named by the system property "stub.seed"), on 127.0.0.1.
// Start: mvn -q test-compile exec:java [-Dstub.port=8090]   (see README)
package com.jt.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    static final String OK = "000", FAIL = "001", BAD_SIGN = "002";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SERIAL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** A '&' splits the body only where a plain field name and '=' follow it. */
    static final Pattern FIELD_START = Pattern.compile("&([A-Za-z_][A-Za-z0-9_]*)=");

    /** A request that cannot be served: its text becomes result_desc. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String desc) { this(FAIL, desc); }
        Fail(String code, String desc) { super(desc); this.code = code; }
    }

    /** A signed endpoint: answers the request's fields. */
    interface Endpoint {
        JSONObject serve(Map<String, String> p) throws JSONException;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Object lock = new Object();
    private final byte[] apk = makeApk();
    private JSONObject merchant;
    private final List<JSONObject> branches, users, employees, levels, products, members, meters;
    private final Map<String, String> categories = new HashMap<>(), units = new HashMap<>();
    // Records made while running (all appended in time order).
    private final List<JSONObject> topups = new ArrayList<>(), sales = new ArrayList<>(),
            lines = new ArrayList<>(), takes = new ArrayList<>();
    private JSONObject version;
    private int nextId = 1000;

    private StubServer(int port, JSONObject seed) throws IOException, JSONException {
        merchant = seed.optJSONObject("merchant");
        if (merchant == null) merchant = new JSONObject();
        branches = list(seed, "branches");
        users = list(seed, "users");
        employees = list(seed, "employees");
        levels = list(seed, "levels");
        products = list(seed, "products");
        members = list(seed, "members");
        meters = list(seed, "meters");
        for (JSONObject c : list(seed, "categories")) categories.put(s(c, "category_id"), s(c, "category_name"));
        for (JSONObject u : list(seed, "units")) units.put(s(u, "unit_id"), s(u, "unit_name"));
        endpoints.put("login.aspx", this::login);
        endpoints.put("branchlist.aspx", p -> branchList());
        endpoints.put("memberlist.aspx", this::memberList);
        endpoints.put("memberlevellist.aspx", p -> levelList());
        endpoints.put("opencard.aspx", this::openCard);
        endpoints.put("memberstored.aspx", this::memberStored);
        endpoints.put("productlist.aspx", this::productList);
        endpoints.put("meterlist.aspx", this::meterList);
        endpoints.put("employeelist.aspx", this::employeeList);
        endpoints.put("saleorder.aspx", this::saleOrder);
        endpoints.put("memberbills.aspx", this::memberBills);
        endpoints.put("takelist.aspx", this::takeList);
        endpoints.put("reportsales.aspx", this::reportSales);
        endpoints.put("productprofitanalysis.aspx", this::productProfit);
        endpoints.put("membergrowthanalysis.aspx", this::memberGrowth);
        endpoints.put("employeetakereport.aspx", this::employeeTakeReport);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        JSONObject v = seed.optJSONObject("version");
        if (v != null && v.optBoolean("enabled", false)) {
            version = v;
            if (s(v, "downloadurl").isEmpty()) v.put("downloadurl", getUrlFor(http.getAddress().getPort()) + "download/app.apk");
        }
    }

    // ------------------------------------------------------------------ public API

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with fresh data from the seed file. */
    public static StubServer start(int port) throws IOException {
        try {
            StubServer server = new StubServer(port, loadSeed());
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("seed file does not hold the expected records: " + e.getMessage(), e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The base the app uses as Util.Server_Url, e.g. http://127.0.0.1:8090/mfapi/ */
    public String getUrl() { return getUrlFor(getPort()); }

    public void stop() { http.stop(0); }

    /** Holds a version record naming versionshow (served by version.aspx); null removes it. */
    public void setVersion(String versionshow) {
        synchronized (lock) {
            if (versionshow == null) { version = null; return; }
            try {
                JSONObject v = new JSONObject();
                v.put("content", "新版本 " + versionshow + "：修复若干问题，提升稳定性。");
                v.put("downloadurl", getUrl() + "download/app.apk");
                v.put("updatetime", now());
                String digits = versionshow.replaceAll("[^0-9]", "");
                v.put("versioncode", digits.isEmpty() ? "1" : digits);
                v.put("versionshow", versionshow);
                version = v;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8090;
        StubServer server = start(port);
        System.out.println("StubServer listening on " + server.getUrl());
    }

    // ------------------------------------------------------------------ HTTP

    static String getUrlFor(int port) { return "http://127.0.0.1:" + port + "/mfapi/"; }

    static JSONObject loadSeed() throws IOException {
        String prop = System.getProperty("stub.seed");
        Path file = prop != null && !prop.isEmpty() ? Paths.get(prop) : Paths.get("stubs", "seed.json");
        if (!Files.isReadable(file)) throw new IOException("seed file not found: " + file.toAbsolutePath());
        try {
            return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("seed file is not valid JSON: " + file + ": " + e.getMessage(), e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String lower = path.toLowerCase(Locale.ROOT);
            if (!lower.startsWith("/mfapi/")) { send(ex, 404, fail(FAIL, "未知接口")); return; }
            if (lower.startsWith("/mfapi/download/")) { sendApk(ex); return; }
            String endpoint = lower.substring(lower.lastIndexOf('/') + 1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parseBody(body);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) p.putIfAbsent(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            JSONObject reply;
            synchronized (lock) {
                reply = dispatch(endpoint, p);
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            send(ex, 500, fail(FAIL, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /** Splits `timestamp=..&sign=..&name=value..` (most values not URL-encoded; may hold JSON). */
    static Map<String, String> parseBody(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return map;
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        Matcher m = FIELD_START.matcher(body);
        while (m.find()) starts.add(m.start() + 1);
        for (int i = 0; i < starts.size(); i++) {
            int from = starts.get(i);
            int to = i + 1 < starts.size() ? starts.get(i + 1) - 1 : body.length();
            String pair = body.substring(from, to);
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq).trim(), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** A form value as sent: URL-decoded, or as it stands where it is not encoded (a lone '%'). */
    static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private JSONObject dispatch(String endpoint, Map<String, String> p) {
        try {
            if (endpoint.equals("version.aspx")) return version();
            Endpoint e = endpoints.get(endpoint);
            if (e == null) throw new Fail("未知接口: " + endpoint);
            checkSign(p);
            return e.serve(p);
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        } catch (JSONException e) {
            return fail(FAIL, "数据格式错误: " + e.getMessage());
        }
    }

    static void checkSign(Map<String, String> p) {
        String timestamp = p.getOrDefault("timestamp", "");
        String sign = p.getOrDefault("sign", "");
        if (timestamp.isEmpty() || !md5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=" + timestamp).equalsIgnoreCase(sign.trim()))
            throw new Fail(BAD_SIGN, "签名错误");
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void sendApk(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : apk.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(apk); }
    }

    /** Some bytes standing for the update package (a zip signature, then a fixed pattern). */
    static byte[] makeApk() {
        byte[] b = new byte[64 * 1024];
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        for (int i = 4; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    // ------------------------------------------------------------------ endpoints

    private JSONObject version() throws JSONException {
        if (version == null) return fail(FAIL, "无版本更新信息");
        JSONObject v = new JSONObject();
        for (String k : new String[] {"content", "downloadurl", "updatetime", "versioncode", "versionshow"})
            v.put(k, s(version, k));
        JSONObject r = ok("有新版本");
        r.put("version", v);
        return r;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String code = arg(p, "user_code"), pwd = arg(p, "user_pwd"), type = arg(p, "user_type");
        JSONObject user = null;
        for (JSONObject u : users)
            if (s(u, "user_code").equals(code) && s(u, "user_pwd").equals(pwd)
                    && (type.isEmpty() || s(u, "user_type").equals(type))) user = u;
        if (code.isEmpty() || user == null) throw new Fail("用户名或密码错误");
        JSONObject branch = byId(branches, "branch_id", s(user, "branch_id"));
        boolean manager = "1".equals(s(user, "user_type"));
        JSONObject emp = manager ? null : byId(employees, "employee_id", s(user, "employee_id"));
        JSONObject d = new JSONObject();
        d.put("branch_id", s(user, "branch_id"));
        d.put("branch_name", branch == null ? "" : s(branch, "branch_name"));
        d.put("employee_id", manager ? "" : s(user, "employee_id"));
        d.put("group_name", emp != null ? s(emp, "group_name") : s(user, "group_name"));
        d.put("is_head", branch == null ? "0" : s(branch, "is_head"));
        d.put("last_login_time", s(user, "last_login_time"));
        d.put("merchant_id", s(merchant, "merchant_id"));
        d.put("mods", s(user, "mods"));
        d.put("user_code", s(user, "user_code"));
        d.put("user_name", emp != null ? s(emp, "user_name") : s(user, "user_name"));
        user.put("last_login_time", now());
        return data(ok("登录成功"), d);
    }

    private JSONObject branchList() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject b : branches) a.put(pick(b, "branch_id", "branch_name"));
        return data(ok("查询成功"), a);
    }

    private JSONObject memberList(Map<String, String> p) throws JSONException {
        String branch = arg(p, "branch_id"), card = arg(p, "card_no");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : members)
            if (inBranch(m, branch) && (card.isEmpty() || s(m, "card_no").equals(card))) rows.add(memberRow(m));
        if (!card.isEmpty() && rows.isEmpty()) throw new Fail("会员卡号不存在");
        return paged(rows, arg(p, "page_num"));
    }

    private JSONObject memberRow(JSONObject m) throws JSONException {
        JSONObject r = pick(m, "address", "birthday", "card_no", "integral", "is_lunar", "level_id", "member_id",
                "member_name", "mobile", "sex", "time_limit", "time_reg", "card_pwd");
        JSONObject level = byId(levels, "level_id", s(m, "level_id"));
        r.put("level_name", level == null ? "" : s(level, "level_name"));
        r.put("amount_stored", money(d(m, "amount_stored")));
        r.put("state", (int) d(m, "state"));
        r.put("amount_credit", money(d(m, "amount_credit")));
        return r;
    }

    private JSONObject levelList() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject l : levels) a.put(pick(l, "level_id", "level_name", "p_discount", "price", "s_discount", "stored"));
        return data(ok("查询成功"), a);
    }

    private JSONObject openCard(Map<String, String> p) throws JSONException {
        String card = arg(p, "card_no");
        if (card.isEmpty()) throw new Fail("会员卡号不能为空");
        if (memberByCard(card) != null) throw new Fail("会员卡号已存在");
        double stored = num(p, "amount_stored"), give = num(p, "amount_give");
        if (stored < 0 || give < 0) throw new Fail("金额不能为负数");
        String levelId = arg(p, "level_id");
        JSONObject level = levelId.isEmpty() ? (levels.isEmpty() ? null : levels.get(0)) : byId(levels, "level_id", levelId);
        if (level == null) throw new Fail("会员级别不存在");
        String branch = arg(p, "branch_id").isEmpty() ? s(branches.get(0), "branch_id") : arg(p, "branch_id");
        String time = now();
        JSONObject m = new JSONObject();
        m.put("member_id", newId());
        m.put("branch_id", branch);
        m.put("card_no", card);
        m.put("card_pwd", arg(p, "card_pwd"));
        m.put("member_name", arg(p, "user_name"));
        m.put("sex", arg(p, "sex").isEmpty() ? "1" : arg(p, "sex"));
        m.put("birthday", arg(p, "birthday"));
        m.put("is_lunar", arg(p, "is_lunar").isEmpty() ? "0" : arg(p, "is_lunar"));
        m.put("mobile", arg(p, "mobile"));
        m.put("address", arg(p, "address"));
        m.put("level_id", s(level, "level_id"));
        m.put("amount_stored", round(stored + give));
        m.put("integral", "0");
        m.put("time_limit", arg(p, "time_limit"));
        m.put("time_reg", time);
        m.put("state", 0);
        m.put("amount_credit", 0);
        List<JSONObject> tk = prepareTakes(takeArray(p.get("take_user")), stored, branch, "", "会员开卡", "开卡", 2);
        members.add(m);
        addTopup(branch, m, "开卡", stored, give, time);
        commitTakes(tk, time);
        return data(ok("开卡成功"), memberRow(m));
    }

    private JSONObject memberStored(Map<String, String> p) throws JSONException {
        JSONObject m = memberByCard(arg(p, "card_no"));
        if (m == null) throw new Fail("会员卡号不存在");
        double paid = num(p, "amount_cash") + num(p, "amount_card") + num(p, "amount_voucher");
        double give = num(p, "amount_give");
        if (paid < 0 || give < 0) throw new Fail("金额不能为负数");
        if (paid + give <= 0) throw new Fail("充值金额必须大于0");
        String branch = arg(p, "branch_id").isEmpty() ? s(m, "branch_id") : arg(p, "branch_id");
        String time = now();
        List<JSONObject> tk = prepareTakes(takeArray(p.get("take_user")), paid, branch, "", "会员充值", "充值", 2);
        m.put("amount_stored", round(d(m, "amount_stored") + paid + give));
        addTopup(branch, m, "充值", paid, give, time);
        commitTakes(tk, time);
        return data(ok("充值成功"), memberRow(m));
    }

    private JSONObject productList(Map<String, String> p) throws JSONException {
        String type = arg(p, "product_type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pr : products) {
            if (!type.isEmpty() && !s(pr, "product_type").equals(type)) continue;
            JSONObject r = pick(pr, "category_id", "discount", "integral", "is_discount", "is_package", "product_id",
                    "product_name", "product_type", "unit_id");
            r.put("category_name", categories.getOrDefault(s(pr, "category_id"), ""));
            r.put("unit_name", units.getOrDefault(s(pr, "unit_id"), ""));
            r.put("sold_price", money(d(pr, "sold_price")));
            rows.add(r);
        }
        return paged(rows, arg(p, "page_num"));
    }

    private JSONObject meterList(Map<String, String> p) throws JSONException {
        JSONObject m = memberByCard(arg(p, "card_no"));
        if (m == null) throw new Fail("会员卡号不存在");
        JSONArray a = new JSONArray();
        for (JSONObject mt : meters) {
            if (!s(mt, "member_id").equals(s(m, "member_id"))) continue;
            JSONObject r = pick(mt, "member_id", "meter_id", "product_id", "time_limit");
            JSONObject pr = byId(products, "product_id", s(mt, "product_id"));
            r.put("product_name", pr == null ? "" : s(pr, "product_name"));
            r.put("meter_count", money(d(mt, "meter_count")));
            r.put("number_limit", money(d(mt, "number_limit")));
            r.put("price", money(d(mt, "price")));
            a.put(r);
        }
        return data(ok("查询成功"), a);
    }

    private JSONObject employeeList(Map<String, String> p) throws JSONException {
        String branch = arg(p, "branch_id");
        JSONArray a = new JSONArray();
        for (JSONObject e : employees)
            if (inBranch(e, branch)) a.put(pick(e, "employee_id", "group_id", "group_name", "job_no", "marriage", "qq",
                    "sex", "state", "tel", "user_name"));
        return data(ok("查询成功"), a);
    }

    private JSONObject saleOrder(Map<String, String> p) throws JSONException {
        boolean isMember = "1".equals(arg(p, "member_type"));
        JSONObject member = null;
        if (isMember) {
            member = memberByCard(arg(p, "card_no"));
            if (member == null) throw new Fail("会员卡号不存在");
            if ((int) d(member, "state") != 0) throw new Fail("会员卡已禁用或挂失");
        }
        double receivable = num(p, "receivable"), paidin = num(p, "paidin"), wipe = num(p, "wipe"),
                cash = num(p, "cash"), card = num(p, "card"), stored = num(p, "stored"), voucher = num(p, "voucher"),
                coupon = num(p, "coupon"), change = num(p, "change");
        double favourable = p.containsKey("favourable") && !arg(p, "favourable").isEmpty()
                ? num(p, "favourable") : receivable - paidin;
        if (stored < 0 || cash < 0 || card < 0 || voucher < 0 || coupon < 0) throw new Fail("金额不能为负数");
        if (stored > 0 && member == null) throw new Fail("散客不能使用储值支付");
        if (member != null && stored > d(member, "amount_stored") + 0.005) throw new Fail("会员卡余额不足");
        JSONArray items = productArray(p.get("product"));
        if (items.length() == 0) throw new Fail("没有消费项目");
        String branch = arg(p, "branch_id").isEmpty() ? (member != null ? s(member, "branch_id") : "1") : arg(p, "branch_id");
        String memberId = member == null ? "" : s(member, "member_id");
        // Check every line before anything is changed.
        Map<String, Double> meterUse = new LinkedHashMap<>();
        List<JSONObject> newLines = new ArrayList<>(), newTakes = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject pr = byId(products, "product_id", val(it, "product_id"));
            if (pr == null) throw new Fail("商品不存在: " + val(it, "product_id"));
            String meterId = val(it, "meter_id");
            if (meterId.equals("null") || meterId.equals("0")) meterId = "";
            double qty = it.has("pkg_num") && !val(it, "pkg_num").isEmpty() ? dv(it, "pkg_num") : 1;
            if (qty <= 0) throw new Fail("数量必须大于0");
            if (!meterId.isEmpty()) {
                JSONObject mt = byId(meters, "meter_id", meterId);
                if (mt == null || member == null || !s(mt, "member_id").equals(memberId)) throw new Fail("计次卡不存在");
                double need = meterUse.getOrDefault(meterId, 0.0) + qty;
                if (need > d(mt, "meter_count") + 1e-9) throw new Fail("计次卡剩余次数不足");
                meterUse.put(meterId, need);
            }
            double amount = dv(it, "amount_sales");
            JSONObject line = new JSONObject();
            line.put("branch_id", branch);
            line.put("member_id", memberId);
            line.put("product_id", s(pr, "product_id"));
            line.put("product_name", s(pr, "product_name"));
            line.put("product_type", s(pr, "product_type"));
            line.put("meter_id", meterId);
            line.put("pkg_num", round(qty));
            line.put("price", round(dv(it, "price")));
            line.put("discount", round(dv(it, "discount")));
            line.put("amount_sales", round(amount));
            newLines.add(line);
            if (names.length() > 0) names.append(",");
            names.append(s(pr, "product_name"));
            Object tu = it.opt("take_user");
            JSONArray tArr = tu instanceof JSONArray ? (JSONArray) tu : takeArray(tu == null ? "" : tu.toString());
            newTakes.addAll(prepareTakes(tArr, amount, branch, s(pr, "product_id"), s(pr, "product_name"), "消费", 0));
        }
        // Apply.
        String time = now();
        String salesId = newId();
        boolean credit = "1".equals(arg(p, "is_credit"));
        if (member != null) {
            member.put("amount_stored", round(d(member, "amount_stored") - stored));
            double shortfall = paidin - (wipe + cash + card + stored + voucher + coupon);
            if (credit && shortfall > 0) member.put("amount_credit", round(d(member, "amount_credit") + shortfall));
        }
        for (Map.Entry<String, Double> e : meterUse.entrySet()) {
            JSONObject mt = byId(meters, "meter_id", e.getKey());
            mt.put("meter_count", round(d(mt, "meter_count") - e.getValue()));
        }
        JSONObject sale = new JSONObject();
        sale.put("sales_id", salesId);
        sale.put("serial_no", "XS" + LocalDateTime.now().format(SERIAL) + salesId);
        sale.put("branch_id", branch);
        sale.put("member_id", memberId);
        sale.put("card_no", member == null ? "" : s(member, "card_no"));
        sale.put("member_type", isMember ? "1" : "0");
        sale.put("receivable", round(receivable));
        sale.put("paidin", round(paidin));
        sale.put("favourable", round(favourable));
        sale.put("wipe", round(wipe));
        sale.put("change", round(change));
        sale.put("cash", round(cash));
        sale.put("card", round(card));
        sale.put("stored", round(stored));
        sale.put("voucher", round(voucher));
        sale.put("coupon", round(coupon));
        sale.put("coupon_no", arg(p, "coupon_no"));
        sale.put("remark", arg(p, "remark"));
        sale.put("cashier", arg(p, "cashier"));
        sale.put("is_credit", credit ? "1" : "0");
        sale.put("pos_type", "0");
        sale.put("product_name", names.toString());
        sale.put("state", credit ? "1" : "0");
        sale.put("time_cashier", time);
        sales.add(sale);
        for (JSONObject l : newLines) {
            l.put("sales_id", salesId);
            l.put("time", time);
            lines.add(l);
        }
        commitTakes(newTakes, time);
        JSONObject d = new JSONObject();
        d.put("sales_id", salesId);
        d.put("serial_no", s(sale, "serial_no"));
        if (member != null) d.put("amount_stored", money(d(member, "amount_stored")));
        return data(ok("结算成功"), d);
    }

    private JSONObject memberBills(Map<String, String> p) throws JSONException {
        String memberId = arg(p, "member_id");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = sales.size() - 1; i >= 0; i--) {
            JSONObject s = sales.get(i);
            if (memberId.isEmpty() || !s(s, "member_id").equals(memberId)) continue;
            JSONObject r = pick(s, "pos_type", "product_name", "sales_id", "serial_no", "state", "time_cashier");
            r.put("favourable", money(d(s, "favourable")));
            r.put("paidin", money(d(s, "paidin")));
            r.put("receivable", money(d(s, "receivable")));
            rows.add(r);
        }
        return paged(rows, arg(p, "page_num"));
    }

    private JSONObject takeList(Map<String, String> p) throws JSONException {
        String branch = arg(p, "branch_id"), emp = arg(p, "employee_id");
        LocalDateTime from = bound(arg(p, "begin_date"), false), to = bound(arg(p, "end_date"), true);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = takes.size() - 1; i >= 0; i--) {
            JSONObject t = takes.get(i);
            if (!inBranch(t, branch) || (!emp.isEmpty() && !s(t, "employee_id").equals(emp))) continue;
            LocalDateTime at = LocalDateTime.parse(s(t, "time_create"), TIME);
            if ((from != null && at.isBefore(from)) || (to != null && !at.isBefore(to))) continue;
            JSONObject r = pick(t, "employee_id", "employee_name", "et_id", "job_no", "order_type", "pos_type",
                    "product_id", "product_name", "take_source", "take_type", "time_create");
            r.put("amount", money(d(t, "amount")));
            r.put("ratio", money(d(t, "ratio")));
            rows.add(r);
        }
        return paged(rows, arg(p, "page_num"));
    }

    private JSONObject reportSales(Map<String, String> p) throws JSONException {
        LocalDate day = parseDate(arg(p, "day"));
        if (day == null) throw new Fail("日期格式错误");
        boolean month = "2".equals(arg(p, "report_type"));
        LocalDateTime from = (month ? day.withDayOfMonth(1) : day).atStartOfDay();
        LocalDateTime to = month ? from.plusMonths(1) : from.plusDays(1);
        String branch = arg(p, "s_branch_id");
        double goods = 0, services = 0, meter = 0, stored = 0;
        for (JSONObject l : lines) {
            if (!inBranch(l, branch) || !in(s(l, "time"), from, to)) continue;
            if (!s(l, "meter_id").isEmpty()) meter += d(l, "amount_sales");
            else if ("1".equals(s(l, "product_type"))) goods += d(l, "amount_sales");
            else services += d(l, "amount_sales");
        }
        for (JSONObject t : topups) if (inBranch(t, branch) && in(s(t, "time"), from, to)) stored += d(t, "stored");
        JSONObject r = new JSONObject();
        r.put("amount_p", money(goods));
        r.put("amount_s", money(services));
        r.put("amount_meter", money(meter));
        r.put("amount_stored", money(stored));
        r.put("amount_sum", money(goods + services + meter + stored));
        return data(ok("查询成功"), new JSONArray().put(r));
    }

    private JSONObject productProfit(Map<String, String> p) throws JSONException {
        LocalDateTime[] range = period(arg(p, "time_type"));
        String type = arg(p, "product_type"), branch = arg(p, "s_branch_id");
        String wanted = "1".equals(type) ? "0" : "2".equals(type) ? "1" : "";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pr : products) {
            if (!wanted.isEmpty() && !s(pr, "product_type").equals(wanted)) continue;
            double qty = 0, amount = 0;
            for (JSONObject l : lines)
                if (s(l, "product_id").equals(s(pr, "product_id")) && inBranch(l, branch) && in(s(l, "time"), range[0], range[1])) {
                    qty += d(l, "pkg_num");
                    amount += d(l, "amount_sales");
                }
            if (qty <= 0) continue;
            JSONObject r = pick(pr, "product_id", "product_name");
            r.put("bought_price", money(d(pr, "bought_price")));
            r.put("sold_price", money(d(pr, "sold_price")));
            r.put("pkg_num", money(qty));
            r.put("sales_amount", money(amount));
            r.put("gross_profit", money(amount - d(pr, "bought_price") * qty));
            rows.add(r);
        }
        String by = arg(p, "order_by");
        if (!by.matches("bought_price|sold_price|pkg_num|sales_amount|gross_profit")) by = "sales_amount";
        final String key = by;
        Comparator<JSONObject> cmp = Comparator.comparingDouble(r -> d(r, key));
        rows.sort("asc".equalsIgnoreCase(arg(p, "order_way")) ? cmp : cmp.reversed());
        return paged(rows, arg(p, "page_num"));
    }

    private JSONObject memberGrowth(Map<String, String> p) throws JSONException {
        LocalDateTime[] range = period(arg(p, "time_type"));
        String branch = arg(p, "s_branch_id");
        int newMembers = 0;
        for (JSONObject m : members) if (inBranch(m, branch) && in(s(m, "time_reg"), range[0], range[1])) newMembers++;
        Map<String, double[]> perLevel = new LinkedHashMap<>(); // level_id -> {stored, meter, sales}
        for (JSONObject l : levels) perLevel.put(s(l, "level_id"), new double[3]);
        double storedTotal = 0, give = 0, meter = 0;
        for (JSONObject t : topups) {
            if (!inBranch(t, branch) || !in(s(t, "time"), range[0], range[1])) continue;
            storedTotal += d(t, "stored");
            give += d(t, "give");
            double[] acc = perLevel.get(levelOf(s(t, "member_id")));
            if (acc != null) acc[0] += d(t, "stored");
        }
        for (JSONObject l : lines) {
            if (!inBranch(l, branch) || !in(s(l, "time"), range[0], range[1])) continue;
            boolean isMeter = !s(l, "meter_id").isEmpty();
            if (isMeter) meter += d(l, "amount_sales");
            double[] acc = perLevel.get(levelOf(s(l, "member_id")));
            if (acc != null) acc[isMeter ? 1 : 2] += d(l, "amount_sales");
        }
        JSONArray mlist = new JSONArray();
        for (JSONObject l : levels) {
            double[] acc = perLevel.get(s(l, "level_id"));
            JSONObject r = new JSONObject();
            r.put("level_name", s(l, "level_name"));
            r.put("amount_stored", money(acc[0]));
            r.put("amount_meter", money(acc[1]));
            r.put("amount_sales", money(acc[2]));
            mlist.put(r);
        }
        JSONObject d = new JSONObject();
        d.put("member_num", newMembers);
        d.put("stored_total", money(storedTotal));
        d.put("amount_give", money(give));
        d.put("amount_meter", money(meter));
        d.put("mlist", mlist);
        return data(ok("查询成功"), d);
    }

    private JSONObject employeeTakeReport(Map<String, String> p) throws JSONException {
        LocalDateTime[] range = period(arg(p, "time_type"));
        String branch = arg(p, "s_branch_id");
        Map<String, double[]> sums = new LinkedHashMap<>(); // employee_id -> {perf, amount}
        for (JSONObject t : takes) {
            if (!inBranch(t, branch) || !in(s(t, "time_create"), range[0], range[1])) continue;
            double[] acc = sums.computeIfAbsent(s(t, "employee_id"), k -> new double[2]);
            acc[0] += d(t, "perf");
            acc[1] += d(t, "amount");
        }
        JSONArray a = new JSONArray();
        for (JSONObject e : employees) {
            double[] acc = sums.get(s(e, "employee_id"));
            if (acc == null) continue;
            JSONObject r = pick(e, "employee_id", "job_no");
            r.put("employee_name", s(e, "user_name"));
            r.put("amount_perf", money(acc[0]));
            r.put("amount", money(acc[1]));
            a.put(r);
        }
        return data(ok("查询成功"), a);
    }

    // ------------------------------------------------------------------ records

    private void addTopup(String branch, JSONObject m, String kind, double stored, double give, String time) throws JSONException {
        JSONObject t = new JSONObject();
        t.put("topup_id", newId());
        t.put("branch_id", branch);
        t.put("member_id", s(m, "member_id"));
        t.put("kind", kind);
        t.put("stored", round(stored));
        t.put("give", round(give));
        t.put("time", time);
        topups.add(t);
    }

    /** Checks the commission persons and builds their records (not yet kept). */
    private List<JSONObject> prepareTakes(JSONArray items, double base, String branch, String productId,
                                          String productName, String source, int orderType) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it == null) throw new Fail("提成数据格式错误");
            JSONObject emp = byId(employees, "employee_id", val(it, "employee_id"));
            if (emp == null) throw new Fail("提成员工不存在: " + val(it, "employee_id"));
            String takeType = intText(it, "take_type", 1);
            double ratio = dv(it, "ratio");
            double amount = val(it, "amount").isEmpty() && "1".equals(takeType) ? ratio * base : dv(it, "amount");
            JSONObject t = new JSONObject();
            t.put("branch_id", branch);
            t.put("employee_id", s(emp, "employee_id"));
            t.put("employee_name", s(emp, "user_name"));
            t.put("job_no", s(emp, "job_no"));
            t.put("amount", round(amount));
            t.put("ratio", round(ratio));
            t.put("take_type", takeType);
            t.put("order_type", intText(it, "order_type", orderType));
            t.put("pos_type", intText(it, "pos_type", 0));
            t.put("product_id", productId);
            t.put("product_name", productName);
            t.put("take_source", source);
            t.put("perf", round(base));
            out.add(t);
        }
        return out;
    }

    private void commitTakes(List<JSONObject> list, String time) throws JSONException {
        for (JSONObject t : list) {
            t.put("et_id", newId());
            t.put("time_create", time);
            takes.add(t);
        }
    }

    /** take_user as sent: a JSON array, an object {"take_user":[...]}, or nothing. */
    static JSONArray takeArray(String raw) {
        String t = raw == null ? "" : raw.trim();
        if (t.isEmpty() || t.equals("null")) return new JSONArray();
        try {
            if (t.startsWith("[")) return new JSONArray(t);
            if (t.startsWith("{")) {
                JSONArray a = new JSONObject(t).optJSONArray("take_user");
                return a == null ? new JSONArray() : a;
            }
        } catch (JSONException e) {
            throw new Fail("提成数据格式错误");
        }
        throw new Fail("提成数据格式错误");
    }

    /** product as sent: {"product":[...]} (or a bare array). */
    static JSONArray productArray(String raw) {
        String t = raw == null ? "" : raw.trim();
        if (t.isEmpty() || t.equals("null")) return new JSONArray();
        try {
            if (t.startsWith("[")) return new JSONArray(t);
            JSONArray a = new JSONObject(t).optJSONArray("product");
            return a == null ? new JSONArray() : a;
        } catch (JSONException e) {
            throw new Fail("商品数据格式错误");
        }
    }

    private JSONObject memberByCard(String card) {
        return card.isEmpty() ? null : byId(members, "card_no", card);
    }

    private String levelOf(String memberId) {
        JSONObject m = memberId.isEmpty() ? null : byId(members, "member_id", memberId);
        return m == null ? "" : s(m, "level_id");
    }

    private String newId() { return String.valueOf(++nextId); }

    // ------------------------------------------------------------------ helpers

    static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static JSONObject byId(List<JSONObject> rows, String key, String id) {
        for (JSONObject r : rows) if (s(r, key).equals(id)) return r;
        return null;
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, s(from, k));
        return r;
    }

    static boolean inBranch(JSONObject row, String branch) {
        return branch.isEmpty() || branch.equals("0") || s(row, "branch_id").equals(branch);
    }

    /** A stored text value ("" when absent; whole numbers without ".0"). */
    static String s(JSONObject o, String key) {
        Object v = o.opt(key);
        if (v == null || v == JSONObject.NULL) return "";
        if (v instanceof Number) {
            double x = ((Number) v).doubleValue();
            return x == Math.rint(x) && Math.abs(x) < 1e15 ? Long.toString((long) x) : v.toString();
        }
        return v.toString();
    }

    static String val(JSONObject o, String key) { return s(o, key).trim(); }

    static double d(JSONObject o, String key) { return parseNum(s(o, key), key); }

    static double dv(JSONObject o, String key) { return parseNum(val(o, key), key); }

    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static double num(Map<String, String> p, String key) { return parseNum(arg(p, key), key); }

    /** Empty (or "null", ".") counts as 0; anything else must be a number. */
    static double parseNum(String text, String key) {
        String t = text.trim();
        if (t.isEmpty() || t.equals("null") || t.equals(".")) return 0;
        try {
            double x = Double.parseDouble(t);
            if (Double.isNaN(x) || Double.isInfinite(x)) throw new NumberFormatException();
            return x;
        } catch (NumberFormatException e) {
            throw new Fail("数字格式错误: " + key + "=" + text);
        }
    }

    static String intText(JSONObject o, String key, int dflt) {
        return val(o, key).isEmpty() ? String.valueOf(dflt) : String.valueOf((long) dv(o, key));
    }

    static double round(double x) { return Math.round(x * 100) / 100.0; }

    /** A money value for a reply: whole numbers as integers, else two decimals at most. */
    static Object money(double x) {
        double r = round(x);
        if (r == Math.rint(r) && Math.abs(r) < 1e15) return (long) r;
        return r;
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static boolean in(String time, LocalDateTime from, LocalDateTime to) {
        if (time.isEmpty()) return false;
        LocalDateTime t;
        try {
            t = LocalDateTime.parse(time, TIME);
        } catch (Exception e) {
            LocalDate day = parseDate(time);
            if (day == null) return false;
            t = day.atStartOfDay();
        }
        return !t.isBefore(from) && t.isBefore(to);
    }

    /** yyyy-M-d (also yyyy-MM-dd, '/' allowed); null if it is not a date. */
    static LocalDate parseDate(String text) {
        String[] parts = text.trim().split("[-/]");
        if (parts.length != 3) return null;
        try {
            return LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A TakeList bound: 'yyyy-MM-dd HH:mm:ss' or 'yyyy-MM-dd'; the end is returned exclusive. */
    static LocalDateTime bound(String text, boolean end) {
        String t = text.trim();
        if (t.isEmpty()) return null;
        String[] parts = t.split("\\s+", 2);
        LocalDate day = parseDate(parts[0]);
        if (day == null) throw new Fail("日期格式错误: " + text);
        if (parts.length == 1) return end ? day.plusDays(1).atStartOfDay() : day.atStartOfDay();
        String[] hms = parts[1].split(":");
        try {
            LocalTime time = LocalTime.of(Integer.parseInt(hms[0]), hms.length > 1 ? Integer.parseInt(hms[1]) : 0,
                    hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
            LocalDateTime at = day.atTime(time);
            return end ? at.plusSeconds(1) : at;
        } catch (Exception e) {
            throw new Fail("日期格式错误: " + text);
        }
    }

    /** time_type 1 today, 2 this month, 3 this quarter, 4 this year: [from, to). */
    static LocalDateTime[] period(String timeType) {
        LocalDate today = LocalDate.now(), from;
        switch (timeType.isEmpty() ? "1" : timeType) {
            case "1": from = today; return new LocalDateTime[] {from.atStartOfDay(), from.plusDays(1).atStartOfDay()};
            case "2": from = today.withDayOfMonth(1);
                return new LocalDateTime[] {from.atStartOfDay(), from.plusMonths(1).atStartOfDay()};
            case "3": from = LocalDate.of(today.getYear(), (today.getMonthValue() - 1) / 3 * 3 + 1, 1);
                return new LocalDateTime[] {from.atStartOfDay(), from.plusMonths(3).atStartOfDay()};
            case "4": from = LocalDate.of(today.getYear(), 1, 1);
                return new LocalDateTime[] {from.atStartOfDay(), from.plusYears(1).atStartOfDay()};
            default: throw new Fail("time_type 无效: " + timeType);
        }
    }

    static JSONObject ok(String desc) { return fail(OK, desc); }

    /** A reply head: result_code and result_desc (a failure when code is not 000). */
    static JSONObject fail(String code, String desc) {
        try {
            JSONObject r = new JSONObject();
            r.put("result_code", code);
            r.put("result_desc", desc);
            return r;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject data(JSONObject reply, Object data) throws JSONException {
        reply.put("data", data);
        return reply;
    }

    /** 10 rows a page, page_num 1-based; total_page is at least 1 so an empty list ends paging. */
    static JSONObject paged(List<JSONObject> rows, String pageNum) throws JSONException {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageNum.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) a.put(rows.get(i));
        JSONObject r = data(ok("查询成功"), a);
        r.put("total_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return r;
    }
}
