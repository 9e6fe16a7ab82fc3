package com.taobao.update.apk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.update.apk.history.ApkUpdateHistory;
import com.taobao.update.callback.DialogCallback;
import com.taobao.update.core.BaseModule;
import com.taobao.update.core.UpdateSdk;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app package update: at each start it asks the update server for the app's latest release and,
 * when that release is newer than the installed version, asks the user through the confirm dialog
 * the app registered; a confirmed update hands the release's package link to the system and keeps
 * the step in the update history.
 */
public class ApkUpdateModule extends BaseModule {
    static final String API = "mtop.update.apk.latest";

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
        UpdateSdk.showConfirm(release.optString("info"), new Confirm(app, installed, latest, release.optString("url")));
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

    /** The user's answer to one release. */
    static final class Confirm implements DialogCallback {
        final Application app;
        final String from;
        final String to;
        final String url;

        Confirm(Application app, String from, String to, String url) {
            this.app = app;
            this.from = from;
            this.to = to;
            this.url = url;
        }

        @Override
        public void onConfirm() {
            ApkUpdateHistory.Data step = new ApkUpdateHistory.Data();
            step.fromVersion = from;
            step.toVersion = to;
            ApkUpdateHistory.saveHistory(step);
            if (!TextUtils.isEmpty(url)) {
                app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        @Override
        public void onCancel() {
            UpdateSdk.log("update to " + to + " put off");
        }

        @Override
        public String getTitleText() {
            return UpdateSdk.appName + " " + to;
        }

        @Override
        public String getConfirmText() {
            return "立即更新";
        }

        @Override
        public String getCancelText() {
            return "以后再说";
        }
    }
}
