// Stands in for the app's backend API (which can't be had): an in-process HTTP server on 127.0.0.1:18080
// that serves the JSON endpoints, HTML pages and images from an in-memory store loaded from stubs/server/*.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    public static final int PORT = 18080;

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** Renders an HTML page: /page/KIND/ID is keyed "KIND", ?g=app&m=M&a=A is keyed "M/A"; id is null for the latter. */
    interface Page {
        String html(String id, Req r) throws Exception;
    }

    static final Map<String, Api> ROUTES = new LinkedHashMap<>();
    static final Map<String, Page> PAGES = new LinkedHashMap<>();
    static JSONObject db = new JSONObject();

    private static final String OWNER = "server.StubServer.stop";
    private static HttpServer server;
    private static Runnable stopper;
    private static final Map<String, byte[]> images = new HashMap<>();

    static {
        CatalogApi.register(ROUTES);
        MemberApi.register(ROUTES);
    }

    static String base() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    /** Starts once per JVM; a copy of this class from another class loader (a new Robolectric sandbox) takes the port over. */
    public static synchronized void start() {
        Object holder = System.getProperties().get(OWNER);
        if (server != null && holder == stopper) {
            return;
        }
        if (holder instanceof Runnable) {
            ((Runnable) holder).run();
        }
        reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            stopper = () -> {
                s.stop(0);
                synchronized (StubServer.class) {
                    if (server == s) {
                        server = null;
                    }
                }
            };
            System.getProperties().put(OWNER, stopper);
        } catch (BindException e) {
            System.err.println("stub server: port " + PORT + " already bound, assuming an earlier start");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void reset() {
        // Data lives only in memory, and each reset rebuilds it from the seed files, so nothing a
        // request wrote outlives a reset. seed.json is read first and the rest follow by name,
        // with later keys replacing earlier ones.
        File dir = seedDir();
        JSONObject fresh = new JSONObject(true);
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.getName().equals("seed.json") ? -1
                    : b.getName().equals("seed.json") ? 1 : a.getName().compareTo(b.getName()));
            for (File f : files) {
                try {
                    fresh.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                            Feature.OrderedField));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        db = fresh;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server at " + base());
        Thread.currentThread().join();
    }

    static JSONObject ok(Object list) {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("info", "");
        o.put("list", list);
        return o;
    }

    static JSONObject fail(String info) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("info", info);
        return o;
    }

    private static File seedDir() {
        String prop = System.getProperty("stub.server.dir");
        if (prop != null) {
            return new File(prop);
        }
        File f = new File("stubs/server");
        for (File d = new File("").getAbsoluteFile(); !f.isDirectory() && d != null; d = d.getParentFile()) {
            f = new File(d, "stubs/server");
        }
        return f;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            String path = raw.replaceAll("/+", "/");
            String[] seg = path.split("/");
            Req r = new Req(ex);
            r.log(path);
            if (seg.length >= 4 && seg[1].equals("apps")) {
                Api api = ROUTES.get(seg[2] + "/" + seg[3]);
                Object reply;
                synchronized (StubServer.class) {
                    try {
                        reply = api == null ? fail("no such api: " + seg[2] + "/" + seg[3]) : api.call(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = fail("server error: " + e);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            } else if (seg.length == 3 && seg[1].equals("img")) {
                send(ex, 200, "image/png", image(seg[2]));
            } else if (seg.length >= 3 && seg[1].equals("page")) {
                // A kind not registered in PAGES gets a generated page: the plain fields of the
                // stored item are shown as a table, titled by its title or name.
                page(ex, PAGES.getOrDefault(seg[2], (id, q) -> itemPage(seg[2], id)), seg.length > 3 ? seg[3] : null, r);
            } else if (seg.length <= 1 && r.get("m") != null) {
                page(ex, PAGES.get(r.get("m") + "/" + r.get("a")), null, r);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void page(HttpExchange ex, Page p, String id, Req r) throws Exception {
        String html;
        synchronized (StubServer.class) {
            html = p == null ? null : p.html(id, r);
        }
        if (html == null) {
            send(ex, 404, "text/html; charset=utf-8", html("未找到", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The fields of the stored item with this id in the collection named kind (or kind + "s"), or null. */
    static String itemPage(String kind, String id) {
        Object list = db.containsKey(kind) ? db.get(kind) : db.get(kind + "s");
        if (!(list instanceof JSONArray) || id == null) {
            return null;
        }
        for (Object o : (JSONArray) list) {
            if (o instanceof JSONObject) {
                JSONObject item = (JSONObject) o;
                for (String k : new String[]{"id", "order_id", "orderid"}) {
                    if (id.equals(item.getString(k))) {
                        StringBuilder b = new StringBuilder("<table>");
                        for (Map.Entry<String, Object> e : item.entrySet()) {
                            if (!(e.getValue() instanceof JSONObject) && !(e.getValue() instanceof JSONArray)) {
                                b.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(e.getValue()))
                                        .append("</td></tr>");
                            }
                        }
                        String title = item.getString("title") != null ? item.getString("title")
                                : item.getString("name") != null ? item.getString("name") : kind + " " + id;
                        return html(title, b.append("</table>").toString());
                    }
                }
            }
        }
        return null;
    }

    /** A plain HTML document with the given title and body. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>";
    }

    static String esc(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** A 32x32 solid square PNG whose colour comes from the name. */
    private static synchronized byte[] image(String name) throws IOException {
        byte[] b = images.get(name);
        if (b == null) {
            // Pictures are generated, not stored: each name gives a 32x32 square of one colour
            // taken from its hash, so the same name always gets the same square.
            int size = 32;
            int h = name.hashCode();
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0, i = 0; y < size; y++) {
                raw[i++] = 0;
                for (int x = 0; x < size; x++) {
                    raw[i++] = (byte) (0x60 | (h >> 16 & 0x9f));
                    raw[i++] = (byte) (0x60 | (h >> 8 & 0x9f));
                    raw[i++] = (byte) (0x60 | (h & 0x9f));
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[raw.length + 64];
            int n = d.deflate(buf);
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(size);
            ih.writeInt(size);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", Arrays.copyOf(buf, n));
            chunk(o, "IEND", new byte[0]);
            b = out.toByteArray();
            images.put(name, b);
        }
        return b;
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
