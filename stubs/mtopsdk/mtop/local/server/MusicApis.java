// Stand-in for outside servers: the music APIs of the local API replacement (types, lists and
// search, likes kept per user, details, reports, picks for a video's pictures).
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mtopsdk.mtop.local.MtopLocalServer;

final class MusicApis {
    private MusicApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.music.type.list", (r, p) -> types());
        MtopLocalServer.register("mtop.gohigh.media.listMusic", (r, p) -> list(p));
        MtopLocalServer.register("mtop.gohigh.media.likeMusic", (r, p) -> like(p, true));
        MtopLocalServer.register("mtop.gohigh.media.likeMedia", (r, p) -> like(p, true));
        MtopLocalServer.register("mtop.gohigh.media.unlikeMusic", (r, p) -> like(p, false));
        MtopLocalServer.register("mtop.gohigh.media.removelikeMedia", (r, p) -> like(p, false));
        MtopLocalServer.register("mtop.gohigh.media.listLikedMusic", (r, p) -> liked(p));
        MtopLocalServer.register("mtop.gohigh.media.queryMediaList", (r, p) -> liked(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", (r, p) -> detail(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.music.report", (r, p) -> report(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.material.music.getMusicByVideo", (r, p) -> forPictures(p));
    }

    private static JSONArray likes() {
        return Store.list("musicLikes", Store.user());
    }

    /** A music entry as both client generations read it, with the user's like. */
    static JSONObject music(int index) {
        JSONObject m = Catalog.music(index);
        boolean liked;
        synchronized (Store.class) {
            liked = likes().contains(m.getString("id"));
        }
        m.put("liked", liked);
        m.put("hasLike", liked);
        m.put("musicId", m.get("id"));
        m.put("logo", m.get("logoUrl"));
        m.put("url", m.get("listenUrl"));
        m.put("author", m.get("artists"));
        JSONArray icons = new JSONArray();
        icons.add(m.get("logoUrl"));
        m.put("iconUrls", icons);
        m.put("iconList", icons);
        return m;
    }

    private static JSONObject types() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < Catalog.MUSIC_TYPES.length; i++) {
            JSONObject t = new JSONObject();
            t.put("id", i + 1);
            t.put("type", String.valueOf(i + 1));
            t.put("name", Catalog.MUSIC_TYPES[i]);
            t.put("logoUrl", Media.image("mtype" + (i + 1), Catalog.color(800 + i), 96, 96));
            list.add(t);
        }
        JSONObject o = new JSONObject();
        o.put("result", list);
        o.put("model", list);
        return o;
    }

    /** Paged list in the fields of both generations: module/model, pageInfo, pageNo/maxPage. */
    private static JSONObject paged(List<JSONObject> all, JSONObject p) {
        int page = Api.i(p, 1, "pageNo", "page", "currentPage");
        int size = Api.i(p, 20, "pageSize");
        JSONObject o = Api.page(all, page, size);
        o.put("module", o.get("result"));
        JSONObject info = new JSONObject();
        info.put("currentPage", o.get("currentPage"));
        info.put("totalPage", o.get("totalPage"));
        o.put("pageInfo", info);
        o.put("pageNo", o.get("currentPage"));
        o.put("maxPage", o.get("totalPage"));
        return o;
    }

    /** By type (0 = all) and keywords in name or artist. */
    private static JSONObject list(JSONObject p) {
        int type = Api.i(p, 0, "type", "typeId", "catId");
        String kw = Api.s(p, "keyWords", "keyword");
        String k = kw == null ? null : kw.toLowerCase(Locale.ROOT);
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < Catalog.MUSIC.length; i++) {
            if (type > 0 && (Integer) Catalog.MUSIC[i][3] + 1 != type) continue;
            String text = (Catalog.MUSIC[i][0] + " " + Catalog.MUSIC[i][1]).toLowerCase(Locale.ROOT);
            if (k != null && !text.contains(k)) continue;
            all.add(music(i));
        }
        return paged(all, p);
    }

    private static JSONObject like(JSONObject p, boolean add) throws MtopLocalServer.ApiError {
        String id = Api.s(p, "id", "musicId", "mediaId");
        if (id == null || Catalog.musicIndex(id) < 0) throw Api.error("MUSIC_NOT_FOUND", "no music " + id);
        synchronized (Store.class) {
            JSONArray likes = likes();
            likes.remove(id);
            if (add) likes.add(0, id);
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("result", true);
        return o;
    }

    private static JSONObject liked(JSONObject p) {
        List<JSONObject> all = new ArrayList<>();
        synchronized (Store.class) {
            for (Object id : likes()) {
                int i = Catalog.musicIndex(id.toString());
                if (i >= 0) all.add(music(i));
            }
        }
        return paged(all, p);
    }

    private static JSONObject detail(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.s(p, "id", "musicId");
        int i = id == null ? -1 : Catalog.musicIndex(id);
        if (i < 0) throw Api.error("MUSIC_NOT_FOUND", "no music " + id);
        return music(i);
    }

    /** Keeps the reported events; answers how many the user has reported so far. */
    private static JSONObject report(JSONObject p) {
        int count;
        synchronized (Store.class) {
            JSONArray reports = Store.list("musicReports", Store.user());
            JSONObject e = new JSONObject();
            e.put("id", Api.s(p, "id"));
            e.put("events", Api.s(p, "events"));
            e.put("time", System.currentTimeMillis());
            reports.add(e);
            while (reports.size() > 200) reports.remove(0);
            Store.save();
            count = reports.size();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("count", count);
        return o;
    }

    /** Music picked for a set of pictures: the list turned by the pictures' hash, paged. */
    private static JSONObject forPictures(JSONObject p) {
        String pics = String.valueOf(Api.s(p, "picUrls", "images"));
        int shift = (pics.hashCode() & 0x7fffffff) % Catalog.MUSIC.length;
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < Catalog.MUSIC.length; i++) all.add(music((i + shift) % Catalog.MUSIC.length));
        int page = Api.i(p, 1, "page");
        int size = Api.i(p, 9, "pageSize");
        JSONObject o = new JSONObject();
        o.put("result", Api.slice(all, page, size));
        JSONObject pg = new JSONObject();
        pg.put("page", String.valueOf(Math.max(page, 1)));
        pg.put("pageSize", String.valueOf(size));
        pg.put("totalCnt", String.valueOf(all.size()));
        pg.put("totalPage", String.valueOf(Api.totalPages(all.size(), size)));
        o.put("page", pg);
        return o;
    }
}
