/*
 * Process-wide session store keyed by business line. A static map holds one QPSession per bizLine,
 * and every static accessor goes through getInstance, which creates the session for the current
 * line on first use. init switches the line, so later calls read and write a different session
 * while the old one stays in the map. A session holds a mission id, a step name, typed extras and
 * two string maps. begin resets the session and assigns a new mission id, end only resets it, and
 * isSessionEmpty treats an empty mission id as no active session.
 */
package com.taobao.tixel.pifoundation.arch;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class QPSession {

    public static void setStep(String step) {
        getInstance().step = step;
    }

    public static int getInt(String key) {
        // Each typed getter returns the stored value only when it has exactly that boxed type. For
        // example, an extra stored as the Long 5 reads as 0 through getInt and as 5 through
        // getLong.
        return QPSession.getIntOrDefault(key, 0);
    }

    public static String getString(String key) {
        Object value = getInstance().extras.get(key);
        if (null != value) {
            return value.toString();
        } else {
            // A missing or null value reads as "". Any other type is converted with toString.
            return "";
        }
    }

    public static boolean getBoolean(String key) {
        Object value = getInstance().extras.get(key);
        if (value instanceof Boolean) {
            return (boolean)value;
        } else {
            return false;
        }
    }

    public static Object getExtra(String key) {
        // Returns null both for an absent key and for a key mapped to null.
        if (!getInstance().extras.containsKey(key)) return null;
        return getInstance().extras.get(key);
    }

    public static void removeExtra(String key) {
        if (!getInstance().extras.containsKey(key)) return;
        getInstance().extras.remove(key);
    }

    public static void removeParam(String key) {
        if (!getInstance().sessionParams.containsKey(key)) return;
        getInstance().sessionParams.remove(key);
    }

    public static String getParam(String key) {
        // An absent key gives "", but a key mapped to null returns null.
        if (!getInstance().sessionParams.containsKey(key)) return "";
        return getInstance().sessionParams.get(key);
    }

    public static long getLong(String key, long defaultValue) {
        Object value = getInstance().extras.get(key);
        if (value instanceof Long) {
            return (long) value;
        } else {
            return defaultValue;
        }
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        Object value = getInstance().extras.get(key);
        if (value instanceof Integer) {
            return (int) value;
        } else {
            return defaultValue;
        }
    }

    private static String bizLine = "qncontent_wireless";

    public static QPSession getInstance() {

        // A null or empty line, for example after init(null), is replaced with the default line
        // before the lookup.
        if (TextUtils.isEmpty(bizLine)) bizLine = "qncontent_wireless";

        QPSession ret = sessions.get(bizLine);
        if (ret == null) {
            ret = new QPSession();
            sessions.put(bizLine, ret);
        }
        return ret;
    }

    public static boolean isDefaultBizLine() {
        return TextUtils.equals("qncontent_wireless", bizLine);
    }

    public static boolean isSessionEmpty() {
        return TextUtils.isEmpty(getInstance().missionId);
    }

    public static void beginIfNeeded() {
        // Starts a session only when there is no mission id, so repeated calls keep the same id
        // and data.
        if (isSessionEmpty())
            begin();
    }

    public static Map<String, String> getGlobalParams() {
        return getInstance().globalParams;
    }

    public static Map<String, String> getParams() {
        return getInstance().sessionParams;
    }

    public static void begin() {
        QPSession theSession = QPSession.getInstance();
        // Reset runs before the new id is set, so the previous extras, session params and step are
        // discarded. Global params carry over.
        theSession.reset();
        theSession.missionId = generateMissionId();
        Log.d("QPSession", "begin:" + theSession.missionId);
    }

    public static boolean isQinpaiBizLine() {
        return TextUtils.equals("qinpai", bizLine);
    }

    public static boolean contains(String key) {
        return QPSession.getInstance().extras.containsKey(key);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        Object value = getInstance().extras.get(key);
        if (null != value) {
            return value.toString();
        } else {
            return defaultValue;
        }
    }

    public static void putParam(String key, String value) {
        getInstance().sessionParams.put(key, value);
    }

    public static void putGlobalParam(String key, String value) {
        getInstance().globalParams.put(key, value);
    }

    public static void end() {
        QPSession theSession = QPSession.getInstance();
        // Global params survive the reset, and the session stays under its line for the next
        // begin.
        Log.d("QPSession", "end" + theSession.missionId);

        theSession.reset();
    }

    private static String generateMissionId() {
        // The id is a 14-digit local timestamp to the second, a hyphen and six random letters or
        // digits, 21 characters in all. Two ids begun in the same second differ only in the random
        // part.
        return new StringBuffer(getCurrentDateFormat()).append("-").append(getRandomString(6)).toString();
    }


    public static String getBizLine() {
        return bizLine;
    }

    private static String getCurrentDateFormat() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sf.format(new Date());
    }

    public static Map<String, Object> getExtras() {
        // Returns the live map, so changes made by the caller act on the session directly.
        return QPSession.getInstance().extras;
    }

    public static String getId() {
        return getInstance().missionId;
    }

    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The bound 62 matches the alphabet's length, so the index covers 0 to 61.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getStep() {
        // A step that is unset or cleared by reset reads as "".
        return getInstance().step != null ? getInstance().step : "";
    }

    public static void init(String aBizLine) {
        // Leaves existing sessions alone and only changes which one getInstance returns from now
        // on.
        bizLine = aBizLine;
    }

    /*
        only used in current session for EXTRA key-value parameters
     */
    public static void putExtra(String key, Object value) {
        QPSession.getInstance().extras.put(key, value);
    }

    /**
     * 每个业务线一个会话
     */
    private static final Map<String, QPSession> sessions = new HashMap<>();

    private String missionId;
    private String step;
    public boolean pendingReset;
    private final Map<String, Object> extras;
    private final Map<String, String> sessionParams;
    private final Map<String, String> globalParams;

    public QPSession() {
        this.missionId = "";
        this.extras = new HashMap<>();
        this.sessionParams = new HashMap<>();
        this.globalParams = new HashMap<>();
        this.step = null;
        this.pendingReset = false;
    }

    /**
     * globalParams is deliberately left out, which is why it outlives begin and end.
     */
    private void reset() {
        this.missionId = "";
        this.extras.clear();
        this.sessionParams.clear();
        this.step = null;
        this.pendingReset = false;
    }

}
