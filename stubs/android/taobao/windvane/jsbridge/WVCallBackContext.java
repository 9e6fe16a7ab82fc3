// Stand-in for outside code: the web container's bridge call context, written from its callers.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import org.json.JSONObject;

/**
 * One JS bridge call from a page: which object and method it named and the token that
 * identifies it. success and error send the result back to the page, which receives it through
 * window.WindVane.onSuccess / onFailure(token, json); fireEvent raises a document event.
 */
public class WVCallBackContext {
    private static final String TAG = "WVCallBackContext";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IWVWebView webview;
    private final String token;
    private final String objectName;
    private final String methodName;

    public WVCallBackContext(IWVWebView webview) {
        this(webview, null, null, null);
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void success() {
        WVResult result = new WVResult();
        result.setSuccess();
        success(result);
    }

    public void success(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        result.setSuccess();
        reply("onSuccess", result.toJsonString());
    }

    public void success(String json) {
        reply("onSuccess", json);
    }

    public void error() {
        error(new WVResult(WVResult.RET_FAIL));
    }

    public void error(WVResult result) {
        reply("onFailure", (result == null ? new WVResult(WVResult.RET_FAIL) : result).toJsonString());
    }

    public void error(String json) {
        reply("onFailure", json);
    }

    public void fireEvent(String eventName, String data) {
        fireEvent(webview, eventName, data);
    }

    public static void fireEvent(IWVWebView webview, String eventName, String data) {
        String detail = data == null || data.isEmpty() ? "{}" : data;
        run(webview, "(function(){var e=document.createEvent('Events');e.initEvent(" + JSONObject.quote(eventName)
                + ",false,true);try{e.param=JSON.parse(" + JSONObject.quote(detail) + ");}catch(x){e.param="
                + JSONObject.quote(detail) + ";}document.dispatchEvent(e);})()");
    }

    private void reply(String callback, String json) {
        Log.d(TAG, objectName + "." + methodName + " " + callback + " " + json);
        if (token == null) {
            return;
        }
        run(webview, "window.WindVane&&window.WindVane." + callback + "&&window.WindVane." + callback + "("
                + JSONObject.quote(token) + "," + (json == null || json.isEmpty() ? "{}" : json) + ")");
    }

    private static void run(final IWVWebView webview, final String script) {
        if (webview == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webview.evaluateJavascript(script);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript(script);
                }
            });
        }
    }

    /** Short name of success(json). */
    public void aL(String json) {
        success(json);
    }

    /** Short name of error(json). */
    public void aH(String json) {
        error(json);
    }
}
