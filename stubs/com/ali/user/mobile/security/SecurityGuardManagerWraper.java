// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.GestureModel;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;

/**
 * The accounts that signed in on this device. The list is read from the stored session: the
 * current account, or the last one after a logout.
 */
public final class SecurityGuardManagerWraper {
    private SecurityGuardManagerWraper() {
    }

    public static SessionList getSessionListFromFile() {
        SessionList list = new SessionList();
        Context c = DataProviderFactory.getApplicationContext();
        if (c == null) return list;
        SharedPreferences p = c.getSharedPreferences("login_session", Context.MODE_PRIVATE);
        String userId = p.getString("userId", p.getString("oldUserId", null));
        if (userId != null) {
            SessionModel m = new SessionModel();
            m.userId = userId;
            m.nick = p.getString("nick", p.getString("oldNick", null));
            m.showLoginId = m.nick;
            m.headPicLink = p.getString("headPicLink", null);
            m.sid = p.getString("sid", null);
            m.autoLoginToken = p.getString("autoLoginToken", null);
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
