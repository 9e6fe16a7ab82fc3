// Stand-in for outside code: the web container's entry point (short-named form), written from its callers.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

/** WindVaneSDK under its short name: a(env) sets the environment. */
public class d_2 extends WindVaneSDK {

    public static void a(EnvEnum env) {
        setEnvMode(env);
    }

    public static void init(Context context, WVAppParams params) {
        WindVaneSDK.init(context, params);
    }
}
