// Stands in for the app's backend API: the read-only catalogue endpoints (home, products, companies, needs,
// supply, news, product detail) and the HTML pages behind the catalogue's URLs.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers the catalogue routes and the HTML page routes from the shared in-memory store
 * StubServer.db; register fills both the route map and StubServer.PAGES. The list endpoints share
 * one path through the helpers. filter keeps rows whose field contains the search text, ignoring
 * case, and whose cid matches exactly. page then cuts out page n as rows (n-1)*4 to n*4-1, using
 * page 1 when the number is missing or unreadable, and pick copies only the listed keys, in order.
 * In near, distances come from the haversine formula on a sphere of radius 6371 km.
 */
class CatalogApi {

    static final int PAGE_SIZE = 4;

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("index/index", r -> {
            JSONObject list = new JSONObject(true);
            list.put("jdpic", banners("home"));
            list.put("category", arr("homeCategories"));
            return StubServer.ok(list);
        });
        routes.put("index/company", r -> {
            if (r.get("ID") == null && r.get("keyword") == null && r.get("cid") == null && r.get("page") == null) {
                return StubServer.ok(StubServer.db.getJSONObject("company"));
            }
            return paged(r, filter(arr("companies"), r.get("keyword"), "name", r.get("cid")),
                    "id", "name", "short_title", "logo", "image", "address", "telephone", "url");
        });
        routes.put("index/product", r -> {
            String keyword = r.get("keyword");
            String cid = r.get("cid");
            JSONObject reply = paged(r, filter(arr("products"), keyword, "title", cid),
                    "id", "title", "short_title", "price", "image", "url");
            if (isEmpty(keyword) && isEmpty(cid)) {
                List<Object> clist = new ArrayList<>();
                for (JSONObject p : rows(arr("products"))) {
                    if (p.getBooleanValue("featured") && clist.size() < 4) {
                        clist.add(pick(p, "id", "title", "short_title", "price", "image", "url"));
                    }
                }
                reply.put("clist", clist);
            }
            return reply;
        });
        routes.put("index/productCategory", r -> categories("productCategories"));
        routes.put("index/companyCategory", r -> categories("companyCategories"));
        routes.put("index/needCategory", r -> categories("needCategories"));
        routes.put("index/articleCategory", r -> categories("articleCategories"));
        routes.put("index/need", r -> paged(r, filter(arr("needs"), r.get("title"), "title", r.get("cid")),
                "id", "title", "short_title", "buy_name", "img", "logo", "url"));
        routes.put("index/supply", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject s : rows(arr("supply"))) {
                JSONObject p = product(s.getString("product_id"));
                if (p != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getString("id"));
                    row.put("cid", p.getString("cid"));
                    row.put("title", s.getString("title"));
                    row.put("short_title", s.getString("short_title"));
                    row.put("price", p.getString("price"));
                    row.put("image", p.getString("image"));
                    all.add(row);
                }
            }
            return paged(r, filter(all, r.get("title"), "title", r.get("cid")),
                    "id", "title", "short_title", "price", "image");
        });
        routes.put("index/near", CatalogApi::near);
        routes.put("index/article", r -> {
            String keyword = r.get("keyword");
            String cid = r.get("cid");
            List<JSONObject> found = filter(arr("articles"), keyword, "title", cid);
            List<Object> rows = page(r, found, "id", "title", "short_title", "image", "url");
            JSONObject list = new JSONObject(true);
            list.put("jdpic", banners("news"));
            list.put("article", rows.isEmpty() && (r.get("page") != null || !isEmpty(keyword) || !isEmpty(cid))
                    ? Boolean.FALSE : rows);
            return StubServer.ok(list);
        });
        routes.put("product/detail", CatalogApi::detail);

        StubServer.PAGES.put("product", (id, r) -> {
            JSONObject p = product(id);
            if (p == null) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            b.append("<img src=\"").append(StubServer.esc(p.getString("image"))).append("\" width=\"120\">");
            b.append("<p>").append(StubServer.esc(p.getString("short_title"))).append("</p>");
            b.append("<p class=\"price\">￥").append(StubServer.esc(p.getString("price"))).append("</p>");
            b.append("<p>").append(StubServer.esc(p.getString("text"))).append("</p>");
            JSONArray spec = p.getJSONArray("spec");
            if (spec != null && !spec.isEmpty()) {
                b.append("<table><tr><th>规格</th><th>价格</th><th>库存</th></tr>");
                for (int g = 0; g < spec.size(); g++) {
                    for (JSONObject s : rows(spec.getJSONArray(g))) {
                        b.append("<tr><td>").append(StubServer.esc(s.getString("spec1") + " " + s.getString("spec2")))
                                .append("</td><td>￥").append(StubServer.esc(s.getString("price")))
                                .append("</td><td>").append(StubServer.esc(s.getString("stock"))).append("</td></tr>");
                    }
                }
                b.append("</table>");
            }
            return StubServer.html(p.getString("title"), b.toString());
        });
        StubServer.PAGES.put("comment", (id, r) -> {
            JSONObject p = product(id);
            if (p == null) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            List<JSONObject> cs = comments(id);
            for (JSONObject c : cs) {
                b.append("<div class=\"comment\"><b>").append(StubServer.esc(c.getString("name"))).append("</b> ")
                        .append(StubServer.esc(c.getString("time"))).append("<p>")
                        .append(StubServer.esc(c.getString("content"))).append("</p></div>");
            }
            if (cs.isEmpty()) {
                b.append("<p>暂无评论</p>");
            }
            return StubServer.html(p.getString("title") + " 的评论", b.toString());
        });
        StubServer.PAGES.put("company", (id, r) -> {
            JSONObject c = find(arr("companies"), id);
            return c == null ? null : StubServer.html(c.getString("name"), "<img src=\""
                    + StubServer.esc(c.getString("image")) + "\" width=\"120\"><p>" + StubServer.esc(c.getString("short_title"))
                    + "</p><p>地址：" + StubServer.esc(c.getString("address")) + "</p><p>电话："
                    + StubServer.esc(c.getString("telephone")) + "</p>");
        });
        StubServer.PAGES.put("need", (id, r) -> {
            JSONObject n = find(arr("needs"), id);
            return n == null ? null : StubServer.html(n.getString("title"), "<img src=\""
                    + StubServer.esc(n.getString("img")) + "\" width=\"120\"><p>" + StubServer.esc(n.getString("short_title"))
                    + "</p><p>求购方：" + StubServer.esc(n.getString("buy_name")) + "</p>");
        });
        StubServer.PAGES.put("article", (id, r) -> {
            JSONObject a = find(arr("articles"), id);
            return a == null ? null : StubServer.html(a.getString("title"), "<p>" + StubServer.esc(a.getString("time"))
                    + "</p><img src=\"" + StubServer.esc(a.getString("image")) + "\" width=\"120\"><p>"
                    + StubServer.esc(a.getString("text")) + "</p>");
        });
        StubServer.PAGES.put("info", (id, r) -> {
            JSONObject p = StubServer.db.getJSONObject("pages").getJSONObject(id);
            return p == null ? null : StubServer.html(p.getString("title"), "<p>" + StubServer.esc(p.getString("text")) + "</p>");
        });
        StubServer.PAGES.put("member/message", (id, r) -> {
            StringBuilder b = new StringBuilder();
            for (JSONObject m : rows(arr("messages"))) {
                if (m.getString("uuid") == null || m.getString("uuid").equals(r.uuid())) {
                    b.append("<div class=\"message\"><b>").append(StubServer.esc(m.getString("title"))).append("</b> ")
                            .append(StubServer.esc(m.getString("time"))).append("<p>")
                            .append(StubServer.esc(m.getString("text"))).append("</p></div>");
                }
            }
            return StubServer.html("站内信箱", b.length() == 0 ? "<p>暂无消息</p>" : b.toString());
        });
        StubServer.PAGES.put("more/merchant", (id, r) -> {
            JSONObject c = StubServer.db.getJSONObject("company");
            return StubServer.html("商家管理", "<p>" + StubServer.esc(c.getString("name")) + "</p><p>在售商品："
                    + arr("products").size() + " 件</p><p>供应信息：" + arr("supply").size() + " 条</p>");
        });
        StubServer.PAGES.put("member/contact", (id, r) -> {
            JSONObject c = StubServer.db.getJSONObject("company");
            return StubServer.html("联系客服", "<p>手机：" + StubServer.esc(c.getString("mobile_phone")) + "</p><p>电话："
                    + StubServer.esc(c.getString("telephone")) + "</p><p>地址：" + StubServer.esc(c.getString("address"))
                    + "</p>");
        });
    }

    /** apps/product/detail: the product with its pictures, specs, comment count and the uuid's favourite mark. */
    private static Object detail(Req r) {
        JSONObject p = product(r.get("product_id"));
        if (p == null) {
            return StubServer.fail("商品不存在");
        }
        JSONObject list = new JSONObject(true);
        list.put("product_info", pick(p, "id", "title", "short_title", "price"));
        list.put("count", String.valueOf(comments(p.getString("id")).size()));
        JSONArray pics = p.getJSONArray("pic_list");
        list.put("pic_list", pics == null || pics.isEmpty() ? "" : pics);
        boolean fav = false;
        String uuid = r.uuid();
        for (JSONObject f : rows(arr("favorites"))) {
            fav |= uuid != null && uuid.equals(f.getString("uuid")) && "2".equals(f.getString("type"))
                    && p.getString("id").equals(f.getString("id"));
        }
        list.put("sign", fav ? "已收藏" : "未收藏");
        JSONArray spec = p.getJSONArray("spec");
        list.put("spec", spec == null || spec.isEmpty() ? null : spec);
        list.put("comment_url", p.getString("comment_url"));
        list.put("url", p.getString("url"));
        return StubServer.ok(list);
    }

    /** apps/index/near: companies by distance from the given coordinates, else by id. */
    private static Object near(Req r) {
        double[] at = coordinates(r);
        List<JSONObject> found = filter(arr("companies"), r.get("title"), "name", r.get("cid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : found) {
            JSONObject row = pick(c, "id", "name", "logo", "address", "telephone", "url");
            if (at != null) {
                double km = km(at[0], at[1], c.getDoubleValue("longitude"), c.getDoubleValue("latitude"));
                row.put("_km", km);
                row.put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            } else {
                row.put("distance", "");
            }
            rows.add(row);
        }
        if (at != null) {
            rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("_km")));
        }
        return paged(r, rows, "id", "name", "logo", "address", "distance", "telephone", "url");
    }

    private static double[] coordinates(Req r) {
        try {
            double lon = Double.parseDouble(r.get("longitude", ""));
            double lat = Double.parseDouble(r.get("latitude", ""));
            return Double.isNaN(lon) || Double.isNaN(lat) ? null : new double[]{lon, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Object categories(String key) {
        JSONArray list = arr(key);
        return StubServer.ok(list.isEmpty() ? "" : list);
    }

    private static JSONArray banners(String key) {
        JSONArray b = StubServer.db.getJSONObject("banners").getJSONArray(key);
        return b == null ? new JSONArray() : b;
    }

    /**
     * One page of rows, only the given keys. An empty page is "" when a page or a search was asked for,
     * else (a first load, which the app parses unchecked) an empty array.
     */
    private static JSONObject paged(Req r, List<JSONObject> found, String... keys) {
        List<Object> rows = page(r, found, keys);
        boolean asked = r.get("page") != null || !isEmpty(r.get("keyword")) || !isEmpty(r.get("title"));
        return StubServer.ok(rows.isEmpty() && asked ? "" : rows);
    }

    private static List<Object> page(Req r, List<JSONObject> found, String... keys) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page", "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            rows.add(pick(found.get(i), keys));
        }
        return rows;
    }

    /** Rows whose field contains the text (case-insensitive) and, if cid is given, whose cid equals it. */
    private static List<JSONObject> filter(List<?> all, String text, String field, String cid) {
        List<JSONObject> out = new ArrayList<>();
        String t = text == null ? "" : text.trim().toLowerCase();
        Predicate<JSONObject> match = o -> (t.isEmpty() || o.getString(field).toLowerCase().contains(t))
                && (isEmpty(cid) || cid.trim().equals(o.getString("cid")));
        for (Object o : all) {
            if (match.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            out.put(k, o.get(k));
        }
        return out;
    }

    static JSONObject product(String id) {
        return find(arr("products"), id);
    }

    private static List<JSONObject> comments(String productId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows(arr("comments"))) {
            if (productId.equals(c.getString("product_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (JSONObject o : rows(list)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JSONArray arr(String key) {
        JSONArray a = StubServer.db.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
