/*
 * Prepares networking at startup. It first deletes cached anet strategy directories when the app
 * version has changed since the last run, then configures the "INNER" Mtop instance. init() runs
 * these two steps in that order, so Mtop is set up after any stale cache is gone.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.util.prefs.PreferenceUtils;

import java.io.File;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;

class NetworkInitializer {

    /**
     * 递归删除目录及其内容
     */
    private static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) return;
        // Works depth-first: children are deleted before their directory, because File.delete
        // fails on a non-empty directory. listFiles returns null for a plain file, which is then
        // deleted directly. Delete results are ignored.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }

    /**
     * 版本升级时清理 anet 策略缓存
     */
    private void clearAnetCacheOnUpgrade() {
        try {
            Context context = MagicWandApplication.getContext();
            String currentVersion = EnvConfig.getInstance().getVersion();
            String lastVersion = PreferenceUtils.getString(context, "qp_last_net_version", "");
            // TextUtils.equals treats two nulls as equal, so the clear runs only when the stored
            // and current versions differ.
            if (TextUtils.equals(currentVersion, lastVersion)) {
                return;
            }
            File filesDir = context.getFilesDir();
            String[] cacheDirs = {"new_awcn_strategy", "new_awcn_pre_strategy", "awcn_flow_dir"};
            for (String dirName : cacheDirs) {
                deleteRecursively(new File(filesDir, dirName));
            }
            // Saved only after the deletes. An exception before this line leaves the old version
            // stored, so the clear is retried on the next launch.
            PreferenceUtils.putString(context, "qp_last_net_version", currentVersion);
            Log.i("NetworkInitTask", "anet strategy cache cleared on upgrade: " + lastVersion + " -> " + currentVersion);
        } catch (Throwable t) {
            Log.w("NetworkInitTask", "clearAnetStrategyCacheOnUpgrade failed", t);
        }
    }

    private void initMtop() {
        TBSdkLog.setTLogEnabled(true);
         TBSdkLog.setPrintLog(true);
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        mtopsdk.mtop.intf.j.g("INNER", 0, 2);
        //设置appVersion
        mtopsdk.mtop.intf.j.eR("INNER", EnvConfig.getInstance().getVersion());
        //创建mtop实例并设置TTID
        Mtop inner = Mtop.instance("INNER", MagicWandApplication.getContext(), EnvConfig.getInstance().getTtid())
            .Hn(EnvConfig.getInstance().getTtid());

        mtopsdk.mtop.intf.f.eQ("INNER", "taobao");
        inner.b(EnvConfig.getInstance().getMtopEnvMode());
    }

    public void init() {
        clearAnetCacheOnUpgrade();
        initMtop();
    }
}
