/*
 * Routes login-result broadcasts to per-source callbacks held by a process-wide singleton. The
 * private constructor runs when getInstance first loads the holder class, and it registers a
 * receiver with the application. On each broadcast, the receiver reads an integer source from the
 * extras and looks up the callback stored under that source in the shared sparse array. It calls
 * that callback's success or failure method according to the action, then drops the entry, so a
 * stored callback handles only one broadcast. getSessionState reports 0 for a valid session and -1
 * otherwise.
 */
package com.taobao.tixel.pibusiness.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class LoginManager
{
    /**
     * Keyed by login source. A broadcast without extras or without a "login_source" entry is
     * looked up under -1.
     */
    private SparseArray<LoginCallback> callbacks = new SparseArray<>();

    private LoginManager()
    {
        LoginBroadcastHelper.registerLoginReceiver(AppHolder.INSTANCE.getApplication(),
                                                   new LoginReceiver());
    }

    public static LoginManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public int getSessionState()
    {
        if (Login.checkSessionValid())
        {
            return 0;
        }
        return -1;
    }

    public interface LoginCallback
    {

        void onLoginSuccess();

        void onLoginFail();
    }

    private static class LoginReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int loginSource = -1;
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                loginSource = intent.getExtras().getInt("login_source", -1);
            }
            // Enum valueOf throws IllegalArgumentException for an action string that names no
            // LoginAction constant, and NullPointerException for a null action.
            LoginAction loginAction = LoginAction.valueOf(intent.getAction());
            LoginCallback loginCallback =
                LoginManager.getInstance().callbacks.get(loginSource);
            if (loginCallback != null)
            {
                if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS)
                {
                    loginCallback.onLoginSuccess();
                }
                else if (loginAction == LoginAction.NOTIFY_LOGIN_FAILED)
                {
                    loginCallback.onLoginFail();
                }
                // The entry is removed whatever the action, so an action that is neither success
                // nor failure still consumes the callback.
                LoginManager.getInstance().callbacks.remove(loginSource);
            }
        }
    }

    private static class InstanceHolder
    {

        /**
         * Created once, through class initialization, on the first getInstance call.
         */
        private static final LoginManager INSTANCE = new LoginManager();
    }
}
