/*
 * Watches a SharedPreferences file and writes the in-memory sid, user id or auto-login token back
 * when the matching key changes, so a value removed or overwritten on disk is restored from
 * memory. Each restore depends on the "recoverSessionInfoWhenLost" switch, which defaults to true.
 * A restore is skipped when the in-memory value is empty.
 */
package com.taobao.login4android.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.utils.LoginSwitch;

class SessionPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SessionManager sessionManager;

    SessionPreferenceListener(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Any exception from the setters is printed and swallowed, so a failed restore does not
        // reach the code that changed the preferences.
        try{
            // Unlike the other two keys, the sid change is logged before the switch check, so it
            // is logged even when recovery is off.
            if (TextUtils.equals(key, "sid")) {
                LoginTLogAdapter.e("loginsdk.LoginSessionManager", "userinfo key change = " + key);
                if (!TextUtils.isEmpty(sessionManager.mSid) && LoginSwitch.getSwitch("recoverSessionInfoWhenLost","true")) {
                    //用内存中的sid补存SharedPreferences
                    sessionManager.setSid(sessionManager.mSid);
                }
            } else if (TextUtils.equals(key, "userId")) {
                if (LoginSwitch.getSwitch("recoverSessionInfoWhenLost","true")) {
                    LoginTLogAdapter.e("loginsdk.LoginSessionManager", "userinfo key change = " + key);
                    if (!TextUtils.isEmpty(sessionManager.mUserId)) {
                        //如果userid存在，更新userid
                        sessionManager.setUserId(sessionManager.mUserId);
                    }
                }
            }else if (TextUtils.equals(key, "auto_login")) {
                if (LoginSwitch.getSwitch("recoverSessionInfoWhenLost","true")) {
                    LoginTLogAdapter.e("loginsdk.LoginSessionManager", "userinfo key change = " + key);
                    if (!TextUtils.isEmpty(sessionManager.mAutoLoginToken)) {
                        //如果autoLogintoken存在，更新autoLogintoken
                        sessionManager.setLoginToken(sessionManager.mAutoLoginToken);
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
