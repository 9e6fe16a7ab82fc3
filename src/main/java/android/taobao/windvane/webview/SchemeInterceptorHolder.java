/*
 * Exposes a process-wide static scheme interceptor, returned unchanged and possibly null.
 */
package android.taobao.windvane.webview;

public class SchemeInterceptorHolder {

    private static WVSchemeIntercepterInterface schemeInterceptor;

    public static WVSchemeIntercepterInterface getSchemeInterceptor() {
        return schemeInterceptor;
    }
}
