/*
 * Provides the parts of the environment settings that all environments share. It reads the channel
 * id from an app string resource and falls back to a fixed channel list when that is empty. It
 * builds the ttid string from channel and version, caches the app version, and fetches app keys
 * from the security component by index. Subclasses choose the index and the per-environment enum
 * values.
 */
package com.taobao.tixel.magicwand.common.env;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public abstract class BaseEnv implements EnvSettings {
    private volatile String cachedVersion = null;

    public static String getTTID() {
        Context application = MagicWandApplication.getContext();
        String ttid = "";
        final String ttidKey = "ttid";
        // The resource is looked up by name at run time; a missing resource gives id 0, so the
        // result stays empty.
        int id = application.getResources().getIdentifier(ttidKey, "string", application.getPackageName());
        if (id > 0) {
            ttid = application.getString(id);
        }
        return ttid;
    }

    /**
     * 通过appKeySecretIndex获取对应的appKey
     * appKeySecretIndex取值为 0:online 1:pre 2:daily
     */
    public String getAppKeyByIndex(int appKeySecretIndex, String signMode){
        // Any exception, including SecException, is printed and an empty key is returned instead.
        String appKey = "";
        try {
            appKey = SecurityGuardManager.getInstance(MagicWandApplication.getContext().getApplicationContext()).getStaticDataStoreComp().getAppKeyByIndex(appKeySecretIndex, signMode);
        } catch (SecException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return appKey;
    }


    @Override
    public String getChannel() {
        String ttid = getTTID();
        return TextUtils.isEmpty(ttid) ? "23734531407557,23734631407557,23734731407557,23734831407557,23734931407557,23735131407557,35867931407557,35868031407557,35868131407557,36128031407557" : ttid;
    }

    @Override
    public String getTtid() {
        return String.format("%s@%s_android_%s", getChannel(), "qinpai", getVersion());
    }

    @Override
    public String getVersion() {
        // The version is read once and then cached; a missing package or an empty versionName
        // yields "0.0.0", which is cached too.
        if (cachedVersion != null) {
            return cachedVersion;
        }
        String version = "0.0.0";
        try {
            Application application = MagicWandApplication.getApplication();
            // NOTE: 第二个参数是可选的,当只用到了versionName时,可以设置为最小标志位.
            final PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                version = packageInfo.versionName;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cachedVersion = version;
        return cachedVersion;
    }
}
