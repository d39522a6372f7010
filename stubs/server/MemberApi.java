// Stands in for the app's backend API: members (login, registration, profile), favourites, addresses, coupons
// and recharges, on the in-memory store loaded from members.json. Cart and order endpoints are in OrderApi.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the member routes on collections in StubServer.db. Each route that needs a login is
 * wrapped in auth, which takes r.member() and replies with a failure, without running the handler,
 * when that is null. Handlers read collections through arr, which creates and stores a missing
 * one. The address, favourite and recharge handlers pick or check rows by the member's uuid
 * through mine and own. New ids are one above the largest numeric id present, and region names are
 * read once from pcc.sql and then cached.
 */
class MemberApi {

    /** An endpoint that needs a logged-in member. */
    interface MemberCall {
        Object call(Req r, JSONObject m) throws Exception;
    }

    static final String[] COLLECT_KEYS = {"", "articles", "products", "companies", "needs"};

    private static Map<String, String> regions;

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("index/member", auth(MemberApi::member));
        routes.put("register/login", MemberApi::login);
        routes.put("register/smsVerify", MemberApi::smsVerify);
        routes.put("register/register", MemberApi::register);
        routes.put("member/editname", auth((r, m) -> edit(r, m, "name")));
        routes.put("member/editusername", auth((r, m) -> edit(r, m, "nick_name")));
        routes.put("member/editemail", auth((r, m) -> edit(r, m, "email")));
        routes.put("member/editcompanyaddress", auth((r, m) -> edit(r, m, "company_address")));
        routes.put("member/editcompanyname", auth((r, m) -> edit(r, m, "company_name")));
        routes.put("member/editsex", auth((r, m) -> StubServer.ok("")));
        routes.put("member/addCollect", auth(MemberApi::addCollect));
        routes.put("member/favoriteDel", auth(MemberApi::favoriteDel));
        routes.put("member/collect", auth(MemberApi::collect));
        routes.put("member/addressInfo", auth(MemberApi::addressInfo));
        routes.put("member/addAddressInfo", auth(MemberApi::addAddressInfo));
        routes.put("member/delAddressInfo", auth(MemberApi::delAddressInfo));
        routes.put("member/setAddress", auth(MemberApi::setAddress));
        routes.put("member/coupon", auth(MemberApi::coupon));
        routes.put("member/recharge", auth(MemberApi::recharge));
        routes.put("member/rechargeList", auth(MemberApi::rechargeList));
        routes.put("member/delRecharge", auth(MemberApi::delRecharge));
        OrderApi.register(routes);
    }

    static StubServer.Api auth(MemberCall c) {
        return r -> {
            JSONObject m = r.member();
            return m == null ? StubServer.fail("请先登录") : c.call(r, m);
        };
    }

    private static Object member(Req r, JSONObject m) {
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"name", "head_pic", "nick_name", "email", "company_name", "company_address",
                "mphone", "sex", "balance"}) {
            info.put(k, m.getString(k) == null ? "" : m.getString(k));
        }
        String uuid = m.getString("uuid");
        JSONArray nums = new JSONArray();
        for (String state : new String[]{"待付款", "退款中", "待收货", "待评价"}) {
            int n = 0;
            for (JSONObject o : mine("orders", uuid)) {
                n += state.equals(o.getString("order_state")) ? 1 : 0;
            }
            nums.add(stateNum(state, n));
        }
        String[] titles = {"", "资讯收藏", "产品收藏", "企业收藏", "求购收藏"};
        for (int type = 1; type <= 4; type++) {
            nums.add(stateNum(titles[type], favorites(uuid, String.valueOf(type)).size()));
        }
        JSONObject list = new JSONObject(true);
        list.put("member_info", info);
        list.put("state_nums", nums);
        list.put("settings", StubServer.db.getJSONArray("settings"));
        return StubServer.ok(list);
    }

    private static JSONObject stateNum(String title, int num) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("num", String.valueOf(num));
        return o;
    }

    private static Object login(Req r) {
        JSONObject m = byPhone(r.get("mphone"));
        if (m == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!m.getString("password").equals(r.get("password"))) {
            return StubServer.fail("密码错误");
        }
        JSONObject list = new JSONObject(true);
        list.put("uuid", m.getString("uuid"));
        JSONObject reply = StubServer.ok(list);
        reply.put("info", "登录成功");
        return reply;
    }

    private static Object smsVerify(Req r) {
        String phone = r.get("mphone", "");
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail("手机号格式不正确");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        JSONObject sms = StubServer.db.getJSONObject("sms");
        if (sms == null) {
            sms = new JSONObject(true);
            StubServer.db.put("sms", sms);
        }
        sms.put(phone, code);
        // The code is only stored under the phone number and printed to the console, so no text
        // message is sent, as a real SMS service would do.
        System.out.println("SMS to " + phone + ": 您的验证码是 " + code);
        JSONObject reply = StubServer.ok("");
        reply.put("info", "验证码已发送");
        return reply;
    }

    private static Object register(Req r) {
        String phone = r.get("mphone", "");
        String password = r.get("password", "");
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail("手机号格式不正确");
        }
        if (password.isEmpty()) {
            return StubServer.fail("请输入密码");
        }
        if (r.get("repeatpassword") != null && !password.equals(r.get("repeatpassword"))) {
            return StubServer.fail("两次密码不一致");
        }
        if (byPhone(phone) != null) {
            return StubServer.fail("该手机号已注册");
        }
        JSONObject m = new JSONObject(true);
        m.put("uuid", UUID.randomUUID().toString());
        m.put("mphone", phone);
        m.put("password", password);
        m.put("name", r.get("name", ""));
        m.put("head_pic", "");
        m.put("nick_name", "");
        m.put("email", "");
        m.put("company_name", r.get("company_name", ""));
        m.put("company_address", r.get("company_address", ""));
        m.put("sex", "0");
        m.put("balance", "0.00");
        m.put("province_id", r.get("province_id", ""));
        m.put("city_id", r.get("city_id", ""));
        m.put("county_id", r.get("county_id", ""));
        arr("members").add(m);
        JSONObject reply = StubServer.ok("");
        reply.put("info", "注册成功");
        return reply;
    }

    private static Object edit(Req r, JSONObject m, String key) {
        String v = r.get(key);
        if (v == null) {
            return StubServer.fail("参数错误");
        }
        m.put(key, v.trim());
        return done("修改成功");
    }

    private static Object addCollect(Req r, JSONObject m) {
        String type = r.get("type", "");
        String id = r.get("id");
        if (collectItem(type, id) == null) {
            return StubServer.fail("收藏的内容不存在");
        }
        if (favorites(m.getString("uuid"), type).contains(id)) {
            return done("已收藏");
        }
        JSONObject f = new JSONObject(true);
        f.put("uuid", m.getString("uuid"));
        f.put("type", type);
        f.put("id", id);
        arr("favorites").add(f);
        return done("收藏成功");
    }

    private static Object favoriteDel(Req r, JSONObject m) {
        List<String> ids = split(r.all("ids"));
        String type = r.get("type");
        JSONArray all = arr("favorites");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject f = all.getJSONObject(i);
            if (m.getString("uuid").equals(f.getString("uuid")) && ids.contains(f.getString("id"))
                    && (type == null || type.isEmpty() || type.equals(f.getString("type")))) {
                all.remove(i);
            }
        }
        return done("取消收藏成功");
    }

    private static Object collect(Req r, JSONObject m) {
        String type = r.get("type", "");
        JSONArray list = new JSONArray();
        for (String id : favorites(m.getString("uuid"), type)) {
            JSONObject item = collectItem(type, id);
            if (item == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("aid", id);
            row.put("title", item.getString(item.containsKey("title") ? "title" : "name"));
            row.put("short_title", str(item, "short_title"));
            row.put("image", item.containsKey("image") ? item.getString("image") : str(item, "img"));
            row.put("url", str(item, "url"));
            row.put("buy_name", str(item, "buy_name"));
            row.put("logo", str(item, "logo"));
            row.put("price", str(item, "price"));
            list.add(row);
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    /** The ids of a member's favourites of one type, oldest first. */
    static List<String> favorites(String uuid, String type) {
        List<String> ids = new ArrayList<>();
        for (JSONObject f : rows(arr("favorites"))) {
            if (uuid.equals(f.getString("uuid")) && type.equals(f.getString("type"))) {
                ids.add(f.getString("id"));
            }
        }
        return ids;
    }

    private static JSONObject collectItem(String type, String id) {
        int t = type.matches("[1-4]") ? Integer.parseInt(type) : 0;
        return t == 0 ? null : find(COLLECT_KEYS[t], "id", id);
    }

    private static Object addressInfo(Req r, JSONObject m) {
        JSONArray list = new JSONArray();
        for (JSONObject a : mine("addresses", m.getString("uuid"))) {
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"address_id", "name", "phone", "address", "address_detail", "is_default"}) {
                row.put(k, a.getString(k));
            }
            list.add(row);
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    private static Object addAddressInfo(Req r, JSONObject m) throws IOException {
        String uuid = m.getString("uuid");
        String id = r.get("id");
        JSONObject a;
        if (id != null && !id.isEmpty()) {
            a = own("addresses", "address_id", id, uuid);
            if (a == null) {
                return StubServer.fail("地址不存在");
            }
        } else {
            a = new JSONObject(true);
            a.put("address_id", nextId("addresses", "address_id"));
            a.put("uuid", uuid);
            a.put("region", "");
            a.put("address", "");
            a.put("is_default", mine("addresses", uuid).isEmpty() ? "1" : "0");
        }
        String name = r.get("name", a.getString("name") == null ? "" : a.getString("name")).trim();
        String phone = r.get("phone", a.getString("phone") == null ? "" : a.getString("phone")).trim();
        if (name.isEmpty() || phone.isEmpty()) {
            return StubServer.fail("请填写收货人和电话");
        }
        String region = r.get("region", "");
        List<String> ids = new ArrayList<>();
        for (String s : region.split(",")) {
            if (!s.trim().isEmpty() && !s.trim().equals("null")) {
                ids.add(s.trim());
            }
        }
        if (!ids.isEmpty()) {
            String[] tables = {"province", "city", "country"};
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ids.size() && i < 3; i++) {
                String n = regions().get(tables[i] + ":" + ids.get(i));
                if (n == null) {
                    return StubServer.fail("地区不存在");
                }
                text.append(text.length() == 0 ? "" : " ").append(n);
            }
            a.put("region", String.join(",", ids));
            a.put("address", text.toString());
        }
        a.put("name", name);
        a.put("phone", phone);
        a.put("address_detail", r.get("address", a.getString("address_detail") == null ? "" : a.getString("address_detail")));
        if (id == null || id.isEmpty()) {
            arr("addresses").add(a);
        }
        return done("保存成功");
    }

    private static Object delAddressInfo(Req r, JSONObject m) {
        String uuid = m.getString("uuid");
        List<String> ids = split(r.all("ids"));
        JSONArray all = arr("addresses");
        boolean removed = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            if (uuid.equals(a.getString("uuid")) && ids.contains(a.getString("address_id"))) {
                all.remove(i);
                removed = true;
            }
        }
        if (!removed) {
            return StubServer.fail("地址不存在");
        }
        List<JSONObject> left = mine("addresses", uuid);
        if (!left.isEmpty() && defaultAddress(uuid) == null) {
            left.get(0).put("is_default", "1");
        }
        return done("删除成功");
    }

    private static Object setAddress(Req r, JSONObject m) {
        String uuid = m.getString("uuid");
        JSONObject a = own("addresses", "address_id", r.get("address_id"), uuid);
        if (a == null) {
            return StubServer.fail("地址不存在");
        }
        for (JSONObject o : mine("addresses", uuid)) {
            o.put("is_default", o == a ? "1" : "0");
        }
        return done("设置成功");
    }

    static JSONObject defaultAddress(String uuid) {
        for (JSONObject a : mine("addresses", uuid)) {
            if ("1".equals(a.getString("is_default"))) {
                return a;
            }
        }
        return null;
    }

    private static Object coupon(Req r, JSONObject m) {
        JSONArray list = new JSONArray();
        for (JSONObject c : mine("coupons", m.getString("uuid"))) {
            if (!"1".equals(c.getString("used"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", c.getString("id"));
                row.put("title", c.getString("title"));
                row.put("money", c.getString("money"));
                list.add(row);
            }
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    private static Object recharge(Req r, JSONObject m) {
        BigDecimal money;
        try {
            money = new BigDecimal(r.get("money", "").trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return StubServer.fail("请输入充值金额");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("id", nextId("recharges", "id"));
        rec.put("uuid", m.getString("uuid"));
        rec.put("state", "0");
        rec.put("pay_money", money(money));
        rec.put("add_time", now());
        arr("recharges").add(rec);
        JSONObject list = new JSONObject(true);
        list.put("id", rec.getString("id"));
        list.put("ordid", rec.getString("id"));
        list.put("money", rec.getString("pay_money"));
        list.put("pay_money", rec.getString("pay_money"));
        return StubServer.ok(list);
    }

    private static Object rechargeList(Req r, JSONObject m) {
        JSONArray list = new JSONArray();
        for (JSONObject rec : mine("recharges", m.getString("uuid"))) {
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"id", "state", "pay_money", "add_time"}) {
                row.put(k, rec.getString(k));
            }
            list.add(row);
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    private static Object delRecharge(Req r, JSONObject m) {
        JSONObject rec = own("recharges", "id", r.get("recharge_id"), m.getString("uuid"));
        if (rec == null) {
            return StubServer.fail("充值记录不存在");
        }
        arr("recharges").remove(rec);
        return done("删除成功");
    }

    private static JSONObject byPhone(String phone) {
        for (JSONObject m : rows(arr("members"))) {
            if (m.getString("mphone").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** Region names from the app's own region script, keyed "table:id". */
    private static Map<String, String> regions() throws IOException {
        if (regions == null) {
            Map<String, String> map = new HashMap<>();
            Pattern p = Pattern.compile("INSERT INTO (\\w+) VALUES \\('([^']*)','([^']*)','([^']*)'\\)");
            for (String line : Files.readAllLines(pccFile().toPath(), StandardCharsets.UTF_8)) {
                Matcher mt = p.matcher(line);
                if (mt.find()) {
                    map.put(mt.group(1) + ":" + mt.group(2), mt.group(4));
                }
            }
            regions = map;
        }
        return regions;
    }

    private static File pccFile() {
        String dir = System.getProperty("stub.server.dir");
        String rel = "src/main/assets/pcc.sql";
        if (dir != null) {
            return new File(new File(dir).getAbsoluteFile().getParentFile().getParentFile(), rel);
        }
        File f = new File(rel);
        for (File d = new File("").getAbsoluteFile(); !f.isFile() && d != null; d = d.getParentFile()) {
            f = new File(d, rel);
        }
        return f;
    }

    static JSONObject done(String info) {
        JSONObject reply = StubServer.ok("");
        reply.put("info", info);
        return reply;
    }

    static JSONArray arr(String key) {
        JSONArray a = StubServer.db.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            StubServer.db.put(key, a);
        }
        return a;
    }

    static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The rows of a collection that belong to a member. */
    static List<JSONObject> mine(String key, String uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(arr(key))) {
            if (uuid.equals(o.getString("uuid"))) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject find(String key, String field, String id) {
        for (JSONObject o : rows(arr(key))) {
            if (o.getString(field) != null && o.getString(field).equals(id)) {
                return o;
            }
        }
        return null;
    }

    static JSONObject own(String key, String field, String id, String uuid) {
        JSONObject o = find(key, field, id);
        return o != null && uuid.equals(o.getString("uuid")) ? o : null;
    }

    static String nextId(String key, String field) {
        long max = 0;
        for (JSONObject o : rows(arr(key))) {
            try {
                max = Math.max(max, Long.parseLong(o.getString(field)));
            } catch (NumberFormatException e) {
                // ids that are not numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    /** Values sent as a list, one value, or comma-joined (with a trailing comma), as one list. */
    static List<String> split(List<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static String str(JSONObject o, String k) {
        return o.getString(k) == null ? "" : o.getString(k);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
