package com.taobao.tixel.magicwand.base;

import android.app.Application;
import android.content.Context;

import com.taobao.taopai.base.TaopaiApplication;
import com.taobao.tixel.pifoundation.arch.ActivityStack;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.magicwand.common.startup.StartupManager;
import com.taobao.tixel.util.storage.PrefsHelper;

/**
 * The application. Holds the process-wide context and the start state that the welcome,
 * entrance and main pages read.
 */
public class MagicWandApplication extends Application {

    public static Context context;

    private static Application sApplication;

    /** Set once a main page has been created in this process; stays set. */
    private static volatile boolean sAppStarted = false;

    /** Set when the startup initialisation has run. */
    private static volatile boolean sAppReady = false;

    /** Main pages created and not yet destroyed. */
    private static int sMainPageCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The start state belongs to this process's application: a new one starts with none of it.
        sAppStarted = false;
        sAppReady = false;
        sMainPageCount = 0;
        sApplication = this;
        context = this;
        ActivityStack.init(this);
        AppHolder.init(this);
        // the recorder and editor pages of taopai read their context from here (UIConst's sizes too)
        TaopaiApplication.init(this);
        if (PrefsHelper.getInt(this, "privacy_policy_showed", 0) == 1) {
            new StartupManager().init();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isAppStarted() {
        return sAppStarted;
    }

    public static boolean isAppReady() {
        return sAppReady;
    }

    public static boolean hasMainPage() {
        return sMainPageCount > 0;
    }

    public static boolean isMainPageStarted() {
        return sMainPageCount > 0;
    }

    /** Called when the startup initialisation has finished. */
    public static void onStartupDone() {
        sAppReady = true;
    }

    /** Called from a main page's onCreate. */
    public static void onMainPageCreated() {
        sAppStarted = true;
        sMainPageCount++;
    }

    /** Called from a main page's onDestroy. */
    public static void onMainPageDestroyed() {
        if (sMainPageCount > 0) {
            sMainPageCount--;
        }
    }
}
