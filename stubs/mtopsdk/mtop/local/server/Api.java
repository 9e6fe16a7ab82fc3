// Stand-in for outside servers: helpers shared by the handlers of the local API replacement
// (reading parameters, paging, errors).
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.local.MtopLocalServer;

final class Api {
    private Api() {
    }

    /** The first of the keys that is present, as a string; else null. */
    static String s(JSONObject p, String... keys) {
        for (String k : keys) {
            Object v = p.get(k);
            if (v != null && !(v instanceof String && ((String) v).isEmpty())) return v.toString();
        }
        return null;
    }

    static long l(JSONObject p, long def, String... keys) {
        String v = s(p, keys);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    static double d(JSONObject p, double def, String... keys) {
        String v = s(p, keys);
        try {
            return v == null ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JSONObject p, int def, String... keys) {
        return (int) l(p, def, keys);
    }

    static boolean b(JSONObject p, String key) {
        String v = s(p, key);
        return v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    /** A parameter that holds JSON (sent as text or as an object). */
    static JSONObject obj(JSONObject p, String key) {
        Object v = p.get(key);
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof String && ((String) v).trim().startsWith("{")) return JSON.parseObject((String) v);
        return null;
    }

    static JSONArray arr(JSONObject p, String key) {
        Object v = p.get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            try {
                return JSON.parseArray((String) v);
            } catch (RuntimeException e) {
                return null; // a bracketed list of bare words, e.g. "[daily,travel]": read as text
            }
        }
        return null;
    }

    /** Ids given as a JSON array or as comma separated text. */
    static List<String> ids(JSONObject p, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            JSONArray a = arr(p, k);
            if (a != null) {
                for (Object o : a) if (o != null) out.add(o.toString().trim());
            } else {
                String v = s(p, k);
                if (v != null && v.trim().startsWith("[") && v.trim().endsWith("]")) v = v.trim().substring(1, v.trim().length() - 1);
                if (v != null) for (String part : v.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
            }
            if (!out.isEmpty()) break;
        }
        return out;
    }

    static MtopLocalServer.ApiError error(String code, String msg) {
        return new MtopLocalServer.ApiError(code, msg);
    }

    static String need(JSONObject p, String key) throws MtopLocalServer.ApiError {
        String v = s(p, key);
        if (v == null) throw error("PARAM_MISSING", key + " is required");
        return v;
    }

    /** Page of a list: page numbers start at 1 (0 reads as 1). */
    static <T> List<T> slice(List<T> all, int page, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(page, 1) - 1;
        from = (int) Math.min((long) from * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static int totalPages(int total, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        return (total + size - 1) / size;
    }

    /** A page answer in the usual fields: result/model list, page numbers, totals, hasMore. */
    static JSONObject page(List<?> all, int page, int pageSize) {
        List<?> part = slice(all, page, pageSize);
        int current = Math.max(page, 1);
        int pages = totalPages(all.size(), pageSize);
        JSONObject o = new JSONObject();
        o.put("result", part);
        o.put("model", part);
        o.put("currentPage", current);
        o.put("totalPage", pages);
        o.put("total", all.size());
        o.put("totalCount", all.size());
        o.put("hasMore", current < pages);
        return o;
    }

    /** Paging by a token that is the next start index; "" or null starts at 0. */
    static JSONObject tokenPage(List<?> all, String token, int pageSize) {
        int start = 0;
        try {
            if (token != null && !token.isEmpty()) start = Integer.parseInt(token);
        } catch (NumberFormatException ignored) {
        }
        int size = pageSize > 0 ? pageSize : 20;
        start = Math.max(0, Math.min(start, all.size()));
        int end = Math.min(start + size, all.size());
        JSONObject o = new JSONObject();
        o.put("result", new ArrayList<>(all.subList(start, end)));
        JSONObject pg = new JSONObject();
        pg.put("nextPageToken", end < all.size() ? String.valueOf(end) : "");
        pg.put("hasMore", end < all.size());
        o.put("page", pg);
        o.put("hasMore", end < all.size());
        return o;
    }
}
