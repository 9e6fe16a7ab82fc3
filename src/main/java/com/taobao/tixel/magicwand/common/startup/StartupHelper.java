package com.taobao.tixel.magicwand.common.startup;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

/**
 * Startup work of a main screen. The startup initialisation runs once per process: the welcome
 * screen runs it when the privacy terms are accepted, and a main screen runs it when it comes up
 * without it (terms accepted on an earlier launch, or the process restored straight into it).
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void init(Activity activity, Bundle savedInstanceState) {
        if (!MagicWandApplication.isAppReady()) {
            new StartupManager().init();
        }
    }
}
