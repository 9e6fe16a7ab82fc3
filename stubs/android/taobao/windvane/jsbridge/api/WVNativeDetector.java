// Stand-in for outside code: the web container's device-info plugin, written from its callers.
package android.taobao.windvane.jsbridge.api;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/** Tells pages about the device: model, system version, and whether it is an emulator. */
public class WVNativeDetector extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        if ("getModelInfo".equals(action)) {
            result.addData("brand", Build.BRAND);
            result.addData("model", Build.MODEL);
            result.addData("platform", "android");
            result.addData("platformVersion", Build.VERSION.RELEASE);
            callback.success(result);
            return true;
        }
        if ("isSimulator".equals(action)) {
            boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                    || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
            result.addData("isSimulator", emulator);
            callback.success(result);
            return true;
        }
        return false;
    }
}
