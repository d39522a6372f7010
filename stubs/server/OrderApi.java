// Stands in for the app's backend API: the cart, checkout, orders, payment from the balance and reviews, on the
// in-memory store loaded from members.json, with the logistics and review pages of an order.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MemberApi.arr;
import static server.MemberApi.auth;
import static server.MemberApi.done;
import static server.MemberApi.find;
import static server.MemberApi.mine;
import static server.MemberApi.money;
import static server.MemberApi.own;
import static server.MemberApi.rows;
import static server.MemberApi.split;
import static server.MemberApi.str;

/**
 * Registers handlers that keep a member's cart, checkout, orders, balance payments and reviews as
 * JSON rows in the shared StubServer.db, through the MemberApi helpers. Most routes are wrapped in
 * auth, which hands each handler the member along with the request. The checkout preview is saved
 * per member uuid under "_confirm", and lines() reads it back when a later request leaves out
 * spec_id or remark. This lets addOrder rebuild the same lines, price them, apply an unused coupon
 * and drop the matching cart rows. The order then moves through its states by pay, the ACTIONS
 * table and comment, and the logistics and review pages render these same rows as HTML.
 */
class OrderApi {

    /** The state each order action moves from and to; a null target deletes the order. */
    private static final String[][] ACTIONS = {
            {"refund", "待发货", "退款中"},
            {"cancelrefund", "退款中", "待发货"},
            {"surerefund", "退款中", "已退款"},
            {"delivery", "待收货", "待评价"},
            {"delOrder", "待付款", null},
    };

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("member/getCartNum", OrderApi::cartNum);
        routes.put("cart/index", auth(OrderApi::cart));
        routes.put("cart/addcart", auth(OrderApi::addCart));
        routes.put("cart/delcart", auth(OrderApi::delCart));
        routes.put("order/confirmorder", auth(OrderApi::confirm));
        routes.put("order/addorder", auth(OrderApi::addOrder));
        routes.put("order/index", auth(OrderApi::orders));
        routes.put("order/logistics", auth((r, m) -> {
            JSONObject o = own("orders", "order_id", r.get("orderid"), m.getString("uuid"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            JSONObject reply = StubServer.ok("");
            reply.put("info", StubServer.base() + "page/logistics/" + o.getString("order_id"));
            return reply;
        }));
        for (String[] a : ACTIONS) {
            routes.put("order/" + a[0], auth((r, m) -> {
                JSONObject o = own("orders", "order_id", r.get("orderid"), m.getString("uuid"));
                if (o == null || !a[1].equals(o.getString("order_state"))) {
                    return StubServer.fail(o == null ? "订单不存在" : "订单状态为" + o.getString("order_state") + "，不能操作");
                }
                if (a[2] == null) {
                    arr("orders").remove(o);
                } else {
                    o.put("order_state", a[2]);
                }
                return done("操作成功");
            }));
        }
        routes.put("order/appriase", auth(OrderApi::appriase));
        routes.put("order/comment", auth(OrderApi::comment));
        routes.put("order/payinfo", auth((r, m) -> {
            JSONObject o = own("orders", "order_id", r.get("orderid"), m.getString("uuid"));
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(payReply(o, m));
        }));
        routes.put("order/pay", auth(OrderApi::pay));

        StubServer.PAGES.put("logistics", OrderApi::logisticsPage);
        StubServer.PAGES.put("review", OrderApi::reviewPage);
    }

    private static Object cartNum(Req r) {
        JSONObject m = r.member();
        JSONObject reply = m == null ? StubServer.fail("请先登录") : StubServer.ok("");
        int n = 0;
        for (JSONObject c : m == null ? new ArrayList<JSONObject>() : mine("cart", m.getString("uuid"))) {
            n += Integer.parseInt(c.getString("nums"));
        }
        reply.put("nums", n);
        return reply;
    }

    private static Object cart(Req r, JSONObject m) {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject c : mine("cart", m.getString("uuid"))) {
            JSONObject p = CatalogApi.product(c.getString("goodid"));
            if (p == null) {
                continue;
            }
            JSONObject seller = seller(p);
            JSONObject spec = spec(p, c.getString("specid"));
            BigDecimal unit = new BigDecimal(spec == null ? p.getString("price") : spec.getString("price"));
            JSONObject row = new JSONObject(true);
            row.put("sellerid", seller.getString("sellerid"));
            row.put("seller", seller.getString("seller"));
            row.put("goodid", p.getString("id"));
            row.put("goodname", p.getString("title"));
            row.put("nums", c.getString("nums"));
            row.put("totalprice", money(unit.multiply(new BigDecimal(c.getString("nums")))));
            row.put("unitprice", money(unit));
            row.put("gpic", p.getString("image"));
            row.put("logo", seller.getString("logo"));
            row.put("url", p.getString("url"));
            row.put("specid", spec == null ? "" : spec.getString("id"));
            if (spec != null) {
                row.put("spectitle1", spec.getString("title1"));
                row.put("spectitle2", spec.getString("title2"));
                row.put("spec1", spec.getString("spec1"));
                row.put("spec2", spec.getString("spec2"));
            }
            row.put("remark", str(c, "remark"));
            groups.computeIfAbsent(row.getString("sellerid"), k -> new JSONArray()).add(row);
        }
        return StubServer.ok(groups.isEmpty() ? "" : new ArrayList<>(groups.values()));
    }

    private static Object addCart(Req r, JSONObject m) {
        String uuid = m.getString("uuid");
        JSONObject p = CatalogApi.product(r.get("id"));
        if (p == null) {
            return StubServer.fail("商品不存在");
        }
        if ("0".equals(r.get("type"))) {
            int n = count(r.get("gooids", r.get("nums")), -1);
            if (n < 1) {
                return StubServer.fail("数量不正确");
            }
            for (JSONObject c : mine("cart", uuid)) {
                if (c.getString("goodid").equals(p.getString("id"))) {
                    c.put("nums", String.valueOf(n));
                    return done("修改成功");
                }
            }
            return StubServer.fail("购物车中没有该商品");
        }
        int n = count(r.get("nums"), 1);
        if (n < 1) {
            return StubServer.fail("数量不正确");
        }
        JSONObject spec = spec(p, r.get("spec_id"));
        String specid = spec == null ? "" : spec.getString("id");
        for (JSONObject c : mine("cart", uuid)) {
            if (c.getString("goodid").equals(p.getString("id")) && c.getString("specid").equals(specid)) {
                c.put("nums", String.valueOf(Integer.parseInt(c.getString("nums")) + n));
                if (r.get("spec_desc") != null && !r.get("spec_desc").isEmpty()) {
                    c.put("remark", r.get("spec_desc"));
                }
                return done("添加成功");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", MemberApi.nextId("cart", "id"));
        c.put("uuid", uuid);
        c.put("goodid", p.getString("id"));
        c.put("specid", specid);
        c.put("nums", String.valueOf(n));
        c.put("remark", r.get("spec_desc", ""));
        arr("cart").add(c);
        return done("添加成功");
    }

    private static Object delCart(Req r, JSONObject m) {
        List<String> ids = split(r.all("id"));
        for (JSONObject c : mine("cart", m.getString("uuid"))) {
            if (ids.contains(c.getString("goodid"))) {
                arr("cart").remove(c);
            }
        }
        return done("删除成功");
    }

    /** The goods of a checkout: goodsid and nums comma-joined, spec_id and remark (joined by "|,|") by position. */
    private static List<JSONObject> lines(Req r, JSONObject m) {
        List<String> goods = split(Arrays.asList(r.get("goodsid", "")));
        String[] nums = r.get("nums", "").split(",");
        String[] specs = r.get("spec_id", "").split(",", -1);
        String[] remarks = r.get("remark", "").split("\\|,\\|", -1);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject p = CatalogApi.product(goods.get(i));
            if (p == null) {
                return null;
            }
            JSONObject line = new JSONObject(true);
            line.put("goodid", p.getString("id"));
            line.put("nums", String.valueOf(Math.max(1, count(i < nums.length ? nums[i] : "1", 1))));
            JSONObject spec = spec(p, i < specs.length ? specs[i] : "");
            String remark = i < remarks.length ? remarks[i].trim() : "";
            if (r.get("spec_id") == null || r.get("remark") == null) {
                JSONObject from = remembered(m, p.getString("id"), i);
                if (from != null) {
                    spec = spec(p, from.getString("specid"));
                    remark = str(from, "remark");
                }
            }
            line.put("specid", spec == null ? "" : spec.getString("id"));
            line.put("unitprice", money(new BigDecimal(spec == null ? p.getString("price") : spec.getString("price"))));
            line.put("remark", remark.equals("暂无备注") ? "" : remark);
            out.add(line);
        }
        return out;
    }

    /**
     * The spec and remark of line i as the member's last checkout preview holds them (the same goods in the
     * same place, else the first line of that product), else the cart row.
     */
    private static JSONObject remembered(JSONObject m, String goodid, int i) {
        JSONObject confirms = StubServer.db.getJSONObject("_confirm");
        JSONArray last = confirms == null ? null : confirms.getJSONArray(m.getString("uuid"));
        if (last != null && i < last.size() && goodid.equals(last.getJSONObject(i).getString("goodid"))) {
            return last.getJSONObject(i);
        }
        for (JSONObject l : last == null ? new ArrayList<JSONObject>() : rows(last)) {
            if (goodid.equals(l.getString("goodid"))) {
                return l;
            }
        }
        for (JSONObject c : mine("cart", m.getString("uuid"))) {
            if (goodid.equals(c.getString("goodid"))) {
                return c;
            }
        }
        return null;
    }

    private static Object confirm(Req r, JSONObject m) {
        List<JSONObject> lines = lines(r, m);
        if (lines == null || lines.isEmpty()) {
            return StubServer.fail(lines == null ? "商品不存在" : "请选择商品");
        }
        JSONObject confirms = StubServer.db.getJSONObject("_confirm");
        if (confirms == null) {
            confirms = new JSONObject();
            StubServer.db.put("_confirm", confirms);
        }
        confirms.put(m.getString("uuid"), new JSONArray(new ArrayList<Object>(lines)));
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        int total = 0;
        BigDecimal price = BigDecimal.ZERO;
        for (JSONObject l : lines) {
            JSONObject p = CatalogApi.product(l.getString("goodid"));
            JSONObject spec = spec(p, l.getString("specid"));
            JSONObject row = new JSONObject(true);
            row.put("img", p.getString("image"));
            row.put("title", p.getString("title"));
            row.put("price", l.getString("unitprice"));
            row.put("buy_nums", l.getString("nums"));
            row.put("title1", spec == null ? "" : spec.getString("title1"));
            row.put("spec1", spec == null ? "" : spec.getString("spec1"));
            row.put("title2", spec == null ? "" : spec.getString("title2"));
            row.put("spec2", spec == null ? "" : spec.getString("spec2"));
            row.put("remark", l.getString("remark"));
            groups.computeIfAbsent(seller(p).getString("sellerid"), k -> new JSONArray()).add(row);
            total += Integer.parseInt(l.getString("nums"));
            price = price.add(new BigDecimal(l.getString("unitprice")).multiply(new BigDecimal(l.getString("nums"))));
        }
        JSONObject list = new JSONObject(true);
        JSONObject a = MemberApi.defaultAddress(m.getString("uuid"));
        if (a != null) {
            JSONObject info = new JSONObject(true);
            info.put("address_id", a.getString("address_id"));
            info.put("name", a.getString("name"));
            info.put("phone", a.getString("phone"));
            info.put("address_detail", a.getString("address") + " " + a.getString("address_detail"));
            list.put("address_info", info);
        }
        list.put("total_num", String.valueOf(total));
        list.put("total_price", money(price));
        list.put("goods_arr", new ArrayList<>(groups.values()));
        return StubServer.ok(list);
    }

    private static Object addOrder(Req r, JSONObject m) {
        String uuid = m.getString("uuid");
        List<JSONObject> lines = lines(r, m);
        if (lines == null || lines.isEmpty()) {
            return StubServer.fail(lines == null ? "商品不存在" : "请选择商品");
        }
        String addressId = r.get("address_id");
        JSONObject address = addressId == null || addressId.isEmpty() ? MemberApi.defaultAddress(uuid)
                : own("addresses", "address_id", addressId, uuid);
        if (address == null) {
            return StubServer.fail("请选择收货地址");
        }
        String couponId = r.get("coupon_id", "");
        JSONObject coupon = null;
        if (!couponId.isEmpty()) {
            coupon = own("coupons", "id", couponId, uuid);
            if (coupon == null || "1".equals(coupon.getString("used"))) {
                return StubServer.fail("优惠券不可用");
            }
        }
        BigDecimal price = BigDecimal.ZERO;
        for (JSONObject l : lines) {
            price = price.add(new BigDecimal(l.getString("unitprice")).multiply(new BigDecimal(l.getString("nums"))));
        }
        if (coupon != null) {
            price = price.subtract(new BigDecimal(coupon.getString("money"))).max(BigDecimal.ZERO);
            coupon.put("used", "1");
        }
        JSONObject o = new JSONObject(true);
        o.put("order_id", MemberApi.nextId("orders", "order_id"));
        o.put("uuid", uuid);
        o.put("order_state", "待付款");
        o.put("order_price", money(price));
        o.put("add_time", MemberApi.now());
        o.put("address_id", address.getString("address_id"));
        o.put("buyermsg", r.get("buyermsg", ""));
        o.put("coupon_id", couponId);
        o.put("goods", new JSONArray(new ArrayList<Object>(lines)));
        arr("orders").add(o);
        for (JSONObject l : lines) {
            for (JSONObject c : mine("cart", uuid)) {
                if (c.getString("goodid").equals(l.getString("goodid")) && c.getString("specid").equals(l.getString("specid"))) {
                    arr("cart").remove(c);
                }
            }
        }
        return StubServer.ok(payReply(o, m));
    }

    private static JSONObject payReply(JSONObject o, JSONObject m) {
        JSONObject list = new JSONObject(true);
        list.put("orderid", o.getString("order_id"));
        BigDecimal price = new BigDecimal(o.getString("order_price"));
        list.put("paymoney", price.stripTrailingZeros().scale() > 0 ? (Object) price.doubleValue() : price.longValue());
        list.put("balance", m.getString("balance"));
        return list;
    }

    private static Object pay(Req r, JSONObject m) {
        JSONObject o = own("orders", "order_id", r.get("orderid"), m.getString("uuid"));
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        if (!"待付款".equals(o.getString("order_state"))) {
            return StubServer.fail("订单已支付");
        }
        BigDecimal balance = new BigDecimal(m.getString("balance"));
        BigDecimal price = new BigDecimal(o.getString("order_price"));
        if (balance.compareTo(price) < 0) {
            return StubServer.fail("余额不足");
        }
        m.put("balance", money(balance.subtract(price)));
        o.put("order_state", "待发货");
        JSONObject reply = StubServer.ok(payReply(o, m));
        reply.put("info", "支付成功");
        return reply;
    }

    private static Object orders(Req r, JSONObject m) {
        String type = r.get("type", "");
        String[] states = {"待付款", "待发货", "待收货"};
        String state = type.matches("[0-2]") ? states[Integer.parseInt(type)] : null;
        JSONArray list = new JSONArray();
        for (JSONObject o : mine("orders", m.getString("uuid"))) {
            if (state != null && !state.equals(o.getString("order_state"))) {
                continue;
            }
            JSONArray info = new JSONArray();
            JSONArray specs = new JSONArray();
            for (JSONObject g : rows(o.getJSONArray("goods"))) {
                JSONObject p = CatalogApi.product(g.getString("goodid"));
                JSONObject item = new JSONObject(true);
                item.put("goodid", g.getString("goodid"));
                item.put("goodsname", p == null ? "" : p.getString("title"));
                item.put("gpic", p == null ? "" : p.getString("image"));
                item.put("unitprice", g.getString("unitprice"));
                item.put("nums", g.getString("nums"));
                info.add(item);
                JSONObject spec = new JSONObject(true);
                spec.put("remark", specText(p, g));
                specs.add(spec);
            }
            JSONObject row = new JSONObject(true);
            row.put("order_id", o.getString("order_id"));
            row.put("order_price", o.getString("order_price"));
            row.put("order_state", o.getString("order_state"));
            row.put("order_info", info);
            row.put("order_spec", specs);
            list.add(row);
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    /** The spec of an order line as text, with the buyer's remark after it. */
    private static String specText(JSONObject p, JSONObject g) {
        JSONObject spec = p == null ? null : spec(p, g.getString("specid"));
        String text = spec == null ? "" : spec.getString("title1") + ":" + spec.getString("spec1") + " "
                + spec.getString("title2") + ":" + spec.getString("spec2");
        String remark = str(g, "remark");
        return remark.isEmpty() ? text : (text.isEmpty() ? "" : text + " ") + "备注:" + remark;
    }

    private static Object appriase(Req r, JSONObject m) {
        JSONArray list = new JSONArray();
        for (JSONObject o : mine("orders", m.getString("uuid"))) {
            if (!"待评价".equals(o.getString("order_state"))) {
                continue;
            }
            JSONArray info = new JSONArray();
            for (JSONObject g : rows(o.getJSONArray("goods"))) {
                JSONObject p = CatalogApi.product(g.getString("goodid"));
                JSONObject item = new JSONObject(true);
                item.put("orderid", o.getString("order_id"));
                item.put("goodid", g.getString("goodid"));
                item.put("nums", g.getString("nums"));
                item.put("paymoney", money(new BigDecimal(g.getString("unitprice")).multiply(new BigDecimal(g.getString("nums")))));
                item.put("gpic", p == null ? "" : p.getString("image"));
                item.put("url", p == null ? "" : p.getString("url"));
                item.put("comment", StubServer.base() + "page/review/" + o.getString("order_id"));
                info.add(item);
            }
            JSONObject row = new JSONObject(true);
            row.put("orderid", o.getString("order_id"));
            row.put("order_info", info);
            list.add(row);
        }
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    /** A review of an order awaiting one: each of its products gets the comment, and the order is done. */
    private static JSONObject comment(Req r, JSONObject m) {
        JSONObject o = own("orders", "order_id", r.get("orderid"), m.getString("uuid"));
        if (o == null || !"待评价".equals(o.getString("order_state"))) {
            return StubServer.fail(o == null ? "订单不存在" : "该订单不能评价");
        }
        String content = r.get("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("请填写评价内容");
        }
        String name = str(m, "nick_name").isEmpty() ? str(m, "name") : str(m, "nick_name");
        for (JSONObject g : rows(o.getJSONArray("goods"))) {
            JSONObject c = new JSONObject(true);
            c.put("id", MemberApi.nextId("comments", "id"));
            c.put("product_id", g.getString("goodid"));
            c.put("name", name);
            c.put("content", content);
            c.put("time", MemberApi.now().substring(0, 10));
            arr("comments").add(c);
        }
        o.put("order_state", "已评价");
        return done("评价成功");
    }

    private static String reviewPage(String id, Req r) {
        JSONObject m = r.member();
        JSONObject o = m == null ? null : own("orders", "order_id", id, m.getString("uuid"));
        if (o == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        if ("POST".equals(r.method)) {
            JSONObject reply = comment(r, m);
            b.append("<p class=\"result\">").append(StubServer.esc(reply.getString("info"))).append("</p>");
        }
        b.append(goodsHtml(o));
        if ("待评价".equals(o.getString("order_state"))) {
            b.append("<form method=\"post\" action=\"/page/review/").append(StubServer.esc(id)).append("\">")
                    .append("<input type=\"hidden\" name=\"uuid\" value=\"").append(StubServer.esc(m.getString("uuid")))
                    .append("\"><input type=\"hidden\" name=\"orderid\" value=\"").append(StubServer.esc(id))
                    .append("\"><textarea name=\"content\" rows=\"4\" cols=\"30\"></textarea><br>")
                    .append("<input type=\"submit\" value=\"提交评价\"></form>");
        }
        return StubServer.html("评价订单 " + id, b.toString());
    }

    private static String logisticsPage(String id, Req r) {
        JSONObject o = find("orders", "order_id", id);
        if (o == null) {
            return null;
        }
        String state = o.getString("order_state");
        JSONObject a = find("addresses", "address_id", o.getString("address_id"));
        StringBuilder b = new StringBuilder();
        b.append("<p>订单号：").append(StubServer.esc(id)).append("</p><p>状态：").append(StubServer.esc(state)).append("</p>");
        if (a != null) {
            b.append("<p>收货人：").append(StubServer.esc(a.getString("name") + " " + a.getString("phone")))
                    .append("</p><p>地址：").append(StubServer.esc(a.getString("address") + " " + a.getString("address_detail")))
                    .append("</p>");
        }
        b.append("<ul><li>").append(StubServer.esc(o.getString("add_time"))).append(" 订单已提交</li>");
        if (!"待付款".equals(state)) {
            b.append("<li>订单已付款，等待发货</li>");
        }
        if (Arrays.asList("待收货", "待评价", "已评价").contains(state)) {
            b.append("<li>商品已发货，运输中</li>");
        }
        if (Arrays.asList("待评价", "已评价").contains(state)) {
            b.append("<li>商品已签收</li>");
        }
        b.append("</ul>").append(goodsHtml(o));
        return StubServer.html("物流详情", b.toString());
    }

    private static String goodsHtml(JSONObject o) {
        StringBuilder b = new StringBuilder("<table>");
        for (JSONObject g : rows(o.getJSONArray("goods"))) {
            JSONObject p = CatalogApi.product(g.getString("goodid"));
            b.append("<tr><td><img src=\"").append(StubServer.esc(p == null ? "" : p.getString("image")))
                    .append("\" width=\"48\"></td><td>").append(StubServer.esc(p == null ? "" : p.getString("title")))
                    .append(" ").append(StubServer.esc(specText(p, g))).append("</td><td>￥")
                    .append(StubServer.esc(g.getString("unitprice"))).append(" x").append(StubServer.esc(g.getString("nums")))
                    .append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    /** A product's spec item with that id, or null (no spec, "-1", "null" or unknown). */
    private static JSONObject spec(JSONObject p, String id) {
        JSONArray groups = p.getJSONArray("spec");
        for (int g = 0; groups != null && id != null && g < groups.size(); g++) {
            for (JSONObject s : rows(groups.getJSONArray(g))) {
                if (id.trim().equals(s.getString("id"))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** A product's seller: its company when it names one, else the shop of the company profile. */
    private static JSONObject seller(JSONObject p) {
        JSONObject s = new JSONObject(true);
        JSONObject c = p.getString("company_id") == null ? null : find("companies", "id", p.getString("company_id"));
        if (c != null) {
            s.put("sellerid", c.getString("id"));
            s.put("seller", c.getString("name"));
            s.put("logo", c.getString("logo"));
        } else {
            JSONObject shop = StubServer.db.getJSONObject("company");
            s.put("sellerid", "0");
            s.put("seller", shop == null ? "" : shop.getString("name"));
            s.put("logo", StubServer.base() + "img/shop.png");
        }
        return s;
    }

    private static int count(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
