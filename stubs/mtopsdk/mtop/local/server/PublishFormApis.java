// Stand-in for outside servers: the publish form APIs of the local API replacement. The form is
// built for the asked biz code; its submit goes to the replacement's publish handler, and the
// async part tells whether the user still has publishing quota today.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.local.MtopLocalServer;

final class PublishFormApis {
    static final String SUBMIT_API = "mtop.taobao.content.publish.native.submit";
    static final String ASYNC_API = "mtop.taobao.content.publish.native.async";

    /** Form parts: instance id, component, hint, required. */
    static final Object[][] PARTS = {
            {"body", "multiMediaComponent", "Add a video", true},
            {"standardCover", "standardCover", "Pick a cover", true},
            {"title", "textInputComponent", "Give it a title", true},
            {"item", "goodsSelectComponent", "Link goods", false},
            {"location", "poiComponent", "Add a place", false},
            {"pushWeitao", "pushWeitao", "Also post to followers", false},
    };

    private PublishFormApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.taobao.content.publish.native.render", (r, p) -> render(p));
        MtopLocalServer.register(SUBMIT_API, (r, p) -> ContentApis.publish(SUBMIT_API, submitted(p)));
        MtopLocalServer.register(ASYNC_API, (r, p) -> async());
    }

    /**
     * A form submit read as a publication: its "request" holds the form's inputs as "data" (the uploaded video's
     * file id in "body", the cover's URL in "standardCover"), its "params" the values the page set (the title).
     */
    static JSONObject submitted(JSONObject p) {
        JSONObject request = Api.obj(p, "request");
        if (request == null) return p;
        JSONObject out = new JSONObject();
        JSONObject params = Api.obj(p, "params");
        if (params != null) out.putAll(params);
        JSONObject data = Api.obj(request, "data");
        if (data == null) return out;
        out.putAll(data);
        JSONObject body = Api.obj(data, "body");
        if (body == null && Api.arr(data, "body") != null && !Api.arr(data, "body").isEmpty()) {
            body = Api.arr(data, "body").getJSONObject(0);
        }
        if (body != null) {
            JSONObject video = new JSONObject();
            String fileId = body.getString("fileId");
            JSONObject upload = fileId == null ? null : Store.map("uploads", "all").getJSONObject(fileId);
            video.put("fileId", fileId);
            video.put("url", upload != null ? upload.getString("url") : body.getString("url"));
            out.put("video", video);
        }
        JSONObject cover = Api.obj(data, "standardCover");
        if (cover != null) {
            JSONObject c = new JSONObject();
            c.put("url", cover.getString("origin"));
            out.put("cover", c);
        }
        return out;
    }

    private static JSONObject component(String name) {
        JSONObject c = new JSONObject();
        c.put("id", name);
        c.put("name", name);
        c.put("componentType", "native");
        return c;
    }

    private static JSONObject render(JSONObject p) throws MtopLocalServer.ApiError {
        if (!UserApis.isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        String bizCode = Api.s(p, "bizCode");
        JSONObject define = new JSONObject();
        JSONObject instances = new JSONObject();
        JSONArray body = new JSONArray();
        for (Object[] part : PARTS) {
            String id = (String) part[0];
            define.put((String) part[1], component((String) part[1]));
            JSONObject inst = new JSONObject();
            inst.put("id", id);
            inst.put("component", part[1]);
            inst.put("submit", "true");
            inst.put("async", "pushWeitao".equals(id) ? "true" : "false");
            JSONObject props = new JSONObject();
            props.put("contentHint", part[2]);
            props.put("hidden", "false");
            inst.put("properties", props);
            JSONArray rules = new JSONArray();
            if ((Boolean) part[3]) {
                JSONObject rule = new JSONObject();
                rule.put("required", "true");
                rule.put("message", part[2] + " first");
                rules.add(rule);
            }
            inst.put("rules", rules);
            instances.put(id, inst);
            JSONObject ref = new JSONObject();
            ref.put("type", "item");
            ref.put("componentRef", id);
            body.add(ref);
        }
        define.put("submitComponent", component("submitComponent"));
        JSONObject submit = new JSONObject();
        submit.put("id", "submit");
        submit.put("component", "submitComponent");
        submit.put("submit", "true");
        JSONObject info = new JSONObject();
        info.put("api", SUBMIT_API);
        info.put("apiVersion", "1.0");
        info.put("params", new JSONObject());
        submit.put("submitInfo", info);
        JSONObject props = new JSONObject();
        props.put("text", "Publish");
        submit.put("properties", props);
        instances.put("submit", submit);
        JSONArray footer = new JSONArray();
        JSONObject ref = new JSONObject();
        ref.put("type", "item");
        ref.put("componentRef", "submit");
        footer.add(ref);

        JSONObject page = new JSONObject();
        page.put("header", new JSONArray());
        page.put("body", body);
        page.put("footer", footer);
        JSONObject layout = new JSONObject();
        layout.put("page", page);
        layout.put("windows", new JSONObject());
        JSONObject global = new JSONObject();
        global.put("formName", bizCode == null ? "default" : bizCode);
        global.put("version", "4");
        JSONObject asyncApi = new JSONObject();
        asyncApi.put("api", ASYNC_API);
        asyncApi.put("apiVersion", "1.0");
        asyncApi.put("params", new JSONObject());
        JSONObject session = new JSONObject();
        session.put("__native_uuid__", Store.newId("form"));
        JSONObject result = new JSONObject();
        result.put("success", "true");

        JSONObject o = new JSONObject();
        o.put("componentDefine", define);
        o.put("componentInstance", instances);
        o.put("layout", layout);
        o.put("globalConfig", global);
        o.put("formName", "PUBLISH_FORM__NATIVE");
        o.put("asyncApi", asyncApi);
        o.put("session", session);
        o.put("result", result);
        o.put("protocalVersion", "1.0");
        return o;
    }

    /** The follower post switch is off once the day's quota is used. */
    private static JSONObject async() {
        int left;
        synchronized (Store.class) {
            long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
            int today = 0;
            for (Object o : Store.list("publications", Store.user())) {
                if (((JSONObject) o).getLongValue("time") >= dayStart) today++;
            }
            left = Math.max(0, ContentApis.DAILY_QUOTA - today);
        }
        JSONObject props = new JSONObject();
        props.put("disabled", String.valueOf(left == 0));
        props.put("remaining", left);
        JSONObject push = new JSONObject();
        push.put("properties", props);
        JSONObject instances = new JSONObject();
        instances.put("pushWeitao", push);
        JSONObject result = new JSONObject();
        result.put("success", "true");
        JSONObject o = new JSONObject();
        o.put("componentInstance", instances);
        o.put("result", result);
        return o;
    }
}
