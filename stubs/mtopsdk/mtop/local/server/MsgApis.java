// Stand-in for outside servers: the message centre's unread count of the local API replacement.
// The centre tells a signed-in user about their publications; each publication the user made after
// the last visit of the centre (Store "msg" -> readAt, 0 until the centre records a visit) is one
// unread notice.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.local.MtopLocalServer;

final class MsgApis {
    private MsgApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.msg.unread.count", (r, p) -> unreadCount());
    }

    /** {"count": n}: the user's publications newer than their last visit of the message centre. */
    static JSONObject unreadCount() throws MtopLocalServer.ApiError {
        if (!UserApis.isUser()) throw Api.error("FAIL_SYS_SESSION_EXPIRED", "not signed in");
        int n = 0;
        synchronized (Store.class) {
            String user = Store.user();
            long readAt = Store.map("msg", user).getLongValue("readAt");
            for (Object o : Store.list("publications", user)) {
                if (((JSONObject) o).getLongValue("time") > readAt) n++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("count", n);
        return o;
    }
}
