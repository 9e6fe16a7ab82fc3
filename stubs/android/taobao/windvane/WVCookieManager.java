// Stand-in for outside code: the web container's cookie access, written from its callers.
package android.taobao.windvane;

import android.webkit.CookieManager;

/** Cookies the web views hold, read through the system cookie store. */
public class WVCookieManager {

    public static String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setCookie(String url, String value) {
        try {
            CookieManager.getInstance().setCookie(url, value);
        } catch (RuntimeException ignored) {
        }
    }
}
