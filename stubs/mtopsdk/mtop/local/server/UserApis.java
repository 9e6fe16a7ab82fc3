// Stand-in for outside servers: the account and permission APIs of the local API replacement.
// Each user gets a profile on first call; permissions follow from the profile and the user's
// publications kept on the server side. Guests (no session) hold no permissions.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.taobao.login4android.Login;

import mtopsdk.mtop.local.MtopLocalServer;

final class UserApis {
    private UserApis() {
    }

    /** Where an account without the publishing right becomes a creator: the app's creator settle page. */
    static final String CREATOR_SETTLE_PAGE = "http://market.shop.example/app/guang/creator-settle/pages/index/index.html?disableNav=YES";

    static void register() {
        MtopLocalServer.register("mtop.mediaplatform.duke.account.info", (r, p) -> accountInfo());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.user.permission.getghcreatorauth", (r, p) -> creatorAuth());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.guang.publishPerm", (r, p) -> publishPerm());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.guang.seller.hasPermission", (r, p) -> sellerPerm());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.guang.publish.version", (r, p) -> result(isUser()));
        MtopLocalServer.register("mtop.taobao.livexadmin.qinpai.permit", (r, p) -> livePermit());
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.guang.publishConfig.get", (r, p) -> publishConfig(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.shop.zhibofanpai.enable", (r, p) -> result(profile().getBooleanValue("isShop")));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.bindInfo", (r, p) -> bind(p));
        MtopLocalServer.register("mtop.mediaplatform.duke.shop.info", (r, p) -> shopInfo());
    }

    static boolean isUser() {
        return !"guest".equals(Store.user());
    }

    /** Whether the setting mtop.local.shops (comma separated account names or user ids) names the user. */
    static boolean listedShop(String user) {
        return listed("mtop.local.shops", user);
    }

    /** Whether the setting mtop.local.creators (comma separated account names or user ids) names the user: creators may publish. */
    static boolean listedCreator(String user) {
        return listed("mtop.local.creators", user);
    }

    private static boolean listed(String setting, String user) {
        for (String id : System.getProperty(setting, "").split(",")) {
            if (id.trim().equals(user) || Login.accountId(id.trim()).equals(user)) return true;
        }
        return false;
    }

    /** The user's profile, made on first call: a creator, a shop when the settings list it. */
    static JSONObject profile() {
        String user = Store.user();
        synchronized (Store.class) {
            JSONObject profiles = Store.map("profiles", "all");
            JSONObject pr = profiles.getJSONObject(user);
            if (pr == null) {
                pr = new JSONObject();
                pr.put("accountId", user);
                pr.put("nick", "guest".equals(user) ? "Guest" : "user" + user);
                pr.put("isShop", listedShop(user));
                pr.put("isDaren", listedCreator(user));
                pr.put("created", System.currentTimeMillis());
                profiles.put(user, pr);
                Store.save();
            }
            JSONObject copy = (JSONObject) pr.clone();
            copy.put("isShop", listedShop(user));
            copy.put("isDaren", listedCreator(user));
            return copy;
        }
    }

    static int publications() {
        synchronized (Store.class) {
            return Store.list("publications", Store.user()).size();
        }
    }

    private static JSONObject result(Object value) {
        JSONObject o = new JSONObject();
        o.put("result", String.valueOf(value));
        return o;
    }

    private static JSONObject accountInfo() throws MtopLocalServer.ApiError {
        if (!isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        JSONObject pr = profile();
        pr.put("publishCount", publications());
        return pr;
    }

    /** The shop of a shop account: its name and logo. Other accounts have none. */
    private static JSONObject shopInfo() throws MtopLocalServer.ApiError {
        if (!isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        JSONObject pr = profile();
        if (!pr.getBooleanValue("isShop")) throw Api.error("NOT_A_SHOP", "account " + pr.getString("accountId") + " has no shop");
        JSONObject o = new JSONObject();
        o.put("shopName", pr.getString("nick") + "'s shop");
        o.put("shopLogo", Media.image("shop_" + pr.getString("accountId"), Catalog.color(pr.getString("accountId").hashCode()), 96, 96));
        return o;
    }

    private static JSONObject creatorAuth() throws MtopLocalServer.ApiError {
        if (!isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        JSONObject o = new JSONObject();
        o.put("hasPerm", profile().getBooleanValue("isDaren"));
        o.put("result", o.get("hasPerm"));
        return o;
    }

    private static JSONObject publishPerm() {
        boolean perm = isUser() && profile().getBooleanValue("isDaren");
        JSONObject o = new JSONObject();
        o.put("hasPerm", perm);
        o.put("noPermActionUrl", perm ? "" : CREATOR_SETTLE_PAGE);
        return o;
    }

    /** Seller permission for shops; others see what they still lack. */
    private static JSONObject sellerPerm() {
        JSONObject pr = profile();
        JSONObject cnxh = new JSONObject();
        cnxh.put("sellerPermission", pr.getBooleanValue("isShop"));
        JSONArray conditions = new JSONArray();
        JSONObject signedIn = new JSONObject();
        signedIn.put("name", "signed in");
        signedIn.put("satisfied", isUser());
        conditions.add(signedIn);
        JSONObject published = new JSONObject();
        published.put("name", "one video published");
        published.put("satisfied", publications() > 0);
        conditions.add(published);
        cnxh.put("conditions", conditions);
        JSONObject o = new JSONObject();
        o.put("mmpGuangheCreator", pr.getBooleanValue("isDaren"));
        o.put("sellerCnxh", cnxh);
        return o;
    }

    private static JSONObject livePermit() {
        JSONObject o = new JSONObject();
        o.put("diantaoPermit", String.valueOf(profile().getBooleanValue("isShop")));
        return o;
    }

    /** Upload codes of the scene asked for (default "qinpai"). */
    private static JSONObject publishConfig(JSONObject p) {
        String scene = Api.s(p, "bizScene", "scene", "bizLine");
        if (scene == null) scene = "qinpai";
        JSONObject o = new JSONObject();
        o.put("videoBizCode", scene + "_video");
        o.put("photoUploadCode", scene + "_photo");
        return o;
    }

    /** Keeps the device binding for the user: action "bind" adds, "unbind" removes. */
    private static JSONObject bind(JSONObject p) {
        String action = Api.s(p, "action");
        String device = Api.s(p, "deviceId", "utdid", "token");
        if (device == null) device = "device";
        boolean bound;
        synchronized (Store.class) {
            JSONArray devices = Store.list("pushBindings", Store.user());
            devices.remove(device);
            bound = action == null || !(action.toLowerCase().contains("unbind") || action.toLowerCase().contains("logout"));
            if (bound) devices.add(device);
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("bound", bound);
        o.put("result", bound ? "bound" : "unbound");
        return o;
    }
}
