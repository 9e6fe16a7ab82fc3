// Stand-in for outside servers: the favourite APIs of the local API replacement. Favourites are
// kept per user and type on the server side; type 1 holds videos, other types materials.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.local.MtopLocalServer;

final class FavoriteApis {
    private FavoriteApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.favorite", (r, p) -> set(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.favorite.gets", (r, p) -> gets(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.favorite.list", (r, p) -> list(p));
    }

    private static JSONArray ids(JSONObject p) {
        String type = String.valueOf(Api.i(p, 1, "type"));
        JSONObject favs = Store.map("favorites", Store.user());
        JSONArray a = favs.getJSONArray(type);
        if (a == null) {
            a = new JSONArray();
            favs.put(type, a);
        }
        return a;
    }

    /** The object behind a favourite id: a material, a video, or a bare id. */
    static JSONObject resolve(String id) {
        try {
            JSONObject m = Catalog.material(Long.parseLong(id));
            if (m != null) return m;
        } catch (NumberFormatException ignored) {
        }
        int v = Catalog.videoIndex(id);
        if (v >= 0) return Catalog.video(v);
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("videoId", id);
        o.put("tid", id);
        return o;
    }

    /** opType 0 adds the id (newest first), 1 removes it. */
    private static JSONObject set(JSONObject p) throws MtopLocalServer.ApiError {
        List<String> given = Api.ids(p, "id", "ids", "contentId");
        if (given.isEmpty()) throw Api.error("PARAM_MISSING", "id is required");
        int op = Api.i(p, 0, "opType");
        boolean changed = false;
        synchronized (Store.class) {
            JSONArray ids = ids(p);
            for (String id : given) {
                boolean had = ids.remove(id);
                if (op == 0) {
                    ids.add(0, id);
                    changed |= !had;
                } else {
                    changed |= had;
                }
            }
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("changed", changed);
        return o;
    }

    /** Which of the given ids are favourites. */
    private static JSONObject gets(JSONObject p) {
        List<String> asked = Api.ids(p, "ids", "id");
        JSONArray result = new JSONArray();
        synchronized (Store.class) {
            JSONArray ids = ids(p);
            for (String id : asked) if (ids.contains(id)) result.add(resolve(id));
        }
        JSONObject o = new JSONObject();
        o.put("result", result);
        return o;
    }

    private static JSONObject list(JSONObject p) {
        List<JSONObject> all = new ArrayList<>();
        synchronized (Store.class) {
            for (Object id : ids(p)) all.add(resolve(id.toString()));
        }
        return Api.tokenPage(all, Api.s(p, "nextPageToken"), Api.i(p, 20, "pageSize"));
    }
}
