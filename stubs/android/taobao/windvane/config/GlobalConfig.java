// Stand-in for outside code: the web container's global settings, written from its callers.
package android.taobao.windvane.config;

import android.app.Application;
import android.content.Context;

/** Settings the web container was started with. */
public class GlobalConfig {
    public static Context context;
    public static Application application;
    public static EnvEnum env = EnvEnum.ONLINE;
    public static WVAppParams params;
}
