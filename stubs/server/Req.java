// Stands in for the app's backend API: one request's parameters, query string and form body merged (PHP $_REQUEST style).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    final String method;
    final Map<String, List<String>> params = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parse(query.getBytes(StandardCharsets.ISO_8859_1));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Only non-multipart bodies are parsed, and they are read as url-encoded pairs whatever
        // the method or Content-Type; multipart fields are never seen. PHP differs: it fills
        // $_REQUEST from a POST body only when that body is url-encoded or multipart/form-data,
        // and it parses multipart fields too.
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            parse(ex.getRequestBody().readAllBytes());
        }
    }

    private void parse(byte[] s) {
        int start = 0;
        for (int i = 0; i <= s.length; i++) {
            if (i == s.length || s[i] == '&') {
                if (i > start) {
                    int eq = start;
                    while (eq < i && s[eq] != '=') {
                        eq++;
                    }
                    String k = decode(s, start, eq);
                    String v = eq < i ? decode(s, eq + 1, i) : "";
                    // Names are stored exactly as sent, unlike PHP, which turns dots and spaces in
                    // names into underscores and folds k[] names into one array (all() covers the
                    // latter here).
                    params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
                start = i + 1;
            }
        }
    }

    /** Percent-decodes leniently: raw UTF-8 bytes pass through, a '%' not followed by two hex digits stays as it is. */
    private static String decode(byte[] s, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            byte c = s[i];
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < to && hex(s, i + 1) >= 0 && hex(s, i + 2) >= 0) {
                out.write(hex(s, i + 1) * 16 + hex(s, i + 2));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte[] s, int i) {
        return Character.digit(s[i], 16);
    }

    String get(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    String get(String k, String def) {
        String v = get(k);
        return v == null ? def : v;
    }

    /** The values of k, k[] and k[0], k[1], ... */
    List<String> all(String k) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String n = e.getKey();
            if (n.equals(k) || n.equals(k + "[]") || n.matches(java.util.regex.Pattern.quote(k) + "\\[\\d+\\]")) {
                out.addAll(e.getValue());
            }
        }
        return out;
    }

    String uuid() {
        return get("uuid");
    }

    /** The member whose uuid this request carries, or null. */
    JSONObject member() {
        String u = uuid();
        JSONArray members = StubServer.db.getJSONArray("members");
        if (u == null || u.isEmpty() || members == null) {
            return null;
        }
        for (int i = 0; i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (u.equals(m.getString("uuid"))) {
                return m;
            }
        }
        return null;
    }

    void log(String path) {
        System.err.println("stub " + method + " " + path + " " + params);
    }
}
