/*
 * Supplies the environment values shared by every concrete environment. App keys come from the
 * security component's static data store, looked up by index. The version name comes from the
 * package manager, and a ttid string is built from the channel and version. Subclasses only choose
 * the key index and the per-SDK environment enums.
 */
package com.taobao.tixel.magicwand.common.env;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public abstract class BaseEnvProperties implements IEnvProperties {
        /**
         * Caches the version after the first lookup. The field is volatile so other threads see
         * the written value, though two threads may both do the lookup before either writes it.
         */
        private volatile String versionName = null;

    /**
     * Any exception from the security component is printed and swallowed, so callers get an empty
     * string rather than an exception.
     */
    public String getAppKeyByIndex(int key, String authcode) {
        String appKey = "";
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(MagicWandApplication.getContext().getApplicationContext());
            IStaticDataStoreComponent dataStoreComp = securityGuardManager.getStaticDataStoreComp();
            appKey = dataStoreComp.getAppKeyByIndex(key, authcode);
        } catch (SecException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

        @Override
        public String getVersion() {
        if (null != versionName) {
            return versionName;
        }

        // Fallback used when the package info has an empty version name or the package lookup
        // fails; it is cached like a real value, so a failed lookup is not retried.
        String version = "0.0.0";
        try {
            Application application = MagicWandApplication.getApplication();
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = version;
        return versionName;
    }

        @Override
        public String getTtid() {
        return String.format("%s@%s_android_%s", getChannel(), "fashionai4guide", getVersion());
    }

        @Override
        public String getChannel() {
        return "23734531407557,23734631407557,23734731407557,23734831407557,23734931407557,23735131407557";
    }
}
