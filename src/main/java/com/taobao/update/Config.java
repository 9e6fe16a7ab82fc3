package com.taobao.update;

import android.app.Application;

/**
 * App-side settings on top of {@link UpdateConfig}. The confirmation UI class given here is the
 * one registered for the update dialogs.
 */
public class Config extends UpdateConfig {
    public String group;
    public int logoResourceId;
    public boolean foregroundRequest;
    public boolean clickBackViewExitDialog = true;
    public boolean forceInstallAfaterDownload = true;
    private Class uiConfirmClass;

    public Config(Application application) {
        super(application);
    }

    public Class getUiConfirmClass() {
        return uiConfirmClass;
    }

    public void setUiConfirmClass(Class uiConfirmClass) {
        this.uiConfirmClass = uiConfirmClass;
        if (uiConfirmClass != null) {
            this.reporterClass = uiConfirmClass;
        }
    }
}
