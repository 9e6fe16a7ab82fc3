package com.taobao.update.apk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.update.apk.history.ApkUpdateHistory;
import com.taobao.update.callback.DialogCallback;
import com.taobao.update.callback.UpdateView;
import com.taobao.update.callback.impl.InstallerWorker;
import com.taobao.update.core.BaseModule;
import com.taobao.update.core.ServiceLocator;
import com.taobao.update.core.UpdateSdk;
import com.taobao.update.thread.MainThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app package update: at each start it asks the update server for the app's latest release and,
 * when that release is newer than the installed version, asks the user through the confirm dialog
 * the app registered; a confirmed update keeps the step in the update history, downloads the release's
 * package (its progress shown by the update view registered as "notify") and hands it to the installer
 * registered as "sysnotify": at once, or once the user says so when the app asked not to install a finished
 * download by itself.
 */
public class ApkUpdateModule extends BaseModule {
    static final String API = "mtop.update.apk.latest";
    final boolean installAfterDownload;

    public ApkUpdateModule(boolean installAfterDownload) {
        this.installAfterDownload = installAfterDownload;
    }

    @Override
    public void onStart() {
        Application app = UpdateSdk.getApplication();
        String installed = installedVersion(app);
        MtopRequest request = new MtopRequest();
        request.setApiName(API);
        request.setVersion("1.0");
        try {
            request.setData(new JSONObject().put("packageName", app.getPackageName()).put("appVersion", installed).toString());
        } catch (JSONException e) {
            return;
        }
        MtopResponse response = Mtop.instance(app).build(request, UpdateSdk.ttid).syncRequest();
        JSONObject release = response == null || !response.isApiSuccess() ? null : response.getDataJsonObject();
        if (release == null) {
            UpdateSdk.log("update query failed: " + response);
            return;
        }
        String latest = release.optString("version");
        if (TextUtils.isEmpty(latest) || compare(latest, installed) <= 0) {
            UpdateSdk.log("no newer release than " + installed);
            return;
        }
        UpdateSdk.showConfirm(release.optString("info"), new Confirm(app, installed, latest, release.optString("url"), installAfterDownload));
    }

    static String installedVersion(Application app) {
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dotted version numbers part by part (a missing part counts as 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's answer to one release, and once its package is downloaded, to installing it. */
    static final class Confirm implements DialogCallback {
        final Application app;
        final String from;
        final String to;
        final String url;
        final boolean installAfterDownload;
        /** The downloaded package, once the user is asked to install it. */
        File apk;

        Confirm(Application app, String from, String to, String url, boolean installAfterDownload) {
            this.app = app;
            this.from = from;
            this.to = to;
            this.url = url;
            this.installAfterDownload = installAfterDownload;
        }

        @Override
        public void onConfirm() {
            if (apk != null) {
                ServiceLocator.resolve("sysnotify", InstallerWorker.class).install(app, apk.getPath());
                return;
            }
            ApkUpdateHistory.Data step = new ApkUpdateHistory.Data();
            step.fromVersion = from;
            step.toVersion = to;
            ApkUpdateHistory.saveHistory(step);
            if (!TextUtils.isEmpty(url)) {
                UpdateSdk.execute(this::download);
            }
        }

        /** Downloads the package into the app's cache, telling the progress, then has it installed or asks to. */
        void download() {
            UpdateView progress = ServiceLocator.resolve("notify", UpdateView.class);
            File file = new File(app.getCacheDir(), "update/" + app.getPackageName() + "-" + to + ".apk");
            try {
                URLConnection connection = new URL(url).openConnection();
                long length = connection.getContentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        MainThreadExecutor.execute(() -> progress.setProgress(percent));
                    }
                }
            } catch (IOException e) {
                UpdateSdk.logError("update download failed: " + url, e);
                MainThreadExecutor.execute(() -> progress.showError("下载失败"));
                return;
            }
            apk = file;
            MainThreadExecutor.execute(() -> {
                progress.dismissDialog("");
                if (installAfterDownload) {
                    onConfirm();
                } else {
                    UpdateSdk.showConfirm("Version " + to + " is downloaded.", this);
                }
            });
        }

        @Override
        public void onCancel() {
            UpdateSdk.log((apk != null ? "install of " : "update to ") + to + " put off");
        }

        @Override
        public String getTitleText() {
            return UpdateSdk.appName + " " + to;
        }

        @Override
        public String getConfirmText() {
            return apk != null ? "立即安装" : "立即更新";
        }

        @Override
        public String getCancelText() {
            return "以后再说";
        }
    }
}
