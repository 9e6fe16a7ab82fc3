// Stand-in for outside code: the web container's camera/upload plugin, written from its callers.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * Base of the camera plugin pages call to take or pick a picture. The app registers its own
 * subclass; this base knows no action by itself and keeps the upload service class set for it.
 */
public class WVCamera extends WVApiPlugin {
    private static Class<?> uploadServiceClass;

    public static void registerUploadService(Class<?> serviceClass) {
        uploadServiceClass = serviceClass;
    }

    public static Class<?> getUploadServiceClass() {
        return uploadServiceClass;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
