/*
 * Keeps the signed-in session in memory and in a private preferences file, and tells the app's
 * other processes when it changes. A sign-in through onLoginSuccess sets the fields, stores them
 * with the account list and broadcasts the session as JSON; clearSessionInfo removes them and
 * broadcasts without one. The other processes take the session over with
 * initChildProcessMemoryData or forget it with clearMemoryData. Cookies live in two lists beside
 * this process's WebView cookie store, and the clearing methods differ in how much of each they
 * drop. Most state-changing methods synchronize on the instance, so memory and storage change
 * together.
 */
package com.taobao.login4android.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.login4android.thread.LoginThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the session in memory and in one preferences file, so it survives a restart. The old user
 * id and nick keep the last account after logout; "accounts" keeps each account that signed in on
 * this device (its user id and nick), the latest first.
 */
public class SessionManager implements ISession {
    private static final String PREFS = "login_session";
    /**
     * Volatile so that the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile SessionManager instance;
    public static BroadcastReceiver receiver;

    /**
     * The application context, so the singleton holds on to no activity.
     */
    public Context mContext;
    public String mUserId;
    public String mSid;
    public String mAutoLoginToken;
    public String mCookieStr;
    /** The session's cookies, which each process injects into its own WebView cookie store. */
    public final List<LoginCookie> mCookie = new CopyOnWriteArrayList<>();
    private String nick;
    private String displayNick;
    private String headPicLink;
    private String email;
    private int loginSite;
    private long expireTime;
    private final List<String> externalCookies = new ArrayList<>();
    /** Held here: the preferences keep their listeners only weakly. */
    private final SessionPreferenceListener preferenceListener = new SessionPreferenceListener(this);

    /**
     * The fields are read from storage first, so the getters answer at once, before the two named
     * threads have even started.
     */
    private SessionManager(Context context) {
        mContext = context.getApplicationContext();
        initMemoryData();
        prefs().registerOnSharedPreferenceChangeListener(preferenceListener);
        new SessionReceiverInitThread(this, "init-session-receiver").start();
        new LegacyCookieLoadThread(this, "load-legacy-cookie").start();
    }

    /**
     * Only the first call's context counts; every later call returns the same instance, whatever
     * context it passes.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Absent keys leave null strings, a site of 0 and an expireTime of 0, which checkSessionValid
     * reads as no session and no expiry.
     */
    public synchronized void initMemoryData() {
        SharedPreferences p = prefs();
        mUserId = p.getString("userId", null);
        mSid = p.getString("sid", null);
        mAutoLoginToken = p.getString("autoLoginToken", null);
        nick = p.getString("nick", null);
        displayNick = p.getString("displayNick", null);
        headPicLink = p.getString("headPicLink", null);
        email = p.getString("email", null);
        loginSite = p.getInt("loginSite", 0);
        expireTime = p.getLong("expireTime", 0);
    }

    /** Stores a new session; expireTime is in seconds since the epoch, 0 for no expiry. */
    public synchronized void onLoginSuccess(String userId, String nick, String displayNick, String sid,
                                            String loginToken, String headPicLink, String email, int site, long expireTime) {
        this.mUserId = userId;
        this.nick = nick;
        this.displayNick = displayNick;
        this.mSid = sid;
        this.mAutoLoginToken = loginToken;
        this.headPicLink = headPicLink;
        this.email = email;
        this.loginSite = site;
        this.expireTime = expireTime;
        // userId must not be null, since the removeIf below calls userId.equals on it. Dropping
        // any earlier entry for the user and inserting at index 0 keeps one entry per user, newest
        // first: with stored [B, A], signing in A gives [A, B].
        JSONArray accounts = JSON.parseArray(prefs().getString("accounts", "[]"));
        accounts.removeIf(a -> userId.equals(((JSONObject) a).getString("userId")));
        JSONObject account = new JSONObject();
        account.put("userId", userId);
        account.put("nick", nick);
        accounts.add(0, account);
        // Memory is set before this asynchronous apply, so readers in this process see the new
        // session at once; oldUserId and oldNick are written here too, and clearSessionInfo does
        // not remove them.
        prefs().edit()
                .putString("userId", userId).putString("nick", nick).putString("displayNick", displayNick)
                .putString("sid", sid).putString("autoLoginToken", loginToken).putString("headPicLink", headPicLink)
                .putString("email", email).putInt("loginSite", site).putLong("expireTime", expireTime)
                .putString("oldUserId", userId).putString("oldNick", nick)
                .putString("accounts", accounts.toJSONString()).apply();
        SessionParams params = new SessionParams();
        params.userId = userId;
        params.nick = nick;
        params.displayNick = displayNick;
        params.sid = sid;
        params.autoLoginToken = loginToken;
        params.headPicLink = headPicLink;
        params.email = email;
        params.site = site;
        params.expires = expireTime;
        // The other processes receive every session field as JSON, in the shape of SessionParams.
        notifyOtherProcesses(JSON.toJSONString(params));
    }

    /** Tells the app's other processes that the session changed; they take it over (null: signed out). */
    private void notifyOtherProcesses(String sessionJson) {
        try {
            // One action carries both a sign-out (no "session" extra) and a new session;
            // setPackage keeps the broadcast inside this app, and PROCESS_NAME names the sending
            // process.
            Intent intent = new Intent("NOTIFY_CLEAR_SESSION");
            intent.putExtra("PROCESS_NAME", LoginThreadHelper.getCurProcessName(mContext));
            if (sessionJson != null) {
                intent.putExtra("session", sessionJson);
            }
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } catch (RuntimeException e) {
            // A failed broadcast is only printed, so the session that was just stored or cleared
            // stays as it is in this process.
            e.printStackTrace();
        }
    }

    /** Forgets the session in this process's memory only; the stored one stays. */
    public synchronized void clearMemoryData() {
        mUserId = null;
        mSid = null;
        mAutoLoginToken = null;
        nick = null;
        displayNick = null;
        headPicLink = null;
        email = null;
        loginSite = 0;
        expireTime = 0;
    }

    /** Takes over in memory the session that another process handed on. */
    public synchronized void initChildProcessMemoryData(SessionParams params) {
        // A null params leaves memory unchanged.
        if (params == null) return;
        mUserId = params.userId;
        mSid = params.sid;
        mAutoLoginToken = params.autoLoginToken;
        nick = params.nick;
        displayNick = params.displayNick;
        headPicLink = params.headPicLink;
        email = params.email;
        loginSite = params.site;
        expireTime = params.expires;
    }

    /** Puts the session's cookies back into this process's WebView cookie store. */
    public void recoverCookie() {
        // With no WebView there is nothing to restore. Iterating the copy-on-write list walks a
        // snapshot, so a clear on another thread does not break the loop.
        CookieManager cm = cookieManager();
        if (cm == null) return;
        for (LoginCookie c : mCookie) {
            if (c != null && c.domain != null) cm.setCookie(c.domain, c.toString());
        }
    }

    /** Drops the session's cookies in this process, from memory and from the WebView. */
    public void clearChildProcessCookies() {
        // The domains must be read before mCookie is cleared, because getSsoDomainList builds them
        // from mCookie; in the other order no WebView cookie would be expired.
        List<String> domains = getSsoDomainList();
        mCookie.clear();
        clearWebviewCookie(domains);
    }

    /** The domains that the session's cookies are set for. */
    public List<String> getSsoDomainList() {
        List<String> domains = new ArrayList<>();
        // Each domain appears once, in the order first seen; null entries and cookies without a
        // domain add nothing.
        for (LoginCookie c : mCookie) {
            if (c != null && c.domain != null && !domains.contains(c.domain)) domains.add(c.domain);
        }
        return domains;
    }

    /** Expires every WebView cookie of the given domains. */
    public void clearWebviewCookie(List<String> domains) {
        CookieManager cm = cookieManager();
        if (cm == null || domains == null) return;
        for (String domain : domains) {
            // getCookie returns name=value pairs joined by ';'. Each name is set again with an
            // empty value and Max-Age=0, which expires it: "sid=abc; t=9" leads to "sid=;
            // Max-Age=0" and "t=; Max-Age=0". A pair without '=' is taken whole as a name, and
            // blank names are skipped.
            String all = cm.getCookie(domain);
            if (TextUtils.isEmpty(all)) continue;
            for (String pair : all.split(";")) {
                int eq = pair.indexOf('=');
                String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
                if (!name.isEmpty()) cm.setCookie(domain, name + "=; Max-Age=0");
            }
        }
    }

    /** Stored cookie data is kept unencrypted on this device, so it is returned as it is. */
    public String decrypt(String data) {
        return data;
    }

    /**
     * Each of these setters changes memory and storage only; the other processes are not told.
     */
    public synchronized void setUserId(String userId) {
        mUserId = userId;
        prefs().edit().putString("userId", userId).apply();
    }

    public synchronized void setSid(String sid) {
        mSid = sid;
        prefs().edit().putString("sid", sid).apply();
    }

    public synchronized void setLoginToken(String token) {
        mAutoLoginToken = token;
        prefs().edit().putString("autoLoginToken", token).apply();
    }

    /** Drops the signed-in account; the old user id and nick stay. */
    public synchronized void clearSessionInfo() {
        mUserId = null;
        mSid = null;
        mAutoLoginToken = null;
        nick = null;
        displayNick = null;
        headPicLink = null;
        email = null;
        expireTime = 0;
        // loginSite, oldUserId, oldNick and the accounts list are not removed; after storage,
        // every cookie store is emptied and the other processes are told there is no session.
        prefs().edit().remove("userId").remove("sid").remove("autoLoginToken").remove("nick")
                .remove("displayNick").remove("headPicLink").remove("email").remove("expireTime").apply();
        clearCookieManager();
        notifyOtherProcesses(null);
    }

    @Override
    public synchronized boolean checkSessionValid() {
        // A session needs both a non-empty sid and a non-empty user id.
        if (mSid == null || mSid.isEmpty() || mUserId == null || mUserId.isEmpty()) {
            return false;
        }
        // expireTime is in seconds, so the clock is divided down first: with expireTime 1000, a
        // clock of 999999 ms gives 999 and counts as valid, while 1000000 ms gives 1000 and does
        // not. Zero or less never expires.
        return expireTime <= 0 || System.currentTimeMillis() / 1000 < expireTime;
    }

    @Override public String getUserId() { return mUserId; }
    @Override public String getNick() { return nick; }
    /**
     * Falls back to the nick when no display nick was stored.
     */
    @Override public String getDisplayNick() { return displayNick != null ? displayNick : nick; }
    @Override public String getSid() { return mSid; }
    @Override public String getLoginToken() { return mAutoLoginToken; }
    @Override public String getHeadPicLink() { return headPicLink; }
    @Override public String getEmail() { return email; }
    @Override public int getLoginSite() { return loginSite; }
    /**
     * Read from storage on each call rather than from memory, so it still answers after
     * clearSessionInfo.
     */
    @Override public String getOldUserId() { return prefs().getString("oldUserId", null); }
    @Override public String getOldNick() { return prefs().getString("oldNick", null); }

    @Override
    public synchronized void injectExternalCookies(String[] cookies) {
        // Each non-null cookie is kept in externalCookies even without a WebView. When there is
        // one, the cookie is set under the host taken from its Domain attribute, or under an empty
        // url if it has none.
        if (cookies == null) return;
        CookieManager cm = cookieManager();
        for (String c : cookies) {
            if (c == null) continue;
            externalCookies.add(c);
            if (cm != null) {
                String domain = domainOf(c);
                cm.setCookie(domain == null ? "" : domain, c);
            }
        }
    }

    private static String domainOf(String cookie) {
        // The first attribute that starts with "domain=", in any letter case, gives the host with
        // a leading dot dropped: "t=1; Domain=.a.b" yields "a.b". Without one the result is null.
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, "domain=", 0, 7)) {
                String d = p.substring(7);
                return d.startsWith(".") ? d.substring(1) : d;
            }
        }
        return null;
    }

    private static CookieManager cookieManager() {
        try {
            return CookieManager.getInstance();
        } catch (RuntimeException e) {
            // no WebView on this device
            return null;
        }
    }

    @Override
    public synchronized void clearCookieManager() {
        // Empties both cookie lists and the cookie string, then removes every WebView cookie of
        // this process, not only the session's; the null callback means nothing is told when the
        // removal finishes.
        externalCookies.clear();
        mCookie.clear();
        mCookieStr = null;
        CookieManager cm = cookieManager();
        if (cm != null) cm.removeAllCookies(null);
    }

    @Override
    public void clearSessionOnlyCookie() {
        // Removes only WebView cookies that carry no expiry; mCookie and externalCookies keep
        // their entries.
        CookieManager cm = cookieManager();
        if (cm != null) cm.removeSessionCookies(null);
    }
}
