// Stand-in for outside code: the web container's entry point, written from its callers.
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.LogWrapper;

/** Starts the web container: keeps the context, the parameters and the environment. */
public class WindVaneSDK {

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = context.getApplicationContext();
        if (GlobalConfig.context instanceof Application) {
            GlobalConfig.application = (Application) GlobalConfig.context;
        }
        GlobalConfig.params = params;
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            GlobalConfig.env = env;
        }
    }

    public static void openLog(boolean open) {
        LogWrapper.setEnabled(open);
    }

    public static boolean isInitialized() {
        return GlobalConfig.context != null;
    }
}
