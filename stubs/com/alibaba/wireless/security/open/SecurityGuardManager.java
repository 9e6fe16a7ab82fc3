// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.wireless.security.framework.IRouterComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

/**
 * Entry of the security guard. The keys come from the app's manifest meta-data
 * ("security.appkey.N" for index N); a missing key is refused with a SecException. The plugin
 * router knows no command and refuses each one.
 */
public class SecurityGuardManager {
    public static final int ERROR_NO_KEY = 601;
    public static final int ERROR_NO_PLUGIN = 602;
    private static volatile SecurityGuardManager instance;
    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", ERROR_NO_KEY);
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) throws SecException {
                String key = null;
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = info.metaData;
                    Object value = meta == null ? null : meta.get("security.appkey." + index);
                    key = value == null ? null : String.valueOf(value);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("SecurityGuardManager", e);
                }
                if (key == null || key.isEmpty()) {
                    throw new SecException("no app key at index " + index, ERROR_NO_KEY);
                }
                return key;
            }
        };
    }

    public PluginManager getSGPluginManager() {
        return new PluginManager();
    }

    /** The security plugins. */
    public static class PluginManager {
        public IRouterComponent getRouter() {
            return new IRouterComponent() {
                @Override
                public Object doCommand(int commandId, Object... args) throws SecException {
                    throw new SecException("no security plugin for command " + commandId, ERROR_NO_PLUGIN);
                }
            };
        }
    }
}
