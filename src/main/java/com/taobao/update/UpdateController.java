package com.taobao.update;

import com.taobao.update.apk.ApkUpdateModule;
import com.taobao.update.core.BaseModule;
import com.taobao.update.core.UpdateSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the update modules (the app package update): sets them up once and starts them at launch
 * (when auto start is on) and whenever the app comes back to the foreground.
 */
class UpdateController {
    final List<BaseModule> modules = new ArrayList<>();
    final UpdateBuilder builder;

    UpdateController(UpdateBuilder builder) {
        this.builder = builder;
        // the app package update is the one module the app's updates run through
        modules.add(new ApkUpdateModule(!(builder.config instanceof Config) || ((Config) builder.config).forceInstallAfaterDownload));
    }

    void start(UpdateBuilder builder) {
        for (BaseModule module : modules) {
            module.init(UpdateSdk.getApplication());
        }
        if (builder.autoStartEnabled) {
            UpdateSdk.execute(new LifecycleDispatchTask(this));
        }
    }

    void onForeground() {
        UpdateSdk.execute(new LifecycleDispatchTask(this));
    }

    void onBackground() {
        UpdateSdk.log("app went to background");
    }
}
