/*
 * Gathers stateless helpers for joining, version comparison, quiet closing, query building, URL
 * coding and string hashing, plus a main-process check. isMainProcess caches the main and current
 * process names in static fields, so only the first successful lookup queries the system. When a
 * lookup fails, isMainProcess leans toward answering true.
 */
package com.taobao.slide.hash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class SlideUtils {

    /**
     * Empty means unresolved, so a lookup that came back empty or null is retried on the next
     * isMainProcess call.
     */
    private static String currentProcess = "";
    private static String mainProcess = "";

    /**
     * join
     * "['a', 'b']" -> "a|b"
     */
    public static String join(List<String> stringList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            if (i != 0) {
                sb.append("|");
            }
            sb.append(stringList.get(i));
        }
        return sb.toString();
    }

    /**
     * Compares strings lexicographically, not numerically: "10" is not greater than "9" because
     * '1' sorts before '9'. An empty version is never greater, and any non-empty version beats an
     * empty origin.
     */
    public static boolean isGreater(String version, String originVersion) {
        if (TextUtils.isEmpty(version)) {
            return false;
        } else {
            return TextUtils.isEmpty(originVersion) || version.compareTo(originVersion) > 0;
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closeQuietly: no need to handle this exception.
            }
        }
    }

    /**
     * Skips entries with a null key and encodes a null value as empty, joining pairs with '&'. For
     * example, {"a": "x y"} becomes "a=x%20y".
     */
    public static String buildQuery(Map<String, String> map, String charset) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(64);
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                sb.append(URLEncoder.encode(entry.getKey(), charset));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset)
                        .replace("+", "%20")); // encode spaces as %20 instead of +
                sb.append("&");
            }
            // Drops the '&' that the loop leaves after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    /**
     * Scans the running app processes for a matching pid and returns null when ActivityManager is
     * unavailable or the pid is not listed. If several entries match, the last one wins.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> rprocList = mActivityManager.getRunningAppProcesses();
        String mProcess = null;
        for (ActivityManager.RunningAppProcessInfo amProcess : rprocList) {
            try {
                if (amProcess.pid == pid) {
                    mProcess = amProcess.processName;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return mProcess;
    }

    /**
     * A null context counts as the main process. Otherwise the package's declared process name is
     * compared case-insensitively with the name of the current pid. An unresolved name or any
     * Throwable also yields true.
     */
    public static boolean isMainProcess(Context context) {
        if(context == null) {
            return true;
        }
        try {
            if (TextUtils.isEmpty(mainProcess)) {
                String processName = context.getPackageName();
                mainProcess = context.getPackageManager().getPackageInfo(processName, 0).applicationInfo.processName;
            }

            if (TextUtils.isEmpty(currentProcess)) {
                currentProcess = getProcessName(context, Process.myPid());
            }

            if (TextUtils.isEmpty(mainProcess) || TextUtils.isEmpty(currentProcess)) {
                return true;
            }

            return mainProcess.equalsIgnoreCase(currentProcess);
        } catch (Throwable ignored) {
        }

        return true;
    }

    /**
     * Uses UTF-8 form encoding, so spaces become '+', unlike buildQuery. Null or empty input
     * leaves the result null, and checkNotEmpty then throws IllegalArgumentException.
     */
    public static String urlEncode(String str) {
        String encodedString = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                encodedString = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                // no need to handle this exception.
            }
        }
        Preconditions.checkNotEmpty(encodedString);
        return encodedString;
    }

    /**
     * Null or empty input returns null instead of throwing, unlike urlEncode.
     */
    public static String urlDecode(String str) {
        String decodedString = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                decodedString = URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                // no need to handle this exception.
            }
        }
        return decodedString;
    }

    /**
     * Uses the same base-31 polynomial as String.hashCode but accumulates in a long, so overflow
     * wraps at 64 bits. Example: "ab" gives 31*97+98 = 3105.
     */
    public static long hashString(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0L;
        }

        long hash = 0L;
        final int length = string.length();
        final char val[] = string.toCharArray();
        for (int i = 0; i < length; ++i) {
            hash = 31 * hash + val[i];
        }
        // Clearing the sign bit keeps the result non-negative, the same range as the 0 returned
        // for empty input.
        return hash & 0x7fffffffffffffffL;
    }
}
