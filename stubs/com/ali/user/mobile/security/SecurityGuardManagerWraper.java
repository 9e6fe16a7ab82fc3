// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.GestureModel;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;

/**
 * The accounts that signed in on this device, the latest first, as the stored session keeps them; the
 * signed-in one with its session.
 */
public final class SecurityGuardManagerWraper {
    private SecurityGuardManagerWraper() {
    }

    public static SessionList getSessionListFromFile() {
        SessionList list = new SessionList();
        Context c = DataProviderFactory.getApplicationContext();
        if (c == null) return list;
        SharedPreferences p = c.getSharedPreferences("login_session", Context.MODE_PRIVATE);
        for (Object o : JSON.parseArray(p.getString("accounts", "[]"))) {
            SessionModel m = new SessionModel();
            m.userId = ((JSONObject) o).getString("userId");
            m.nick = ((JSONObject) o).getString("nick");
            m.showLoginId = m.nick;
            if (m.userId.equals(p.getString("userId", null))) {
                m.headPicLink = p.getString("headPicLink", null);
                m.sid = p.getString("sid", null);
                m.autoLoginToken = p.getString("autoLoginToken", null);
            }
            list.sessionModels.add(m);
        }
        return list;
    }

    /** Stores the user's gesture pattern on this device, keyed by user id. */
    public static boolean putGestureModelToFile(GestureModel model) {
        Context c = DataProviderFactory.getApplicationContext();
        if (c == null || model == null || model.userId == null) return false;
        return c.getSharedPreferences("login_gesture", Context.MODE_PRIVATE).edit()
                .putString(model.userId, model.pattern).commit();
    }
}
