// Stand-in for outside servers: the content APIs of the local API replacement: publishing (kept
// per user on the server side and listed back), live highlights and shoots, content details,
// video queries, interactive data and cart records of videos, goods lists, topics, comments.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mtopsdk.mtop.local.MtopLocalServer;

/**
 * Answers the content API names that register binds in MtopLocalServer from local data instead of
 * a remote server. Publications, shoots, clip states, cart records and barrages live in Store
 * lists and maps, kept per user (barrages per target). Each is changed under a lock on Store.class
 * and written with Store.save. Lives, videos and goods are built from Catalog, so a live's clips
 * and a video's goods come from fixed tables, not from real streams or orders. Publishing needs a
 * signed-in user. Once DAILY_QUOTA publications fall on the current UTC day, it returns a failure
 * result instead of throwing. A successful publish sends a notice through PushServer.
 */
final class ContentApis {
    /** Daily publishing quota per user. */
    static final int DAILY_QUOTA = 10;

    private ContentApis() {
    }

    static void register() {
        String[] publish = {"mtop.alibaba.tspeditor.app.guang.publish", "mtop.taobao.media.guang.publish",
                "mtop.taobao.content.publish.wireless.video.submit", "mtop.media.item.video.save"};
        for (String api : publish) MtopLocalServer.register(api, (r, p) -> publish(r.getApiName(), p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.video.publish.extra", (r, p) -> publishExtra(p));
        MtopLocalServer.register("mtop.taobao.media.content.query", (r, p) -> contentQuery(p));
        MtopLocalServer.register("mtop.media.video.extend", (r, p) -> remain());
        MtopLocalServer.register("mtop.taobao.cloudvideo.video.query", (r, p) -> videoQuery(p));
        MtopLocalServer.register("mtop.taobao.content.detail.mix.detail.h5", (r, p) -> contentDetail(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.highlight.list", (r, p) -> lives(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.highlight.list.morevideo.get", (r, p) -> liveClips(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.shoot.list.morevideo.get", (r, p) -> liveClips(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.shoot.begin", (r, p) -> shootBegin());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.shoot.report", (r, p) -> shootReport(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.highlight.zhjDetail", (r, p) -> clipDetail(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.content.directPublish", (r, p) -> publishClip(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.content.remove", (r, p) -> removeClip(p));
        MtopLocalServer.register("mtop.taobao.media.taopai.item.list", (r, p) -> goods(p));
        MtopLocalServer.register("mtop.mediainteraction.component.iteminfo.list", (r, p) -> goods(p));
        MtopLocalServer.register("mtop.mediaplatform.interactive.video.itemlistsimple", (r, p) -> goods(p));
        MtopLocalServer.register("mtop.shop.interactive.video.recommend", (r, p) -> videos(p));
        MtopLocalServer.register("mtop.taobao.social.barrage.publish", (r, p) -> barrage(p));
        MtopLocalServer.register("mtop.gohigh.location.poiRecommend", (r, p) -> places(p));
        MtopLocalServer.register("mtop.mediaplatform.interactive.video.query", (r, p) -> interactive(p));
        MtopLocalServer.register("mtop.mediaplatform.interactive.video.taoke", (r, p) -> taoke(p));
    }

    // -- publishing

    private static JSONArray publications() {
        return Store.list("publications", Store.user());
    }

    private static JSONObject findPublication(String contentId) {
        for (Object o : publications()) {
            JSONObject pub = (JSONObject) o;
            if (contentId.equals(pub.getString("contentId"))) return pub;
        }
        return null;
    }

    private static int publishedToday() {
        long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
        int n = 0;
        for (Object o : publications()) if (((JSONObject) o).getLongValue("time") >= dayStart) n++;
        return n;
    }

    /** Keeps the publication (title, cover, video, the whole request) and answers its content id. */
    static JSONObject publish(String api, JSONObject p) throws MtopLocalServer.ApiError {
        if (!UserApis.isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        JSONObject pub = new JSONObject();
        String contentId;
        synchronized (Store.class) {
            if (publishedToday() >= DAILY_QUOTA) {
                JSONObject r = new JSONObject();
                r.put("success", false);
                r.put("errorCode", "QUOTA_EXCEEDED");
                r.put("errorMsg", "at most " + DAILY_QUOTA + " publications a day");
                JSONObject o = new JSONObject();
                o.put("result", r);
                return o;
            }
            contentId = String.valueOf(100000000L + Long.parseLong(Store.newId("").replaceAll("\\D", "")) % 900000000L);
            pub.put("contentId", contentId);
            pub.put("api", api);
            pub.put("time", System.currentTimeMillis());
            pub.put("title", firstText(p, "title", "shortTitle", "contentTitle"));
            JSONObject video = Api.obj(p, "video");
            pub.put("videoUrl", video != null ? firstText(video, "url", "videoUrl") : firstText(p, "videoUrl", "url"));
            pub.put("fileId", video != null ? video.getString("fileId") : Api.s(p, "fileId", "videoId"));
            JSONObject cover = Api.obj(p, "cover");
            pub.put("coverUrl", cover != null ? cover.getString("url") : firstText(p, "coverUrl", "cover"));
            pub.put("request", p);
            publications().add(0, pub);
            Store.save();
        }
        JSONObject notice = new JSONObject();
        notice.put("msgId", "pub" + contentId);
        notice.put("title", "Your video is published");
        notice.put("text", pub.getString("title") != null && !pub.getString("title").isEmpty() ? pub.getString("title") : contentId);
        notice.put("style", 1); // shown as a notification
        notice.put("url", "qinpai://m.app.example/message?tab=check"); // a tap opens the message centre
        PushServer.send(Store.user(), notice);
        JSONObject r = new JSONObject();
        r.put("success", true);
        r.put("contentId", contentId);
        JSONObject o = new JSONObject();
        o.put("contentId", contentId);
        o.put("id", contentId);
        o.put("videoId", contentId); // the video save API's clients read the saved video's id here
        o.put("success", true);
        o.put("result", r);
        return o;
    }

    private static String firstText(JSONObject p, String... keys) {
        String v = Api.s(p, keys);
        return v == null ? "" : v;
    }

    private static JSONObject publishExtra(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.need(p, "contentId");
        synchronized (Store.class) {
            JSONObject pub = findPublication(id);
            if (pub == null) throw Api.error("CONTENT_NOT_FOUND", "no content " + id);
            pub.put("sourceType", Api.s(p, "sourceType"));
            pub.put("sourceLiveHighlightId", Api.s(p, "sourceLiveHighlightId"));
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("status", true);
        o.put("success", true);
        o.put("contentId", id);
        return o;
    }

    /** A publication by id, or the user's publications paged. */
    private static JSONObject contentQuery(JSONObject p) {
        String id = Api.s(p, "contentId", "id", "taskId");
        synchronized (Store.class) {
            if (id != null) {
                JSONObject pub = findPublication(id);
                JSONObject o = new JSONObject();
                o.put("contentId", id);
                o.put("status", pub == null ? "NOT_FOUND" : "PUBLISHED");
                if (pub != null) o.putAll(withoutRequest(pub));
                return o;
            }
            List<JSONObject> all = new ArrayList<>();
            for (Object o : publications()) all.add(withoutRequest((JSONObject) o));
            return Api.page(all, Api.i(p, 1, "page", "pageNo", "currentPage"), Api.i(p, 20, "pageSize"));
        }
    }

    private static JSONObject withoutRequest(JSONObject pub) {
        JSONObject c = (JSONObject) pub.clone();
        c.remove("request");
        return c;
    }

    private static JSONObject remain() {
        int left;
        synchronized (Store.class) {
            left = Math.max(0, DAILY_QUOTA - publishedToday());
        }
        JSONObject o = new JSONObject();
        o.put("weitaoCount", String.valueOf(left));
        o.put("userId", Store.user());
        o.put("identity", UserApis.profile().getBooleanValue("isShop") ? "shop" : "creator");
        return o;
    }

    /** A video's play URL: a publication's, a catalog video's, or an uploaded file's. */
    private static JSONObject videoQuery(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.need(p, "videoId");
        String url = null;
        synchronized (Store.class) {
            for (Object o : publications()) {
                JSONObject pub = (JSONObject) o;
                if (id.equals(pub.getString("fileId")) || id.equals(pub.getString("contentId"))) url = pub.getString("videoUrl");
            }
            JSONObject up = Store.map("uploads", "all").getJSONObject(id);
            if (url == null && up != null) url = up.getString("url");
        }
        int v = Catalog.videoIndex(id);
        if (url == null && v >= 0) url = Catalog.video(v).getString("videoUrl");
        if (url == null || url.isEmpty()) throw Api.error("VIDEO_NOT_FOUND", "no video " + id);
        JSONObject res = new JSONObject();
        res.put("video_url", url);
        JSONArray resources = new JSONArray();
        resources.add(res);
        JSONObject o = new JSONObject();
        o.put("videoId", id);
        o.put("resources", resources);
        return o;
    }

    /** Detail of a publication of the user or of a catalog video. */
    private static JSONObject contentDetail(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.need(p, "contentId");
        JSONObject item = new JSONObject();
        JSONObject account = new JSONObject();
        JSONObject avatar = new JSONObject();
        synchronized (Store.class) {
            JSONObject pub = findPublication(id);
            int v = Catalog.videoIndex(id);
            if (pub != null) {
                item.putAll(withoutRequest(pub));
                account.put("nick", UserApis.profile().getString("nick"));
            } else if (v >= 0) {
                JSONObject video = Catalog.video(v);
                item.putAll(video);
                item.put("title", video.get("contentTitle"));
                account.put("nick", video.get("videoOwner"));
            } else {
                throw Api.error("CONTENT_NOT_FOUND", "no content " + id);
            }
        }
        avatar.put("url", Media.image("avatar_" + account.getString("nick"), Catalog.color(account.getString("nick").hashCode()), 96, 96));
        account.put("avatar", avatar);
        item.put("contentId", id);
        item.put("account", account);
        JSONArray items = new JSONArray();
        items.add(Catalog.goods((id.hashCode() & 0x7fffffff) % Catalog.GOODS.length));
        item.put("items", items);
        // the sections that the video pages read: the author's name, and the content's text, cover and goods
        account.put("name", account.getString("nick"));
        account.put("shopId", String.valueOf(100000 + (account.getString("nick").hashCode() & 0xffff)));
        account.put("nameClickUrl", "shop://" + account.getString("shopId"));
        JSONObject content = new JSONObject();
        content.put("title", item.get("title"));
        content.put("summary", item.containsKey("contentDesc") ? item.get("contentDesc") : item.get("title"));
        content.put("coverUrl", item.containsKey("coverUrl") ? item.get("coverUrl") : item.get("cover9x16"));
        JSONArray itemIds = new JSONArray();
        for (Object g : items) itemIds.add(((JSONObject) g).get("itemId"));
        content.put("itemIds", itemIds);
        item.put("content", content);
        JSONArray list = new JSONArray();
        list.add(item);
        JSONObject o = new JSONObject();
        o.put("list", list);
        return o;
    }

    // -- lives: the catalog's streamed lives (one per video owner) and the user's own shoots

    private static List<JSONObject> allLives() {
        List<JSONObject> lives = new ArrayList<>();
        synchronized (Store.class) {
            for (Object o : Store.list("shoots", Store.user())) lives.add((JSONObject) o);
        }
        List<String> owners = new ArrayList<>();
        for (Object[] row : Catalog.VIDEOS) if (!owners.contains((String) row[1])) owners.add((String) row[1]);
        for (int i = 0; i < owners.size(); i++) {
            JSONObject live = new JSONObject();
            live.put("liveId", 8001L + i);
            live.put("title", "Live of " + owners.get(i));
            JSONArray clips = new JSONArray();
            for (int v = 0; v < Catalog.VIDEOS.length; v++) {
                if (!owners.get(i).equals(Catalog.VIDEOS[v][1])) continue;
                clips.add(clip(8001L + i, v));
            }
            live.put("clips", clips);
            lives.add(live);
        }
        return lives;
    }

    private static JSONObject clip(long liveId, int videoIndex) {
        JSONObject video = Catalog.video(videoIndex);
        JSONObject g = Catalog.goods(videoIndex % Catalog.GOODS.length);
        JSONObject c = new JSONObject();
        c.put("id", liveId + "_" + video.getString("videoId"));
        c.put("liveId", liveId);
        c.put("title", video.get("contentTitle"));
        c.put("videoUrl", video.get("videoUrl"));
        c.put("fragmentUrl", video.get("videoUrl"));
        c.put("coverUrl", video.get("cover9x16"));
        c.put("duration", Double.parseDouble(video.getString("videoDuration")));
        c.put("fileId", video.get("videoId"));
        c.put("itemTime", 60000L * (videoIndex + 1));
        c.put("videoType", 1);
        JSONObject item = new JSONObject();
        item.put("itemId", Long.parseLong(g.getString("itemId")));
        item.put("itemTitle", g.get("title"));
        item.put("itemPrice", Math.round(Double.parseDouble(g.getString("price")) * 100));
        item.put("mainImageUrl", g.get("pic"));
        c.put("liveItem", item);
        return c;
    }

    /** Clips of a live not removed by the user, each marked when published. */
    private static List<JSONObject> visibleClips(JSONObject live) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (Store.class) {
            JSONObject state = Store.map("clipState", Store.user());
            for (Object o : live.getJSONArray("clips")) {
                JSONObject c = (JSONObject) ((JSONObject) o).clone();
                String s = state.getString(c.getString("id"));
                if ("removed".equals(s)) continue;
                c.put("published", s != null && s.startsWith("published"));
                c.put("userId", Store.user());
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject lives(JSONObject p) {
        List<JSONObject> summaries = new ArrayList<>();
        for (JSONObject live : allLives()) {
            List<JSONObject> clips = visibleClips(live);
            if (clips.isEmpty()) continue;
            JSONObject s = new JSONObject();
            s.put("liveId", live.getString("liveId"));
            s.put("title", live.get("title"));
            s.put("count", clips.size());
            s.put("topData", Api.slice(clips, 1, 3));
            s.put("nextToken", clips.size() > 3 ? "3" : "");
            summaries.add(s);
        }
        return Api.tokenPage(summaries, Api.s(p, "nextPageToken"), Api.i(p, 10, "pageSize"));
    }

    private static JSONObject liveClips(JSONObject p) throws MtopLocalServer.ApiError {
        String liveId = Api.need(p, "liveId");
        for (JSONObject live : allLives()) {
            if (liveId.equals(live.getString("liveId"))) {
                return Api.tokenPage(visibleClips(live), Api.s(p, "nextPageToken"), Api.i(p, 10, "pageSize"));
            }
        }
        throw Api.error("LIVE_NOT_FOUND", "no live " + liveId);
    }

    private static JSONObject shootBegin() throws MtopLocalServer.ApiError {
        if (!UserApis.isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        JSONObject live = new JSONObject();
        synchronized (Store.class) {
            live.put("liveId", 9000000L + Long.parseLong(Store.newId("").replaceAll("\\D", "")) % 1000000L);
            live.put("title", "My shoot " + (Store.list("shoots", Store.user()).size() + 1));
            live.put("clips", new JSONArray());
            live.put("duration", 300);
            Store.list("shoots", Store.user()).add(0, live);
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("liveId", live.get("liveId"));
        o.put("duration", 300);
        return o;
    }

    /** Adds the reported highlight to the user's shoot; answers it with id and cover. */
    private static JSONObject shootReport(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject h = Api.obj(p, "reportDTO");
        if (h == null) throw Api.error("PARAM_MISSING", "reportDTO is required");
        synchronized (Store.class) {
            for (Object o : Store.list("shoots", Store.user())) {
                JSONObject live = (JSONObject) o;
                if (!live.getString("liveId").equals(h.getString("liveId"))) continue;
                JSONArray clips = live.getJSONArray("clips");
                h.put("id", live.getString("liveId") + "_" + (clips.size() + 1));
                h.put("title", live.getString("title") + " #" + (clips.size() + 1));
                if (h.getString("videoUrl") == null || h.getString("videoUrl").isEmpty()) h.put("videoUrl", h.get("fragmentUrl"));
                h.put("coverUrl", Media.image("clip" + h.getString("id"), Catalog.color(h.getString("id").hashCode()), 180, 320));
                h.put("smartCut", smartCut(h));
                clips.add(h);
                Store.save();
                return h;
            }
        }
        throw Api.error("LIVE_NOT_FOUND", "no shoot " + h.getString("liveId"));
    }

    private static JSONObject clipDetail(JSONObject p) throws MtopLocalServer.ApiError {
        String liveId = Api.need(p, "liveId");
        String itemId = Api.s(p, "itemId");
        for (JSONObject live : allLives()) {
            if (!liveId.equals(live.getString("liveId"))) continue;
            for (JSONObject c : visibleClips(live)) {
                JSONObject item = c.getJSONObject("liveItem");
                if (itemId != null && item != null && !itemId.equals(item.getString("itemId"))) continue;
                JSONObject cut = c.containsKey("smartCut") ? (JSONObject) c.getJSONObject("smartCut").clone() : smartCut(c);
                cut.put("itemId", item == null ? null : item.get("itemId"));
                JSONObject o = new JSONObject();
                o.put("fragmentUrl", c.get("fragmentUrl"));
                o.put("smartCut", cut);
                return o;
            }
        }
        throw Api.error("CLIP_NOT_FOUND", "no clip of item " + itemId + " in live " + liveId);
    }

    /**
     * The smart cut of a clip (times in ms): the whole clip, as one kept sentence (useFlag 1) that tells its title,
     * since the replacement recognises no speech.
     */
    private static JSONObject smartCut(JSONObject clip) {
        long end = (long) (clip.getDoubleValue("duration") * 1000);
        JSONObject sentence = new JSONObject();
        sentence.put("beginTime", 0L);
        sentence.put("endTime", end);
        sentence.put("useFlag", 1);
        sentence.put("text", clip.getString("title"));
        JSONArray sentences = new JSONArray();
        sentences.add(sentence);
        JSONObject cut = new JSONObject();
        cut.put("beginTime", 0L);
        cut.put("endTime", end);
        cut.put("sentences", sentences);
        cut.put("videoName", clip.getString("id"));
        return cut;
    }

    private static JSONObject clipById(String id) {
        for (JSONObject live : allLives()) {
            for (JSONObject c : visibleClips(live)) if (id.equals(c.getString("id"))) return c;
        }
        return null;
    }

    private static JSONObject publishClip(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.need(p, "id");
        JSONObject c = clipById(id);
        if (c == null) throw Api.error("CLIP_NOT_FOUND", "no clip " + id);
        JSONObject req = new JSONObject();
        req.put("title", c.get("title"));
        req.put("videoUrl", c.get("videoUrl"));
        req.put("fileId", c.get("fileId"));
        req.put("coverUrl", c.get("coverUrl"));
        JSONObject answer = publish("mtop.alibaba.tspeditor.app.live.content.directPublish", req);
        if (answer.containsKey("contentId")) {
            synchronized (Store.class) {
                Store.map("clipState", Store.user()).put(id, "published:" + answer.getString("contentId"));
                Store.save();
            }
        }
        return answer;
    }

    private static JSONObject removeClip(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.s(p, "key", "id");
        if (id == null || clipById(id) == null) throw Api.error("CLIP_NOT_FOUND", "no clip " + id);
        synchronized (Store.class) {
            Store.map("clipState", Store.user()).put(id, "removed");
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("result", "true");
        return o;
    }

    // -- goods, videos, comments, places

    /** Goods by ids, or filtered by keyword, paged. */
    private static JSONObject goods(JSONObject p) {
        List<String> ids = Api.ids(p, "itemIds", "itemId", "ids");
        String kw = Api.s(p, "keyword", "query", "q");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < Catalog.GOODS.length; i++) {
            JSONObject g = Catalog.goods(i);
            if (!ids.isEmpty() && !ids.contains(g.getString("itemId"))) continue;
            if (kw != null && !g.getString("title").toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) continue;
            all.add(g);
        }
        JSONObject o = Api.page(all, Api.i(p, 1, "page", "pageNo", "currentPage"), Api.i(p, 20, "pageSize"));
        o.put("itemList", o.get("result"));
        o.put("list", o.get("result"));
        o.put("data", o.get("result"));
        return o;
    }

    /**
     * A video's interactive data: its owner, its goods (those of its content detail), for a shop's
     * video the commission (taoke) relation of its goods, and how many relations were recorded.
     */
    private static JSONObject interactive(JSONObject p) throws MtopLocalServer.ApiError {
        String id = Api.s(p, "contentId", "videoId");
        if (id == null) throw Api.error("PARAM_MISSING", "videoId is required");
        int v = Catalog.videoIndex(id);
        if (v < 0) throw Api.error("VIDEO_NOT_FOUND", "no video " + id);
        String owner = (String) Catalog.VIDEOS[v][1];
        JSONObject o = new JSONObject();
        o.put("videoId", id);
        o.put("contentId", id);
        o.put("interactiveVideoId", Api.s(p, "interactiveVideoId"));
        o.put("userId", String.valueOf(100000 + (owner.hashCode() & 0xffff)));
        JSONArray items = new JSONArray();
        items.add(Catalog.goods((id.hashCode() & 0x7fffffff) % Catalog.GOODS.length));
        o.put("items", items);
        if (owner.startsWith("shop_")) {
            JSONObject relation = new JSONObject();
            relation.put("sourceType", "video");
            relation.put("bizType", "content");
            relation.put("sourceId", id);
            relation.put("sourcePageName", Api.s(p, "from"));
            o.put("taokeRelation", relation);
        }
        int recorded = 0;
        synchronized (Store.class) {
            for (Object t : Store.list("taoke", Store.user())) if (id.equals(((JSONObject) t).getString("contentId"))) recorded++;
        }
        o.put("taokeCount", recorded);
        return o;
    }

    /** Records that the user put an item of a content's video in the cart (newest first). */
    private static JSONObject taoke(JSONObject p) throws MtopLocalServer.ApiError {
        String item = Api.need(p, "itemId");
        if (Catalog.goodsIndex(item) < 0) throw Api.error("ITEM_NOT_FOUND", "no item " + item);
        JSONObject t = new JSONObject();
        t.put("itemId", item);
        t.put("contentId", Api.s(p, "contentId", "sourceId"));
        t.put("sourceType", Api.s(p, "sourceType"));
        t.put("bizType", Api.s(p, "bizType"));
        t.put("platform", Api.s(p, "platform"));
        t.put("time", System.currentTimeMillis());
        synchronized (Store.class) {
            t.put("relationId", Store.newId("tk"));
            Store.list("taoke", Store.user()).add(0, t);
            Store.save();
        }
        return t;
    }

    /** Videos other than the one asked about, the same owner's first. */
    private static JSONObject videos(JSONObject p) {
        String id = Api.s(p, "videoId", "contentId", "id");
        int self = id == null ? -1 : Catalog.videoIndex(id);
        String owner = self >= 0 ? (String) Catalog.VIDEOS[self][1] : null;
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < Catalog.VIDEOS.length; i++) if (i != self && Catalog.VIDEOS[i][1].equals(owner)) all.add(Catalog.video(i));
        for (int i = 0; i < Catalog.VIDEOS.length; i++) if (i != self && !Catalog.VIDEOS[i][1].equals(owner)) all.add(Catalog.video(i));
        JSONObject o = Api.page(all, Api.i(p, 1, "page", "pageNo"), Api.i(p, 10, "pageSize"));
        o.put("list", o.get("result"));
        return o;
    }

    private static JSONObject barrage(JSONObject p) throws MtopLocalServer.ApiError {
        String text = Api.need(p, "content");
        String target = Api.s(p, "targetId", "videoId", "contentId");
        JSONObject b = new JSONObject();
        synchronized (Store.class) {
            JSONArray list = Store.list("barrages", target == null ? "none" : target);
            b.put("id", Store.newId("b"));
            b.put("content", text);
            b.put("userId", Store.user());
            b.put("time", Api.l(p, 0, "timepoint", "time"));
            list.add(b);
            Store.save();
            b.put("count", list.size());
        }
        return b;
    }

    /** Places near the given position, nearest first (the replacement's few places). */
    private static JSONObject places(JSONObject p) {
        double lat = Api.d(p, 0, "latitude", "lat"), lng = Api.d(p, 0, "longitude", "lng");
        String[] names = {"Central Park", "Riverside Market", "Old Town Square", "Harbour View", "City Library"};
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            JSONObject poi = new JSONObject();
            poi.put("poiId", "poi" + (i + 1));
            poi.put("id", poi.get("poiId"));
            poi.put("name", names[i]);
            poi.put("address", (i + 1) + " " + names[i] + " Road");
            double plat = lat + 0.01 * (i + 1), plng = lng - 0.008 * (i + 1);
            poi.put("latitude", plat);
            poi.put("longitude", plng);
            poi.put("distance", Math.round(Math.hypot(plat - lat, plng - lng) * 111000));
            all.add(poi);
        }
        String kw = Api.s(p, "keyword", "query");
        if (kw != null) {
            for (java.util.Iterator<JSONObject> it = all.iterator(); it.hasNext(); ) {
                if (!it.next().getString("name").toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) it.remove();
            }
        }
        JSONObject o = Api.page(all, Api.i(p, 1, "page", "pageNo"), Api.i(p, 20, "pageSize"));
        o.put("poiList", o.get("result"));
        o.put("pageNo", o.get("currentPage"));
        o.put("maxPage", o.get("totalPage"));
        return o;
    }
}
