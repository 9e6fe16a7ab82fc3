package com.taobao.update;

import android.app.Application;

/** The update settings ({@link Config}) under their short names, as the app fills them in. */
public class a_2 {
    final Application application;
    public String ttid;
    /** group. */
    public String hz;
    public String appName;
    /** logoResourceId. */
    public int gmv;
    public boolean autoStart = true;
    /** foregroundRequest. */
    public boolean gmw;
    /** clickBackViewExitDialog. */
    public boolean gmy = true;
    /** forceInstallAfaterDownload. */
    public boolean gmA = true;
    /** uiConfirmClass. */
    public Class gmI;

    public a_2(Application application) {
        this.application = application;
    }

    /** The same settings under their full names. */
    Config toConfig() {
        Config config = new Config(application);
        config.ttid = ttid;
        config.group = hz;
        config.appName = appName;
        config.logoResourceId = gmv;
        config.autoStart = autoStart;
        config.foregroundRequest = gmw;
        config.clickBackViewExitDialog = gmy;
        config.forceInstallAfaterDownload = gmA;
        config.setUiConfirmClass(gmI);
        return config;
    }
}
