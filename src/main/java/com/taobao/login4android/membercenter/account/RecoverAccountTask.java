/*
 * Switches the current login to a saved SessionModel chosen in a MultiAccountFragment. excuteTask
 * runs the whole switch inside one try block, so any Throwable only sets failed, which
 * onPostExecute reads to decide whether to announce success; progress is dismissed in both cases.
 */
package com.taobao.login4android.membercenter.account;

import android.content.Intent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Restores a saved session as the current login in the background. Afterwards, on the main
 * thread, it broadcasts success unless the restore failed, and dismisses progress.
 */
class RecoverAccountTask extends LoginAsyncTask<Object, Void, Void> {
    final MultiAccountFragment fragment;
    final SessionModel sessionModel;
    /**
     * Set only by the catch block; once true, the success broadcast is skipped.
     */
    private boolean failed;

    RecoverAccountTask(MultiAccountFragment multiAccountFragment, SessionModel sessionModel2) {
        this.fragment = multiAccountFragment;
        this.sessionModel = sessionModel2;
    }

    public Void excuteTask(Object... objArr) {
        try {
            // Cookies are cleared first, so the restored session does not start with the previous
            // account's cookies.
            Login.session.clearCookieManager();
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
            // The old nick and user id are read here, before onLoginSuccess installs the restored
            // session, so the logout broadcast carries the values from before the switch.
            hashMap.put("nick", Login.session.getOldNick());
            hashMap.put("uid", Login.session.getOldUserId());
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT, false, hashMap, "before recover account");
            ISession sessionInstance = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
            LoginDataHelper.onLoginSuccess(null, this.sessionModel, sessionInstance);
            if (!(this.sessionModel.loginServiceExt == null || sessionInstance == null)) {
                sessionInstance.setExtJson(JSON.toJSONString(this.sessionModel.loginServiceExt));
            }
            // A site of -1 leaves the session's current login site unchanged.
            if (this.sessionModel.site != -1) {
                sessionInstance.setLoginSite(this.sessionModel.site);
            }
            // Stored in seconds: 1234567 ms becomes 1234 after integer division, and the model is
            // written back to file with this time.
            this.sessionModel.loginTime = System.currentTimeMillis() / 1000;
            SecurityGuardManagerWraper.putSessionModelToFile(this.sessionModel);
        } catch (Throwable th) {
            th.printStackTrace();
            this.failed = true;
        }
        return null;
    }

    protected void onPostExecute(Void voidR) {
        if (!this.failed) {
            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.SUCCESS"));
        }
        this.fragment.dismissProgress();
    }
}
