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
 * values its expressions read). Known pages: "work_output/main.json.json", the user's published
 * works; "home_output/main.json.json", the home page with the server's hot templates;
 * "umipublish/VERSION/main.json.json", the publish form: one card per form part with its hint and a
 * publish button that hands the form's submit info to the page's "$umipublisher" module. Any other
 * path has no page (null).
 */
public final class TNodePages {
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
            templates.add(t);
        }
        JSONObject data = new JSONObject();
        data.put("templates", templates);
        data.put("heading", Catalog.CATEGORIES[0] + " templates");
        return listPage(data, "templates", "{{item.name}}");
    }

    private static JSONObject publish() {
        JSONArray parts = new JSONArray();
        for (Object[] part : PublishFormApis.PARTS) {
            JSONObject p = new JSONObject();
            p.put("id", part[0]);
            p.put("hint", part[2]);
            parts.add(p);
        }
        JSONObject session = new JSONObject();
        session.put("__native_uuid__", Store.newId("form"));
        JSONObject submit = new JSONObject();
        submit.put("api", PublishFormApis.SUBMIT_API);
        submit.put("apiVersion", "1.0");
        submit.put("triggerName", "submit");
        submit.put("formName", "PUBLISH_FORM__NATIVE");
        submit.put("session", session);
        submit.put("inputInfo", new JSONObject());
        submit.put("extraParams", new JSONObject());
        JSONObject data = new JSONObject();
        data.put("parts", parts);
        data.put("submit", submit);
        data.put("heading", "New post");
        JSONObject page = listPage(data, "parts", "{{item.hint}}");
        // the node's "args" attribute is what a tap hands to the module
        JSONObject button = node("view", attrs("margin-top", "16", "padding", "10", "background-color", "#FF2A60",
                "border-radius", "6", "onclick", "$umipublisher.submit", "args", "{{submit}}"));
        button.getJSONArray("children").add(node("text", attrs("text", "Publish", "font-size", "16", "color", "#FFFFFF")));
        page.getJSONObject("main").getJSONArray("children").add(button);
        return page;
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
        return listPage(data, "works", "{{item.title}}");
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
