package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Entry point of sign-in: session checks, sign-in and sign-out. There is no account server to talk
 * to, so the sign-in page signs in a local account kept on this device; the result goes out as
 * the usual login broadcasts.
 */
public class Login {
    private static final String TAG = "login.Login";

    public static ISession session;
    private static Context context;
    private static volatile String oneTimeToken;
    private static volatile long havanaSsoTokenExpiredTime;

    public static void init(Context ctx, String ttid, String version, LoginEnvType envType, DataProvider provider) {
        context = ctx.getApplicationContext();
        DataProvider p = provider != null ? provider : new DataProvider();
        p.setContext(context);
        p.setTTID(ttid);
        p.setAppVersion(version);
        if (envType != null) {
            p.setEnvType(envType.getSdkEnvType());
        }
        DataProviderFactory.setDataProvider(p);
        session = SessionManager.getInstance(context);
    }

    private static ISession session() {
        if (session == null) {
            Context ctx = context != null ? context : DataProviderFactory.getApplicationContext();
            if (ctx == null) {
                return null;
            }
            context = ctx.getApplicationContext();
            session = SessionManager.getInstance(context);
        }
        return session;
    }

    public static boolean checkSessionValid() {
        ISession s = session();
        return s != null && s.checkSessionValid();
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    /**
     * A valid session is reported as a login success. Without one, showUI opens the sign-in page
     * (UserLoginActivity), which signs in the account the user gives there; otherwise the attempt fails.
     * The result broadcast carries the bundle's extras (login_source).
     */
    public static void login(boolean showUI, Bundle bundle) {
        ISession s = session();
        if (s == null) {
            Log.e(TAG, "login before init");
            return;
        }
        if (s.checkSessionValid()) {
            LoginBroadcastHelper.sentLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS, bundle);
            return;
        }
        if (!showUI) {
            LoginBroadcastHelper.sentLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_FAILED, bundle);
            return;
        }
        Intent page = new Intent(context, UserLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            page.putExtras(bundle);
        }
        context.startActivity(page);
    }

    /**
     * Signs in the account of the given name (from the sign-in page) or id (from the accounts page): the account
     * that signed in last when the name is empty, an account that signed in on this device under that name or id,
     * else the account of that name with its id (accountId). An empty name when none signed in before makes a new
     * account named after its id.
     */
    public static void signIn(String name, Bundle bundle) {
        SessionManager sm = (SessionManager) session();
        String userId = sm.getOldUserId();
        String nick = sm.getOldNick();
        if (name != null && !name.isEmpty()) {
            userId = accountId(name);
            nick = name;
            for (SessionModel m : SecurityGuardManagerWraper.getSessionListFromFile().sessionModels) {
                if (name.equals(m.userId) || name.equals(m.nick)) {
                    userId = m.userId;
                    nick = m.nick;
                }
            }
        } else if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            nick = "user" + userId;
        }
        sm.onLoginSuccess(userId, nick, nick, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString(), null, null, 0, 0);
        LoginStatus.resetLoginFlag();
        LoginBroadcastHelper.sentLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS, bundle);
    }

    /** The user id of the account of this name: the same on every device, so settings can name it before it signs in. */
    public static String accountId(String name) {
        return String.valueOf(Math.abs(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() % 1000000000L));
    }

    /** The sign-in page closed without signing in. */
    public static void cancelLogin(Bundle bundle) {
        LoginBroadcastHelper.sentLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_CANCEL, bundle);
    }

    public static void logout() {
        logout(null);
    }

    /** Drops the session and sends NOTIFY_LOGOUT. */
    public static void logout(Context ctx) {
        ISession s = session();
        if (s instanceof SessionManager) {
            ((SessionManager) s).clearSessionInfo();
        }
        oneTimeToken = null;
        havanaSsoTokenExpiredTime = 0;
        if (context != null) {
            LoginBroadcastHelper.sentLoginBroadcast(context, LoginAction.NOTIFY_LOGOUT);
        }
    }

    public static void logout(Context ctx, int site, String sid, String token, String userId, boolean clearAll) {
        logout(ctx);
    }

    public static String getUserId() {
        ISession s = session();
        return s == null ? null : s.getUserId();
    }

    public static String getNick() {
        ISession s = session();
        return s == null ? null : s.getNick();
    }

    public static String getDisplayNick() {
        ISession s = session();
        return s == null ? null : s.getDisplayNick();
    }

    public static String getSid() {
        ISession s = session();
        return s == null ? null : s.getSid();
    }

    public static String getLoginToken() {
        ISession s = session();
        return s == null ? null : s.getLoginToken();
    }

    public static String getHeadPicLink() {
        ISession s = session();
        return s == null ? null : s.getHeadPicLink();
    }

    public static String getEmail() {
        ISession s = session();
        return s == null ? null : s.getEmail();
    }

    public static int getLoginSite() {
        ISession s = session();
        return s == null ? 0 : s.getLoginSite();
    }

    public static String getDeviceTokenKey(String userId) {
        return userId == null ? null : "device_token_" + userId;
    }

    public static String getOneTimeToken() {
        return oneTimeToken;
    }

    public static void setOneTimeToken(String token) {
        oneTimeToken = token;
    }

    public static long getHavanaSsoTokenExpiredTime() {
        return havanaSsoTokenExpiredTime;
    }

    public static void setHavanaSsoTokenExpiredTime(long seconds) {
        havanaSsoTokenExpiredTime = seconds;
    }

    public static void notifyRefreshResult(boolean success) {
        if (!success) {
            Log.w(TAG, "cookie refresh failed");
        }
    }

    public static void openUrl(Context ctx, String url) {
        if (ctx == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(ctx.getPackageName());
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + url);
        }
    }
}
