package com.taobao.update.callback.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Default installer, registered under "sysnotify": hands a downloaded package to the system
 * installer.
 */
public class InstallerWorker {
    public void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // the installer reads the package through the app's file provider
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(apkPath));
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
