// Stand-in for outside code: the web container's camera plugin under its short name, written from its callers.
package android.taobao.windvane.jsbridge.api;

/** {@link WVCamera} under its short name. */
public class o extends WVCamera {
    /** registerUploadService. */
    public static void c(Class<?> serviceClass) {
        registerUploadService(serviceClass);
    }
}
