// Stand-in for outside servers: the material APIs of the local API replacement (material and
// template lists, categories, details, extensions, item stickers, tag search).
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.local.MtopLocalServer;

final class MaterialApis {
    /** Template material type, as the template callers ask for it. */
    static final int TEMPLATE_TYPE = 7;
    /** Word template material type: its resource is a sub-project (marvel.json) that the editors add as a clip. */
    static final int WORD_TEMPLATE_TYPE = 512;

    private MaterialApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.list", (r, p) -> list(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.list", (r, p) -> list(p));
        MtopLocalServer.register("mtop.acp.taopai.template.material.list", (r, p) -> list(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.style.list", (r, p) -> list(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.category.list", (r, p) -> categories(p));
        MtopLocalServer.register("mtop.acp.taopai.material.category.list", (r, p) -> categories(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.detail", (r, p) -> detail(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.content", (r, p) -> found(Api.l(p, 0, "materialId", "tid", "id")));
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.extend.specified.get", (r, p) -> extend(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.extend.material.getByContentTag", (r, p) -> byTag(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.item.sticker", (r, p) -> itemStickers(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.personal.mainCategory.get", (r, p) -> mainCategories());
    }

    private static int type(JSONObject p) {
        return Api.i(p, TEMPLATE_TYPE, "materialType", "type");
    }

    private static JSONObject list(JSONObject p) {
        int type = type(p);
        List<JSONObject> all = Catalog.materials(type, Api.l(p, 0, "categoryId", "catId"),
                Api.s(p, "keyword", "keyWords", "query"));
        int page = Api.i(p, 1, "currentPage", "page", "pageNo");
        return Api.page(all, page, Api.i(p, 20, "pageSize"));
    }

    private static JSONObject categories(JSONObject p) {
        int type = type(p);
        List<JSONObject> list = Catalog.categories(type);
        for (int i = 0; i < list.size(); i++) {
            JSONObject extend = new JSONObject();
            JSONArray main = new JSONArray();
            main.add("main" + i);
            extend.put("mainCategories", main);
            list.get(i).put("extend", extend.toJSONString());
        }
        JSONObject o = new JSONObject();
        o.put("model", list);
        o.put("result", list);
        return o;
    }

    private static JSONObject found(long tid) throws MtopLocalServer.ApiError {
        JSONObject m = Catalog.material(tid);
        if (m == null) throw Api.error("MATERIAL_NOT_FOUND", "no material " + tid);
        return m;
    }

    /** A material by its id, or the material of an engine resource asked for by its name. */
    private static JSONObject detail(JSONObject p) throws MtopLocalServer.ApiError {
        String resource = Api.s(p, "resourceName");
        JSONObject m = resource != null ? Catalog.resource(resource) : found(Api.l(p, 0, "tid", "id", "materialId"));
        if (m == null) throw Api.error("RESOURCE_NOT_FOUND", "no resource " + resource);
        JSONObject o = new JSONObject();
        o.put("model", m);
        return o;
    }

    /** Each asked material in full, with the URL of its extension file (a JSON file it writes). */
    private static JSONObject extend(JSONObject p) throws MtopLocalServer.ApiError {
        JSONArray out = new JSONArray();
        for (String id : Api.ids(p, "materialId", "materialIds", "tid")) {
            long tid;
            try {
                tid = Long.parseLong(id);
            } catch (NumberFormatException e) {
                throw Api.error("PARAM_INVALID", "bad material id " + id);
            }
            JSONObject ext = found(tid);
            if (ext.getIntValue("materialType") == TEMPLATE_TYPE) {
                // the template's meta.json (its media slots), which the template screens read from this file
                ext.put("meta", Media.zipJson(ext.getString("resourceUrl"), "meta.json"));
            }
            String file = "ext_" + tid + ".json";
            ext.put("resourceExtUrl", Media.keep(file, ext.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            out.add(ext);
        }
        JSONObject o = new JSONObject();
        o.put("materialList", out);
        return o;
    }

    /**
     * Templates that match the given tags: a template matches a tag that its name or category
     * contains; the best matches first, at most collectionSize.
     */
    private static JSONObject byTag(JSONObject p) {
        int type = type(p);
        List<String> tags = Api.ids(p, "contentTagIds", "tags");
        int max = Api.i(p, 10, "collectionSize", "pageSize");
        List<JSONObject> all = Catalog.materials(type, 0, null);
        Map<JSONObject, Integer> score = new LinkedHashMap<>();
        for (JSONObject m : all) {
            String text = (m.getString("name") + " " + m.getString("extend")).toLowerCase(Locale.ROOT);
            int s = 0;
            for (String t : tags) if (text.contains(t.toLowerCase(Locale.ROOT))) s++;
            score.put(m, s);
        }
        List<JSONObject> sorted = new ArrayList<>(all);
        java.util.Collections.sort(sorted, (a, b) -> Integer.compare(score.get(b), score.get(a)));
        JSONObject o = new JSONObject();
        o.put("materialList", sorted.subList(0, Math.min(max, sorted.size())));
        return o;
    }

    /** Stickers made from the goods whose titles contain the query, paged by token. */
    private static JSONObject itemStickers(JSONObject p) {
        String q = Api.s(p, "query");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < Catalog.GOODS.length; i++) {
            JSONObject g = Catalog.goods(i);
            if (q != null && !g.getString("title").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            JSONObject m = Catalog.material(30000 + (i % Catalog.CATEGORIES.length) * 100 + i / Catalog.CATEGORIES.length + 1);
            m.put("name", g.getString("title"));
            m.put("logoUrl", g.getString("pic"));
            m.put("itemStickerId", g.getString("itemId"));
            list.add(m);
        }
        String token = Api.s(p, "nextPageToken");
        if (token == null) {
            int page = Api.i(p, 1, "page");
            token = String.valueOf((Math.max(page, 1) - 1) * 20);
        }
        return Api.tokenPage(list, token, 20);
    }

    /** The user's main categories: those of the materials the user keeps as favourites, most first. */
    private static JSONObject mainCategories() {
        int[] counts = new int[Catalog.CATEGORIES.length];
        JSONObject favs = Store.map("favorites", Store.user());
        for (String type : favs.keySet()) {
            for (Object id : favs.getJSONArray(type)) {
                try {
                    long tid = Long.parseLong(id.toString());
                    int cat = (int) (tid % 10000 / 100);
                    if (Catalog.material(tid) != null) counts[cat]++;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) if (counts[i] > 0) order.add(i);
        java.util.Collections.sort(order, (a, b) -> Integer.compare(counts[b], counts[a]));
        JSONArray result = new JSONArray();
        for (int i : order) {
            JSONObject c = new JSONObject();
            c.put("categoryId", "main" + i);
            c.put("name", Catalog.CATEGORIES[i]);
            result.add(c);
        }
        JSONObject o = new JSONObject();
        o.put("result", result);
        return o;
    }
}
