// Stand-in for outside code: crash reporting SDK, written from its callers. Java crashes are written
// to a log file in the app's files dir and counted; native crash capture is not available.
package com.uc.crashsdk.export;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashApi {
    public static final int CRASH_TYPE_JAVA = 1;
    private static final String TAG = "CrashApi";
    private static CrashApi instance;

    private final Context context;
    private final CustomInfo customInfo;
    private final VersionInfo versionInfo;
    private final ICrashClient client;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, ArrayDeque<String>> cachedInfos = new LinkedHashMap<>();
    private final Map<String, Integer> cachedLimits = new LinkedHashMap<>();
    private volatile boolean foreground;
    private volatile boolean newInstall;

    private CrashApi(Context context, CustomInfo customInfo, VersionInfo versionInfo, ICrashClient client) {
        this.context = context.getApplicationContext();
        this.customInfo = customInfo != null ? customInfo : new CustomInfo();
        this.versionInfo = versionInfo != null ? versionInfo : new VersionInfo();
        this.client = client;
    }

    /** The java flag installs the handler for uncaught Java exceptions; the native flags have no effect here. */
    public static synchronized CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
                                                       ICrashClient client, boolean enableJava, boolean enableNative,
                                                       boolean enableUnexp) {
        if (instance == null) {
            instance = new CrashApi(context, customInfo, versionInfo, client);
            if (enableJava) instance.installJavaHandler();
        }
        return instance;
    }

    public static CrashApi getInstance() {
        return instance;
    }

    private void installJavaHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    onJavaCrash(t, e);
                } catch (Throwable inner) {
                    Log.e(TAG, "writing crash log failed", inner);
                }
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    private File logDir() {
        return new File(context.getFilesDir(), customInfo.mCrashLogsFolderName == null ? "crashsdk" : customInfo.mCrashLogsFolderName);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("crashsdk_stats", Context.MODE_PRIVATE);
    }

    private void onJavaCrash(Thread thread, Throwable error) throws Exception {
        File dir = logDir();
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File file = new File(dir, (customInfo.mAppId == null ? "app" : customInfo.mAppId) + "_" + time + "_java.log");
        try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            w.println("version: " + versionInfo.mVersion + " " + versionInfo.mSubVersion + " build " + versionInfo.mBuildId);
            w.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
            w.println("process: " + processName() + " foreground: " + foreground + " newInstall: " + newInstall);
            synchronized (this) {
                for (Map.Entry<String, String> h : headers.entrySet()) w.println(h.getKey() + ": " + h.getValue());
                for (Map.Entry<String, ArrayDeque<String>> c : cachedInfos.entrySet()) {
                    w.println("--- " + c.getKey());
                    for (String line : c.getValue()) w.println(line);
                }
            }
            if (client != null) {
                String extra = client.onGetCallbackInfo("java", false);
                if (extra != null && !extra.isEmpty()) w.println(extra);
            }
            w.println("thread: " + thread.getName());
            error.printStackTrace(w);
        }
        prefs().edit().putInt("java", prefs().getInt("java", 0) + 1).commit();
        if (client != null) client.onLogGenerated(file, "java");
    }

    private static String processName() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : "";
    }

    public synchronized void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    public synchronized void createCachedInfo(String category, int maxLines, int flags) {
        if (!cachedInfos.containsKey(category)) {
            cachedInfos.put(category, new ArrayDeque<String>());
            cachedLimits.put(category, maxLines);
        }
    }

    public synchronized boolean addCachedInfo(String category, String line) {
        ArrayDeque<String> q = cachedInfos.get(category);
        if (q == null) return false;
        q.addLast(line);
        Integer max = cachedLimits.get(category);
        while (max != null && q.size() > max) q.removeFirst();
        return true;
    }

    public void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public void setNewInstall() {
        newInstall = true;
    }

    /** Threads are only recorded by the native handler, which is not available. */
    public boolean registerThread(int type, String name) {
        return false;
    }

    public void crashSoLoaded() {
        Log.i(TAG, "native crash capture not available");
    }

    /** Hands the crash count since the last report to the client, then clears it. */
    public void reportCrashStats(boolean all) {
        int count = prefs().getInt("java", 0);
        if (client != null) client.onAddCrashStats(processName(), CRASH_TYPE_JAVA, count);
        prefs().edit().putInt("java", 0).apply();
    }

    public void onExit() {
        foreground = false;
    }
}
