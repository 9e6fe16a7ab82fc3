// Stand-in for outside servers: the app config APIs of the local API replacement (home modules,
// template collections, version notes, banners, the latest app release), built from the catalog and
// the user's state.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import mtopsdk.mtop.local.MtopLocalServer;

final class ConfigApis {
    /** Version notes the replacement serves: app version, title, detail. */
    static final String[] RELEASE = {"3.27.0", "What's new", "Templates now sort by your favourite categories."};
    /** The update server's latest release of the app; the setting mtop.local.release publishes another. */
    static final String LATEST = "mtop.local.release";

    private ConfigApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.config.get", (r, p) -> config(p));
        MtopLocalServer.register("mtop.taobao.sss.portal.app.homepagebanner.get", (r, p) -> banners(p));
        MtopLocalServer.register("mtop.update.apk.latest", (r, p) -> latestRelease(p));
    }

    /** The latest release of the asked app: its version, notes and the link of its package (a stand-in file). */
    private static JSONObject latestRelease(JSONObject p) throws MtopLocalServer.ApiError {
        String pkg = Api.need(p, "packageName");
        String version = System.getProperty(LATEST, RELEASE[0]);
        JSONObject o = new JSONObject();
        o.put("version", version);
        o.put("info", RELEASE[0].equals(version) ? RELEASE[2] : "Version " + version + " is out.");
        o.put("url", Media.keep(pkg + "-" + version + ".apk", ("package " + pkg + " " + version).getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    private static Object config(JSONObject p) throws MtopLocalServer.ApiError {
        String key = Api.need(p, "key");
        switch (key) {
            case "qinpai_home_v2":
                return home();
            case "template_collections":
                return collections();
            case "qinpai_version_info":
                return versionInfo();
            default:
                JSONObject stored = Store.map("config", "all").getJSONObject(key);
                if (stored == null) throw Api.error("CONFIG_NOT_FOUND", "no config " + key);
                return stored;
        }
    }

    /** The template group id of the cut templates in 9:16, as the app names it (TemplateRatioUtil). */
    static final long CUT_TEMPLATE_GROUP = 136002L;

    private static JSONObject action(int type, String desc, JSONObject object) {
        JSONObject a = new JSONObject();
        a.put("type", type);
        a.put("typeDesc", desc);
        // The app reads the action's config from "value", a JSON text, and parses it by type itself.
        a.put("value", object.toJSONString());
        return a;
    }

    private static JSONObject tidAction(JSONObject m) {
        JSONObject o = new JSONObject();
        o.put("tid", m.getLongValue("tid"));
        o.put("type", m.getIntValue("materialType"));
        return action(1, "tid", o);
    }

    // The app's action types: 1 template (tid), 2 and 4 web page (url), 3 template category (catId).
    private static JSONObject catAction(long catId) {
        JSONObject o = new JSONObject();
        o.put("catId", catId);
        // The template group of the category: the cut templates in 9:16 (the app's default ratio).
        o.put("templateGroupId", CUT_TEMPLATE_GROUP);
        return action(3, "catId", o);
    }

    private static JSONObject card(int cardId, String title, String pic, JSONObject action) {
        JSONObject c = new JSONObject();
        c.put("cardId", cardId);
        c.put("title", title);
        c.put("pic", pic);
        c.put("type", action.getIntValue("type"));
        c.put("action", action);
        return c;
    }

    private static JSONObject module(int type, String desc, int id, String title, int priority, JSONArray cards, JSONObject more) {
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("typeDesc", desc);
        m.put("moduleId", id);
        m.put("title", title);
        m.put("subTitle", cards.size() + " items");
        m.put("priority", priority);
        m.put("cardList", cards);
        if (more != null) {
            JSONObject mo = new JSONObject();
            mo.put("action", more);
            m.put("more", mo);
        }
        return m;
    }

    /**
     * Home modules: template categories (type 1), a banner of the user's favourite templates or
     * the newest ones (type 2), one operate row per category (type 3), goods (type 4).
     */
    private static JSONObject home() {
        int t = MaterialApis.TEMPLATE_TYPE;
        JSONArray modules = new JSONArray();
        JSONArray classify = new JSONArray();
        for (JSONObject c : Catalog.categories(t)) {
            long id = c.getLongValue("categoryId");
            classify.add(card((int) id, c.getString("name"), Media.image("cat" + id, Catalog.color(id), 96, 96), catAction(id)));
        }
        modules.add(module(1, "classify", 1, "Categories", 100, classify, null));

        JSONArray banner = new JSONArray();
        JSONArray favs = Store.map("favorites", Store.user()).getJSONArray(String.valueOf(t));
        if (favs != null) {
            for (Object id : favs) {
                JSONObject m = FavoriteApis.resolve(id.toString());
                if (m.containsKey("materialType") && banner.size() < 5) {
                    banner.add(card(banner.size() + 1, m.getString("name"), m.getString("coverUrl"), tidAction(m)));
                }
            }
        }
        if (banner.isEmpty()) {
            List<JSONObject> all = Catalog.materials(t, 0, null);
            java.util.Collections.sort(all, (a, b) -> Long.compare(b.getLongValue("modifiedTime"), a.getLongValue("modifiedTime")));
            for (JSONObject m : all.subList(0, Math.min(5, all.size()))) {
                banner.add(card(banner.size() + 1, m.getString("name"), m.getString("coverUrl"), tidAction(m)));
            }
        }
        modules.add(module(2, "banner", 2, "For you", 90, banner, null));

        int moduleId = 3;
        for (JSONObject c : Catalog.categories(t)) {
            long catId = c.getLongValue("categoryId");
            JSONArray cards = new JSONArray();
            for (JSONObject m : Catalog.materials(t, catId, null)) {
                cards.add(card(m.getIntValue("tid"), m.getString("name"), m.getString("coverUrl"), tidAction(m)));
            }
            modules.add(module(3, "operate", moduleId, c.getString("name"), 80 - moduleId, cards, catAction(catId)));
            moduleId++;
        }

        // The home page's goods grid has four slots.
        JSONArray goods = new JSONArray();
        for (int i = 0; i < Math.min(4, Catalog.GOODS.length); i++) {
            JSONObject g = Catalog.goods(i);
            JSONObject url = new JSONObject();
            url.put("url", "item://" + g.getString("itemId"));
            goods.add(card(i + 1, g.getString("title"), g.getString("pic"), action(2, "url", url)));
        }
        modules.add(module(4, "taoke", moduleId, "Goods", 10, goods, null));

        JSONObject o = new JSONObject();
        o.put("moduleList", modules);
        return o;
    }

    /** One collection module per template category. */
    private static JSONObject collections() {
        int t = MaterialApis.TEMPLATE_TYPE;
        JSONArray modules = new JSONArray();
        int priority = 100;
        for (JSONObject c : Catalog.categories(t)) {
            long catId = c.getLongValue("categoryId");
            JSONArray cards = new JSONArray();
            for (JSONObject m : Catalog.materials(t, catId, null)) {
                cards.add(card(m.getIntValue("tid"), m.getString("name"), m.getString("coverUrl"), tidAction(m)));
            }
            modules.add(module(3, "collection", (int) catId, c.getString("name"), priority--, cards, catAction(catId)));
        }
        JSONObject o = new JSONObject();
        o.put("moduleList", modules);
        return o;
    }

    private static JSONObject versionInfo() {
        JSONObject o = new JSONObject();
        o.put("appVersion", RELEASE[0]);
        o.put("title", RELEASE[1]);
        o.put("detail", RELEASE[2]);
        JSONArray luxury = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("type", 1);
        item.put("title", RELEASE[1]);
        item.put("description", RELEASE[2]);
        item.put("url", Media.image("release", 0x3f7fbf, 360, 640));
        item.put("coverUrl", item.get("url"));
        luxury.add(item);
        o.put("luxuryInfoList", luxury);
        return o;
    }

    /** Banners: the newest templates, as many as asked (default 3). */
    private static JSONObject banners(JSONObject p) {
        int count = Api.i(p, 3, "count", "pageSize");
        List<JSONObject> all = Catalog.materials(MaterialApis.TEMPLATE_TYPE, 0, null);
        java.util.Collections.sort(all, (a, b) -> Long.compare(b.getLongValue("modifiedTime"), a.getLongValue("modifiedTime")));
        JSONArray result = new JSONArray();
        for (JSONObject m : all.subList(0, Math.min(count, all.size()))) {
            JSONObject b = new JSONObject();
            b.put("id", m.get("tid"));
            b.put("title", m.get("name"));
            b.put("picUrl", m.get("coverUrl"));
            b.put("url", "template://" + m.get("tid"));
            result.add(b);
        }
        JSONObject o = new JSONObject();
        o.put("result", result);
        return o;
    }
}
