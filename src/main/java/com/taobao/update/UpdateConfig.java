/*
 * A mutable settings holder for the update SDK, built around the Application and filled in through
 * public fields before it is passed to UpdateManager.init. By default, auto start and auto check
 * are on and the timeout is 5000 ms. It also names the default worker, patch worker, installer and
 * reporter classes.
 */
package com.taobao.update;

import android.app.Application;

import com.taobao.update.callback.Logger;
import com.taobao.update.callback.TaskExecutor;
import com.taobao.update.callback.impl.InstallerWorker;
import com.taobao.update.callback.impl.ProgressDialogView;
import com.taobao.update.callback.impl.ReporterWorker;
import com.taobao.update.callback.impl.ToastImpl;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfig {
    public boolean autoStart = true;
    public boolean autoCheck = true;
    public int timeoutMillis = 5000;
    public boolean forceUpdate = false;
    public boolean wifiOnly = false;
    public boolean debug;
    public boolean supportPatch = false;
    /**
     * This list is static, so every UpdateConfig instance shares it instead of having its own.
     */
    public static List<String> processNames = new ArrayList<>();
    public boolean silent;
    public boolean enableCrashGuard = true;
    public boolean showDialog = false;
    public Application application;
    public String appName;
    public String ttid;
    public String token;
    public Class workerClass = ToastImpl.class;
    public Class patchWorkerClass = ProgressDialogView.class;
    public Class installerClass = InstallerWorker.class;
    public Class reporterClass = ReporterWorker.class;
    public Logger dataSource;
    public int retryCount;
    public TaskExecutor listener;
    public int maxRetryDelay = 200;

    public UpdateConfig(Application application) {
        this.application = application;
    }

}
