package android.taobao.windvane.webview;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

/**
 * Helper class that provides compatibility workarounds for WebView on specific
 * Android Versions.
 */
public class WebViewCompat {
    /**
     * Checks for a Samsung GT-I95xx device running API level 18.
     *
     * @return true if the device matches, otherwise false
     */
    public static boolean isBuggySamsungKitKat() {
        // All three must hold: model containing "GT-I95", manufacturer exactly "samsung"
        // (case-sensitive), and SDK level 18.
        return (android.os.Build.MODEL != null && android.os.Build.MODEL.contains("GT-I95") && android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equals("samsung")) && android.os.Build.VERSION.SDK_INT == 18;
    }

    /**
     * On API level 17, resets the AccessibilityManager state to 0 through
     * reflection when accessibility is enabled.
     * @param context
     */
    public static void resetAccessibilityState(Context context) {
        if (android.os.Build.VERSION.SDK_INT != 17 || context == null) {
            return;
        }

        // Any failure, including a null service or a missing setState method, is swallowed, so
        // this never throws.
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isEnabled()) {
                return;
            }

            // setState(int) is looked up and made accessible by reflection because it is not
            // public API.
            Method method = accessibilityManager.getClass().getDeclaredMethod("setState", new Class[]{int.class});
            method.setAccessible(true);
            method.invoke(accessibilityManager, new Object[]{0});
        } catch (Throwable ignore) {
            // do nothing
        }
    }
}
