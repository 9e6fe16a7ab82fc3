// Stand-in for outside code: the web container's network-state plugin, written from its callers.
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/** Tells pages the current network type: WIFI, MOBILE or NONE. */
public class WVNetwork extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getNetworkType".equals(action)) {
            return false;
        }
        String type = "NONE";
        ConnectivityManager cm = mContext == null ? null
                : (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
        WVResult result = new WVResult();
        result.addData("type", type);
        callback.success(result);
        return true;
    }
}
