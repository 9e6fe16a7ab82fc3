/*
 * Converts login status codes from the provider into messages for every callback that
 * LoginNotifier holds. The payload says whether a user is logged in and, when one is, carries user
 * id, nick and head picture link.
 */
package com.taobao.tao.flexbox.layoutmanager.module.notify;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LoginProvider;

import java.util.Set;

/**
 * Callback for login status changes.
 */
class LoginDispatcher implements LoginProvider.LoginListener {
    final NotifyCenter.LoginNotifier loginNotifier;
    final LoginProvider loginAdapter;
    LoginDispatcher(NotifyCenter.LoginNotifier notifier, LoginProvider adapter) {
        loginNotifier = notifier;
        loginAdapter = adapter;
    }
    @Override
    public void onLoginStatusChanged(int status) {
        // One JSONObject instance is built per status change and handed to every callback, so a
        // callback that mutates it affects the ones after it.
        JSONObject obj = new JSONObject();
        Set<String> loginIdSet = loginNotifier.callbacksById.keySet();
        // Status 1 reports a logged-in user when user info is available. Statuses 2 and 3 report
        // logged out. Any other value dispatches nothing.
        switch (status) {
            case 1:
                LoginProvider.UserInfo userInfo = loginAdapter.getUserInfo();
                // Without user info, status 1 is reported as isLogin false with a "reason" field,
                // and the user object is omitted.
                if (userInfo == null) {
                    obj.put("isLogin", false);
                    obj.put("reason", "login valid");
                    for (String loginMaskId : loginIdSet) {
                        loginNotifier.dispatch(loginMaskId, obj);
                    }
                    return;
                }
                JSONObject tkUserInfo = new JSONObject();
                tkUserInfo.put("uId", userInfo.userId);
                tkUserInfo.put("nick", userInfo.nick);
                tkUserInfo.put("userLogo", Login.getHeadPicLink());
                obj.put("user", tkUserInfo);
                obj.put("isLogin", true);
                for (String loginMaskId : loginIdSet) {
                    loginNotifier.dispatch(loginMaskId, obj);
                }
                break;
            case 2:
            case 3:
                obj.put("isLogin", false);
                for (String loginMaskId : loginIdSet) {
                    loginNotifier.dispatch(loginMaskId, obj);
                }
                break;
        }
    }
}
