// Stand-in for outside servers: the CDN host of the app's TNode page descriptions, part of the local
// API replacement. Computes each page (JSON) from the server-side state of the signed-in user.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A page description is a JSON object: "." (md5, version), "main" (the root node: "name", "attrs",
 * "children"; a child with "repeat" stands once per item of the list it names) and "_data" (the
 * values its expressions read); a page with the user's own data says "cache": false in ".". Known pages:
 * "work_output/main.json.json", the user's published works (cover and title); "home_output/main.json.json", the
 * home page with the server's hot templates, each card opening its template's detail page;
 * "umipublish/VERSION/main.json.json", the publish form: the cover it was opened with, a title input, one
 * card per other form part with its hint (the place's opens the app's place picker and shows the pick), and a
 * publish button that hands the form (the video, the cover to upload and the place) to the page's "$umipublisher"
 * module and, once published, sets the page's result and closes it; "tnode/shortvideo/VERSION/main.json", the
 * template editor's goods overlay: a card (picture, title, price) per good that the app's "onrefresh" message hands it.
 * Any other path has no page (null).
 */
public final class TNodePages {
    /** The app's place picker page. */
    static final String PLACES_PAGE = "http://h5.m.taobao.com/taopai/share_link_loaction.html";

    private TNodePages() {
    }

    public static byte[] page(String path) {
        if (path == null) return null;
        JSONObject page;
        if (path.endsWith("work_output/main.json.json")) {
            page = works();
        } else if (path.endsWith("home_output/main.json.json")) {
            page = home();
        } else if (path.matches("(.*/)?umipublish/[^/]+/main\\.json\\.json")) {
            page = publish();
        } else if (path.matches("(.*/)?tnode/shortvideo/[^/]+/main\\.json")) {
            page = goodsOverlay();
        } else {
            return null;
        }
        byte[] body = page.toJSONString().getBytes(StandardCharsets.UTF_8);
        page.getJSONObject(".").put("md5", md5(body));
        return page.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject home() {
        JSONArray templates = new JSONArray();
        for (int n = 1; n <= Catalog.PER_CATEGORY; n++) {
            JSONObject t = new JSONObject();
            t.put("id", String.valueOf(MaterialApis.TEMPLATE_TYPE * 10000 + n));
            t.put("name", Catalog.materialName(0, n));
            t.put("url", "qinpai://m.app.example/template_detail?tid=" + t.getString("id"));
            templates.add(t);
        }
        JSONObject data = new JSONObject();
        data.put("templates", templates);
        data.put("heading", Catalog.CATEGORIES[0] + " templates");
        JSONObject page = listPage(data, "templates", "{{item.name}}");
        // a tap on a card opens its template's detail page (the app's own link) through $qpkit
        JSONObject card = page.getJSONObject("main").getJSONArray("children").getJSONObject(1);
        card.getJSONObject("attrs").put("onclick", "$qpkit.openUrl");
        JSONObject args = new JSONObject();
        args.put("url", expr("{{item.url}}")); // inside a map only a list is an expression
        card.getJSONObject("attrs").put("args", args);
        return page;
    }

    private static JSONObject publish() {
        JSONArray parts = new JSONArray();
        for (Object[] part : PublishFormApis.PARTS) {
            if (!"body".equals(part[0]) && !"standardCover".equals(part[0]) && !"title".equals(part[0])
                    && !"location".equals(part[0])) {
                JSONObject p = new JSONObject();
                p.put("id", part[0]);
                p.put("hint", part[2]);
                parts.add(p);
            }
        }
        JSONObject session = new JSONObject();
        session.put("__native_uuid__", Store.newId("form"));
        // the video and the cover that the page was opened with ($options.query.video) go up as the form's
        // upload placeholders; a list is an expression whose parts are joined
        JSONObject body = new JSONObject();
        body.put("fileId", expr("'$uploadVideo('", "{{$options.query.video.path}}", "','",
                "{{url_params.video_biz_code}}", "')'"));
        JSONObject cover = new JSONObject();
        cover.put("origin", expr("'$uploadImage('", "{{$options.query.video.coverPath}}", "')'"));
        JSONObject inputInfo = new JSONObject();
        inputInfo.put("body", body);
        inputInfo.put("standardCover", cover);
        inputInfo.put("location", expr("{{place.location_info}}"));
        JSONObject submit = new JSONObject();
        submit.put("api", PublishFormApis.SUBMIT_API);
        submit.put("apiVersion", "1.0");
        submit.put("triggerName", "submit");
        submit.put("formName", "PUBLISH_FORM__NATIVE");
        submit.put("session", session);
        submit.put("inputInfo", inputInfo);
        submit.put("extraParams", new JSONObject());
        JSONObject data = new JSONObject();
        data.put("parts", parts);
        data.put("heading", "New post");
        JSONObject page = listPage(data, "parts", "{{item.hint}}");
        JSONArray children = page.getJSONObject("main").getJSONArray("children");

        JSONObject media = node("view", attrs("flex-direction", "row", "margin-top", "8", "padding", "8",
                "background-color", "#F2F3F5", "border-radius", "6"));
        media.getJSONArray("children").add(node("image", attrs("src", "{{$options.query.video.coverPath}}",
                "width", "54", "height", "96")));
        media.getJSONArray("children").add(node("text", attrs("text", "Cover", "font-size", "14", "color", "#333333",
                "margin-left", "8")));
        children.add(1, media);
        // what is typed goes to the page's parameters as "title" ($umipublisher.setParam), which the submit sends
        JSONObject titleArgs = new JSONObject();
        titleArgs.put("name", "title");
        JSONObject title = node("umitextarea", attrs("placeholder", "Give it a title", "font-size", "14",
                "color", "#222222", "margin-top", "8", "padding", "8", "height", "40", "background-color", "#F2F3F5",
                "oninput", "$umipublisher.setParam"));
        title.getJSONObject("attrs").put("args", titleArgs);
        children.add(2, title);
        // a tap opens the app's place picker; the picked place (its answer, kept in the page's data as "place")
        // shows beside the hint and goes up with the form
        JSONObject openPlaces = new JSONObject();
        openPlaces.put("url", PLACES_PAGE);
        JSONObject place = node("view", attrs("flex-direction", "row", "margin-top", "8", "padding", "8",
                "background-color", "#F2F3F5", "border-radius", "6", "onclick", "$UmiNav.openPage", "result", "place"));
        place.getJSONObject("attrs").put("args", openPlaces);
        place.getJSONArray("children").add(node("text", attrs("text", "Add a place", "font-size", "14", "color", "#333333")));
        place.getJSONArray("children").add(node("text", attrs("text", "{{place.location_info.name}}", "font-size", "14",
                "color", "#FF2A60", "margin-left", "8")));
        children.add(place);
        // the node's "args" attribute is what a tap hands to the module; a published form is the page's result
        JSONObject button = node("view", attrs("margin-top", "16", "padding", "10", "background-color", "#FF2A60",
                "border-radius", "6", "onclick", "$umipublisher.submit",
                "onsuccess", "$umipublisher.setCallbackResult;$UmiNav.finishPage"));
        button.getJSONObject("attrs").put("args", submit);
        button.getJSONArray("children").add(node("text", attrs("text", "Publish", "font-size", "16", "color", "#FFFFFF")));
        children.add(button);
        page.getJSONObject(".").put("cache", false); // a form of its own each time
        return page;
    }

    /**
     * The goods shown over the template editor's preview: the app's "onrefresh" message gives the page its data
     * ({"goods": [the items of the good at the playhead]}, or none), one card per item at the page's foot.
     */
    private static JSONObject goodsOverlay() {
        JSONObject root = node("view", attrs("flex-direction", "column", "justify-content", "flex-end",
                "padding", "12", "onrefresh", "data"));
        JSONObject card = node("view", attrs("flex-direction", "row", "align-items", "center", "margin-top", "8",
                "padding", "8", "background-color", "#FFFFFF", "border-radius", "6"));
        card.put("repeat", "{{goods}}");
        card.put("as", "item");
        card.getJSONArray("children").add(node("image", attrs("src", "{{item.picUrl}}", "width", "40", "height", "40",
                "margin-right", "8")));
        card.getJSONArray("children").add(node("text", attrs("text", "{{item.title}}", "font-size", "14", "color", "#222222")));
        card.getJSONArray("children").add(node("text", attrs("text", "{{item.price}}", "font-size", "14", "color", "#FF2A60",
                "margin-left", "8")));
        root.getJSONArray("children").add(card);
        return page(root, new JSONObject());
    }

    private static JSONArray expr(String... tokens) {
        JSONArray a = new JSONArray();
        for (String t : tokens) a.add(t);
        return a;
    }

    private static JSONObject works() {
        JSONArray works = new JSONArray();
        for (Object o : Store.list("publications", Store.user())) {
            JSONObject pub = (JSONObject) o;
            JSONObject w = new JSONObject();
            w.put("id", pub.getString("contentId"));
            w.put("title", pub.getString("title") != null ? pub.getString("title") : "");
            w.put("coverUrl", pub.getString("coverUrl"));
            works.add(w);
        }
        JSONObject data = new JSONObject();
        data.put("works", works);
        data.put("count", works.size());
        data.put("heading", works.isEmpty() ? "No works yet" : "My works (" + works.size() + ")");
        JSONObject page = listPage(data, "works", "{{item.title}}");
        // each work shows its cover beside its title
        page.getJSONObject("main").getJSONArray("children").getJSONObject(1).getJSONArray("children").add(0,
                node("image", attrs("src", "{{item.coverUrl}}", "width", "27", "height", "48", "margin-right", "8")));
        page.getJSONObject(".").put("cache", false); // the user's works: not kept by the app
        return page;
    }

    /** A heading over one card per item of the list named by {@code list}, each showing {@code text}. */
    private static JSONObject listPage(JSONObject data, String list, String text) {
        JSONObject root = node("view", attrs("flex-direction", "column", "padding", "12"));
        root.getJSONArray("children").add(node("text", attrs("text", "{{heading}}", "font-size", "18", "color", "#222222")));
        JSONObject card = node("view", attrs("flex-direction", "row", "margin-top", "8", "padding", "8",
                "background-color", "#F2F3F5", "border-radius", "6"));
        card.put("repeat", "{{" + list + "}}");
        card.put("as", "item");
        card.getJSONArray("children").add(node("text", attrs("text", text, "font-size", "14", "color", "#333333")));
        root.getJSONArray("children").add(card);
        return page(root, data);
    }

    /** A version 2 page: its root node and its data. */
    private static JSONObject page(JSONObject root, JSONObject data) {
        JSONObject meta = new JSONObject();
        meta.put("version", 2);
        JSONObject page = new JSONObject(true);
        page.put(".", meta);
        page.put("main", root);
        page.put("_data", data);
        return page;
    }

    private static JSONObject node(String name, JSONObject attrs) {
        JSONObject n = new JSONObject(true);
        n.put("name", name);
        n.put("attrs", attrs);
        n.put("children", new JSONArray());
        return n;
    }

    private static JSONObject attrs(String... kv) {
        JSONObject a = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) a.put(kv[i], kv[i + 1]);
        return a;
    }

    private static String md5(byte[] body) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(body);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(new String(body, StandardCharsets.UTF_8).hashCode());
        }
    }
}
