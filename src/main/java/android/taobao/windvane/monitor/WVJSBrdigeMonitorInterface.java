package android.taobao.windvane.monitor;

/** Watches JS bridge calls: each call, its callback, its result and its failures. */
public interface WVJSBrdigeMonitorInterface {
    void didCallAtURL(String url, String method, String params);

    void didCallBackAtURL(String url, String method, String params, String callback);

    void onJsBridgeReturn(String url, String objectName, String method, String params, String result);

    void commitParamParseError(String url, String method, String params, String reason);

    void didOccurError(String url, String method, String params, String reason);
}
