/*
 * Turns upload outcomes into statistics: successes and non-null failures are recorded through the
 * stats manager, a success's cver header updates the stored version, and every non-null completion
 * result resyncs the clock. One lazily created instance serves all callers.
 */
package com.efs.sdk.base.core.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.stats.StatsManager;
import com.efs.sdk.base.core.util.chain.ChainCallback;
import com.efs.sdk.base.upload.UploadCallback;
import com.efs.sdk.base.upload.UploadResult;

public class StatReporter extends UploadCallback {

    /**
     * The holder defers building the single instance until getInstance first runs, and class
     * initialization guarantees it is built once.
     */
    private static class InstanceHolder {
        private static final StatReporter INSTANCE = new StatReporter();
    }

    private StatReporter() {}

    public static StatReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void reportStat(@NonNull UploadResult result) {
        StatsManager.getInstance().recordUploadResult(String.valueOf(result.getHttpCode()), result.getBizCode(), result.getLabel());
    }

    private void applyServerVersion(@NonNull UploadResult result) {
        if (!result.headers.containsKey("cver")) {
            return;
        }
        String version = result.headers.get("cver");
        if (TextUtils.isEmpty(version)) {
            return;
        }
        // A non-numeric header value makes parseInt throw NumberFormatException, which propagates
        // out of onSuccess.
        int versionValue = Integer.parseInt(version);
        StatsManager.getInstance().updateVersion(versionValue);
    }

    @Override
    public void onPrepare(@NonNull ChainCallback chain) {
    }

    @Override
    public void onSuccess(@NonNull UploadResult result) {
        reportStat(result);
        applyServerVersion(result);
    }

    @Override
    public void onFailure(@Nullable UploadResult result) {
        // A null result carries no codes, so nothing is recorded.
        if (result == null) {
            return;
        }
        reportStat(result);
    }

    @Override
    public void onException(@NonNull Throwable e) {
    }

    @Override
    public void onComplete(@NonNull ChainCallback chain, @Nullable Object result) {
        if (result == null) {
            return;
        }
        // Any non-null result that is not an UploadResult causes a ClassCastException here.
        Clock.getInstance().sync((UploadResult) result);
    }
}
