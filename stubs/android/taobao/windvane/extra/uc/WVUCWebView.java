// Stand-in for outside code: the web container's web view, on android.webkit, written from its callers.
package android.taobao.windvane.extra.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.uc.webview.export.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view with the JS bridge. Pages call window.WindVane.call(object, method, params, onOk,
 * onFail); the call goes to the object getJsObject names, or else to the plugin the plugin
 * manager makes for that name, and the result comes back through WVCallBackContext.
 */
public class WVUCWebView extends WebView implements IWVWebView {
    private static final String TAG = "WVUCWebView";
    private static final String BRIDGE_NAME = "__windvane__";
    private static final String BRIDGE_JS = "(function(){if(window.WindVane&&window.WindVane.__native)return;"
            + "var cbs={},seq=0;window.WindVane={__native:true,"
            + "call:function(o,m,p,s,f){var t='wv_'+(++seq);cbs[t]={s:s,f:f};"
            + "window." + BRIDGE_NAME + ".call(o,m,typeof p==='string'?p:JSON.stringify(p||{}),t);},"
            + "onSuccess:function(t,r){var c=cbs[t];delete cbs[t];if(c&&c.s)c.s(r);},"
            + "onFailure:function(t,r){var c=cbs[t];delete cbs[t];if(c&&c.f)c.f(r);}};})()";

    private static boolean useSystemWebView = true;

    protected WVUCWebView mWebView = this;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, WVApiPlugin> plugins = new HashMap<>();
    private boolean urlConfigSwitch;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WVUCWebViewClient(context));
    }

    /** 2 = the system web engine, which this build always uses. */
    public static int getCoreType() {
        return 2;
    }

    public static void setUseSystemWebView(boolean use) {
        useSystemWebView = use;
    }

    public static boolean isUseSystemWebView() {
        return useSystemWebView;
    }

    public void setUrlConfigSwitch(boolean on) {
        urlConfigSwitch = on;
    }

    public boolean getUrlConfigSwitch() {
        return urlConfigSwitch;
    }

    /** Puts window.WindVane into the page; the web view client does this on each page load. */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /** The object that answers calls to a name; none by default, so plugins are used. */
    @Override
    public Object getJsObject(String name) {
        return null;
    }

    private int pageLoadedCount;

    /** Counted by the web view client each time a page finishes loading. */
    void onPageLoaded() {
        pageLoadedCount++;
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    @Override
    public void refresh() {
        reload();
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Hands an activity result to the plugins of this view that take one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : plugins.values()) {
            try {
                Method m = plugin.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
                m.invoke(plugin, requestCode, resultCode, data);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult", e);
            }
        }
    }

    @Override
    public void destroy() {
        for (WVApiPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
        super.destroy();
    }

    void dispatch(String objectName, String method, String params, String token) {
        WVCallBackContext callback = new h(this, token, objectName, method);
        boolean handled = false;
        try {
            Object target = getJsObject(objectName);
            if (target instanceof WVApiPlugin) {
                handled = ((WVApiPlugin) target).execute(method, params, callback);
            } else if (target != null) {
                handled = invokeExecute(target, method, params, (h) callback);
            } else {
                WVApiPlugin plugin = plugins.get(objectName);
                if (plugin == null) {
                    plugin = WVPluginManager.createPlugin(objectName, getContext(), this);
                    if (plugin != null && WVPluginManager.getRegisteredInstance(objectName) != plugin) {
                        plugins.put(objectName, plugin);
                    }
                }
                if (plugin != null) {
                    handled = plugin.execute(method, params, callback);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bridge call " + objectName + "." + method + " failed", e);
        }
        if (!handled) {
            callback.error(new WVResult(WVResult.RET_NO_HANDLER));
        }
    }

    private static boolean invokeExecute(Object target, String method, String params, h callback) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals("execute") && types.length == 3 && types[2].isInstance(callback)) {
                Object ret = m.invoke(target, method, params, callback);
                return !(ret instanceof Boolean) || (Boolean) ret;
            }
        }
        return false;
    }

    private final class Bridge {
        @JavascriptInterface
        public void call(final String objectName, final String method, final String params, final String token) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(objectName, method, params, token);
                }
            });
        }
    }
}
