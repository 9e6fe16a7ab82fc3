/*
 * Holds the small helpers the layout engine shares. Lenient converters take a page attribute as a
 * String, Number, Boolean, Map or collection and fall back to the caller's default instead of
 * throwing. Main-thread scheduling goes through one Handler on the main Looper, classes a page
 * names are looked up by reflection, and there are environment switches. The same-shaped names
 * (getInt, toInt, asInt, parseInt and so on) all delegate to one implementation, so changing a
 * base converter changes every alias. Several switches return constants, which fixes the paths
 * they guard for every page.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Value conversions of the layout engine (attribute values come as strings, numbers or booleans),
 * main-thread posting, and the engine's fixed switches.
 */
public class LayoutUtils {
    /**
     * Created when the class loads and bound to the main Looper whatever thread that is, so post
     * and postDelayed always queue onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told the class that a "register" or "msghandler" entry of a page names, or null. */
    public interface ClassCallback {
        /**
         * cls is null when the name was empty or no class of that name could be loaded; member is
         * passed through untouched.
         */
        void onClassResolved(Class cls, String member);
    }

    // ---- conversions ----

    public static String getString(Object value, String defaultValue) {
        // Any non-null value is converted with toString, so a Number 3 gives "3"; only null takes
        // the default.
        return value == null ? defaultValue : value.toString();
    }

    public static String getString(Object value) {
        return getString(value, null);
    }

    public static String asString(Object value) {
        return getString(value, null);
    }

    public static String stringValue(Object value) {
        return getString(value, null);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Numbers go through intValue before the test, so 0.5 truncates to 0 and gives false,
            // while 2 or -1 give true.
            return ((Number) value).intValue() != 0;
        }
        // Strings are trimmed and matched against true or false in any case, or 1 or 0. Anything
        // else, such as "yes", falls back to the default, as every other type does.
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(String value, boolean defaultValue) {
        return getBoolean((Object) value, defaultValue);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        return getBoolean(value, defaultValue);
    }

    public static boolean parseBoolean(Object value, boolean defaultValue) {
        return getBoolean(value, defaultValue);
    }

    public static int getInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                // Whole numbers parse first. "12.9" or "1e3" fails that and is read as a double
                // and cast, giving 12 and 1000. The cast truncates toward zero ("-3.7" gives -3),
                // clamps values beyond int range and turns "NaN" into 0.
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        if (value instanceof Boolean) {
            // Booleans count as 1 and 0 here, unlike getFloat, which returns its default for them.
            return (Boolean) value ? 1 : 0;
        }
        return defaultValue;
    }

    public static int toInt(Object value, int defaultValue) {
        return getInt(value, defaultValue);
    }

    public static int toInt(String value, int defaultValue) {
        return getInt(value, defaultValue);
    }

    public static int asInt(Object value, int defaultValue) {
        return getInt(value, defaultValue);
    }

    public static int parseInt(Object value, int defaultValue) {
        return getInt(value, defaultValue);
    }

    public static int parseInt(String value, int defaultValue) {
        return getInt(value, defaultValue);
    }

    public static float getFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static float parseFloat(Object value, float defaultValue) {
        return getFloat(value, defaultValue);
    }

    public static Map toMap(Object value, Map defaultValue) {
        // A Map comes back as the same instance, so changes made through the result reach the
        // caller's map. A string is parsed as a JSON object, and text the parser rejects gives the
        // default.
        if (value instanceof Map) {
            return (Map) value;
        }
        if (value instanceof String) {
            try {
                return JSON.parseObject((String) value);
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(Object value, JSONArray defaultValue) {
        // A JSONArray is returned as is; any other Collection is copied into a new list first, so
        // later changes to the source don't show in the result.
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof Collection) {
            return new JSONArray(new ArrayList<Object>((Collection) value));
        }
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value);
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Splits on one character; empty parts are kept. A null string gives an empty array. */
    public static String[] split(String value, char separator) {
        if (value == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        // This is a plain character scan, not a regex split: "a,,b" gives {"a","","b"}, "a," ends
        // with an empty part, and "" gives {""}.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == separator) {
                parts.add(value.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(value.substring(start));
        return parts.toArray(new String[0]);
    }

    /** "a.b.Class.member" becomes {"a.b.Class", "member"}; a value without a dot gives {value, null}. */
    public static String[] splitPair(String value) {
        if (value == null) {
            return new String[]{null, null};
        }
        // The last dot splits, so "a.b.C.m" gives {"a.b.C","m"}; a trailing dot gives an empty
        // member.
        int dot = value.lastIndexOf('.');
        if (dot < 0) {
            return new String[]{value, null};
        }
        return new String[]{value.substring(0, dot), value.substring(dot + 1)};
    }

    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url) || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean equals(Object a, Object b) {
        // Null-safe: two nulls are equal, and a null never equals a non-null.
        return a == b || (a != null && a.equals(b));
    }

    /** "l,t,r,b" in pixels. */
    public static Rect parseRect(String value) {
        String[] parts = split(value, ',');
        // A null string splits into no parts, so it returns null like any count other than four.
        // Each part goes through getInt, so "1.5" becomes 1 and a non-numeric part becomes 0.
        if (parts.length != 4) {
            return null;
        }
        return new Rect(getInt(parts[0], 0), getInt(parts[1], 0), getInt(parts[2], 0), getInt(parts[3], 0));
    }

    /** A "l,t,r,b" string or a map with left, top, right and bottom. */
    public static Rect getRect(Object value, Rect defaultValue) {
        if (value instanceof String) {
            Rect rect = parseRect((String) value);
            return rect != null ? rect : defaultValue;
        }
        if (value instanceof Map) {
            Map m = (Map) value;
            // Missing keys become 0, so {left:10} gives Rect(10,0,0,0).
            return new Rect(getInt(m.get("left"), 0), getInt(m.get("top"), 0), getInt(m.get("right"), 0),
                    getInt(m.get("bottom"), 0));
        }
        return defaultValue;
    }

    /** Track maps carry their "args" as a string map, as the tracker takes them. */
    public static void normalizeMap(Map map) {
        if (map == null) {
            return;
        }
        Object args = map.get("args");
        // A JSON string is parsed first; if the result is still not a Map, args is left untouched.
        if (args instanceof String) {
            args = toMap(args, null);
        }
        if (args instanceof Map) {
            JSONObject normalized = new JSONObject();
            for (Object entry : ((Map) args).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys and values become strings and null values become "", so {"id":5,"x":null}
                // is replaced by {"id":"5","x":""} in the same map.
                normalized.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            map.put("args", normalized);
        }
    }

    public static void prepareTrackParams(JSONObject params) {
        normalizeMap(params);
    }

    // ---- threads ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable task) {
        // Always queues, even on the main thread, so the task runs after the current message
        // finishes.
        mainHandler.post(task);
    }

    public static void postOnMain(Runnable task) {
        // On the main thread the task runs at once, before this call returns; from any other
        // thread it is queued. Callers therefore cannot rely on one fixed order relative to their
        // next statement.
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void postToMainThread(Runnable task) {
        postOnMain(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    // ---- classes named by a page ----

    public static void registerBridge(String className, String member, ClassCallback callback) {
        // The callback runs synchronously on the caller's thread, with a null class when loading
        // fails.
        callback.onClassResolved(loadClass(className), member);
    }

    public static void bindMessageHandler(String className, String member, ClassCallback callback) {
        callback.onClassResolved(loadClass(className), member);
    }

    private static Class loadClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Class.forName loads and initializes the class with the loader of this class; only a
            // missing class is turned into null here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.e("TNode", "no class " + className);
            return null;
        }
    }

    // ---- views ----

    public static boolean isViewShown(View view) {
        // isShown is true only when the view and all its ancestors are VISIBLE and it is attached
        // to a window.
        return view != null && view.isShown();
    }

    public static void requestLayout(View view) {
        if (view != null) {
            view.requestLayout();
        }
    }

    public static Context getPrepareParams(LayoutNode node) {
        return node.getContext();
    }

    public static void reportImageLoad(LayoutNode node, boolean success, String url, String source) {
        Logger.d("TNode", "image " + (success ? "loaded " : "failed ") + url);
    }

    // ---- environment and switches ----

    public static boolean isDebugEnabled(Context context) {
        // Reads the debuggable flag from the app's manifest, not a runtime setting.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 0 online, 1 pre-release, 2 daily. */
    public static int getCurrentEnvIndex() {
        // Fixed at 0, so the online environment is always reported.
        return 0;
    }

    public static boolean isX86() {
        // The first ABI is the device's preferred one; the prefix check matches both x86 and
        // x86_64.
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    public static boolean isFastRenderAllowed(Context context) {
        return false;
    }

    public static boolean readFastRenderFlag(Context context) {
        return false;
    }

    public static boolean useLegacyBackgroundApi() {
        // View.setBackground arrived in API 16; below that, only setBackgroundDrawable exists.
        return Build.VERSION.SDK_INT < 16;
    }

    public static boolean isLegacyApi() {
        return Build.VERSION.SDK_INT < 16;
    }

    public static boolean keepSameBackgroundColor() {
        return false;
    }

    public static boolean isSimpleLayerForced() {
        return false;
    }

    public static boolean isSingleVideoEnabled() {
        return false;
    }

    public static boolean isNewLayoutEnabled() {
        return true;
    }

    /** Whether screen checks compare the display's real size (with system bars) to its usable size. */
    public static boolean useRealSizeCheck() {
        return true;
    }

    public static boolean isImmersiveMode() {
        return false;
    }

    /** True when the context is the one holding the app's main tab host. */
    public static boolean isTabHostContext(Context context) {
        // The host is compared by identity, so a wrapper around the same context does not match; a
        // null host or context gives false.
        com.taobao.tao.navigation.TBFragmentTabHost host = com.taobao.tao.navigation.Navigation.getFragmentTabHost();
        return context != null && host != null && host.getContext() == context;
    }
}
