/*
 * Hosts the core JavaScript bundle for a Duktape-backed engine and passes each operation to the
 * ActionService engine as a posted task. init registers the js_error monitor once per process,
 * builds the static COREJS script once from a configured URL or a bundled asset, then posts
 * InitJSCoreTask. destroy, executeJs and dispatch also only post tasks, so init must run first to
 * set actionService. Log lines from the script side arrive through collectLog, and the AC and
 * Dispatch interfaces declare the calls exchanged with JavaScript.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.os.TraceCompat;

import com.squareup.duktape.Duktape;
import com.taobao.tao.flexbox.layoutmanager.action.ActionService;
import com.taobao.tao.flexbox.layoutmanager.action.JSCore;
import com.taobao.tao.flexbox.layoutmanager.adapter.ServiceRegistry;
import com.taobao.tao.flexbox.layoutmanager.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * DuktapeJSCore实现
 */
@Keep
public class DuktapeJSCore implements com.squareup.duktape.c, JSCore {

    /**
     * Shared by all instances and built only while still empty, so a later init reuses the first
     * wrapped bundle even if the configured URL has changed.
     */
    static String COREJS;
    private static final String CORE_URL_KEY = "TNodeCoreURL";

    private static final String ENTRY_NAME = "entry.html";
    /**
     * Process-wide guard so the js_error monitor is registered only once.
     */
    private static boolean appMonitorInited = false;

    Duktape duktape;
    Dispatch dispatch;
    AC ac;
    private ActionService actionService;
    /**
     * Stays false until the first _c call from JavaScript sets it, and that first call is not
     * forwarded.
     */
    boolean initCalled = false;

    @Override
    public String getJSCoreName() {
        return "DuktapeJSCore";
    }

    private String constructWebViewHtml(String coreBundleString) {

        // Wraps the bundle as an immediately called function given a fresh module object: a bundle
        // X becomes ;(function(module){ return X} ({ exports: {} })); and the leading semicolon
        // keeps it from joining onto any preceding script.
        return ";" + "(function(module){ " + "return " + coreBundleString + "} ({ exports: {} }));";
    }

    @Override
    public void init(final Context context, final ActionService actionService) {

        TraceCompat.beginSection("init JSCore");

        initJSErrorMonitor();

        this.actionService = actionService;

        if (TextUtils.isEmpty(COREJS)) {
            String coreUrl = ServiceRegistry.getInstance().getConfigAdapter().getConfig(CORE_URL_KEY, "").toString();

            String coreJsBundleString = null;
            if (!TextUtils.isEmpty(coreUrl)) {
                byte[] bytes = ServiceRegistry.getInstance().getResourceLoader().loadBytes(coreUrl);

                // A missing or empty download, or a decoding failure, leaves coreJsBundleString
                // null, so the asset fallback below is used.
                if (bytes != null && bytes.length > 0) {
                    try {
                        coreJsBundleString = new String(bytes, 0, bytes.length, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            coreJsBundleString = TextUtils.isEmpty(coreJsBundleString) ? ResourceUtil.readAssetFile(ENTRY_NAME, context) : coreJsBundleString;
            COREJS = constructWebViewHtml(coreJsBundleString);
        }

        long startTime = System.nanoTime();
        // The runtime is set up later on the engine by the posted task; startTime is taken here,
        // before queueing, and handed to it.
        actionService.getEngine().post(new InitJSCoreTask(this, actionService, context, startTime));

        TraceCompat.endSection();
    }

    @Override
    public void destroy() {
        actionService.getEngine().post(new DestroyJSCoreTask(this));
    }

    @Override
    public void executeJs(final String script) {
        actionService.getEngine().post(new ExecuteJsTask(this, script));
    }

    @Override
    public void dispatch(final String action) {
        actionService.getEngine().post(new DispatchTask(this, action));
    }

    private void initJSErrorMonitor() {
        if (!appMonitorInited) {
            List<String> dimensions = new ArrayList<String>();
            dimensions.add("action");
            dimensions.add("message");
            dimensions.add("url");
            dimensions.add("pageUrl");
            ServiceRegistry.getInstance().getMonitorAdapter().register("tnode", "js_error", null, dimensions, true);
            appMonitorInited = true;
        }
    }

    @Override
    public void collectLog(int level, String msg) {

        // Levels 2 to 6 follow android.util.Log (verbose, debug, info, warn, error); any other
        // level skips the log adapter but is still appended to the JS log collector below.
        switch (level) {
            case 2:
                ServiceRegistry.getInstance().getLogAdapter().logv("Duktape", msg);
                break;
            case 3:
                ServiceRegistry.getInstance().getLogAdapter().logd("Duktape", msg);
                break;
            case 4:
                ServiceRegistry.getInstance().getLogAdapter().logi("Duktape", msg);
                break;
            case 5:
                ServiceRegistry.getInstance().getLogAdapter().logw("Duktape", msg);
                break;
            case 6:
                ServiceRegistry.getInstance().getLogAdapter().loge("Duktape", msg);
                break;
            default:
                break;
        }
        actionService.getEngine().getJsLogCollector().append(msg);
    }

    @Keep
    interface AC {
        // 由JS调用，传入JS侧发来的消息
        @Keep
        void _c(String message);

        @Keep
        String getNativeModule();
    }

    @Keep
    interface Dispatch {
        @Keep
        void dispatch(String message);
    }
}
