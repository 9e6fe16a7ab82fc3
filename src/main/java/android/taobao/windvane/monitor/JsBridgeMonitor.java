/*
 * Implements the JS bridge monitor callbacks, but only bridge return values and parameter parse
 * errors reach JsBridgeReporter; call, callback and error notifications do nothing.
 */
package android.taobao.windvane.monitor;

public class JsBridgeMonitor implements WVJSBrdigeMonitorInterface {

    @Override
    public void didCallAtURL(String url, String method, String params) {
    }

    @Override
    public void didCallBackAtURL(String url, String method, String params, String callback) {
    }

    @Override
    public void onJsBridgeReturn(String url, String objectName, String method, String params, String result) {
        // objectName is dropped; the report carries url, method, params and result.
        JsBridgeReporter.commitJsBridgeReturn(url, method, params, result);
    }

    @Override
    public void commitParamParseError(String url, String method, String params, String reason) {
        JsBridgeReporter.commitParamParseError(url, method, params, reason);
    }

    @Override
    public void didOccurError(String url, String method, String params, String reason) {
    }
}
