// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page of the runtime. Rendering a page needs the script engine, which this build has not:
 * every render request is answered through the render listener's onException, so callers fall
 * back to their other views. Modules made for the page and the page's state are kept.
 */
public class WXSDKInstance {
    private static final String TAG = "WXSDKInstance";
    public static final String ERR_NO_ENGINE = "wx_no_js_engine";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<String, WXSDKInstance> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Lets a page component take an activity result. The result is offered with the key of the
     * handler that started the activity; a handler answers true when the result was its own.
     */
    public static class OnActivityResultHandler {
        private final String name;

        public OnActivityResultHandler(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data, String key) {
            return onActivityResult(requestCode, resultCode, data);
        }
    }

    private Context context;
    private final String instanceId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;
    private RenderContainer renderContainer;
    private String bundleUrl;
    private Map<String, Object> instanceConfig;
    private boolean destroyed;
    private final List<WXModule> modules = new ArrayList<>();
    private final List<OnActivityResultHandler> resultHandlers = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
        INSTANCES.put(instanceId, this);
    }

    public WXSDKInstance() {
        this(null);
    }

    /** The live instance with the id, or null. */
    public static WXSDKInstance getInstance(String instanceId) {
        return instanceId == null ? null : INSTANCES.get(instanceId);
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        renderContainer = container;
        if (container != null) {
            container.setSDKInstance(this);
        }
    }

    public RenderContainer getRenderContainer() {
        return renderContainer;
    }

    public void setInstanceConfig(Map<String, Object> config) {
        instanceConfig = config;
    }

    public Map<String, Object> getInstanceConfig() {
        return instanceConfig;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        bundleUrl = url;
        failRender("no script engine to render " + url);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        bundleUrl = pageName;
        failRender("no script engine to render " + pageName);
    }

    public void render(String template) {
        render(null, template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void refreshInstance(String jsonData) {
        failRender("no script engine to refresh " + bundleUrl);
    }

    public void refreshInstance(Map<String, Object> data) {
        refreshInstance(String.valueOf(data));
    }

    private void failRender(final String msg) {
        Log.w(TAG, msg);
        main.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (listener != null && !destroyed) {
                    listener.onException(WXSDKInstance.this, ERR_NO_ENGINE, msg);
                }
            }
        });
    }

    /** The page's root component; none, as no page is rendered. */
    public WXComponent getRootComponent() {
        return null;
    }

    /** The page's root view; the render container when one is set. */
    public View getRootView() {
        return renderContainer;
    }

    /** Sends an event to a component of the page; with no page script it is only logged. */
    public void fireEvent(String ref, String type, Map<String, Object> data) {
        Log.d(TAG, "event " + type + " for " + ref + " on " + bundleUrl);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        fireEvent(ref, type, data);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.d(TAG, "global event " + eventName + " on " + bundleUrl);
    }

    void addModule(WXModule module) {
        modules.add(module);
    }

    public void addOnActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.add(handler);
    }

    public void removeOnActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.remove(handler);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (OnActivityResultHandler handler : new ArrayList<>(resultHandlers)) {
            if (handler.onActivityResult(requestCode, resultCode, data, handler.getName())) {
                return;
            }
        }
        for (WXModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResume() {
        for (WXModule module : modules) {
            module.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule module : modules) {
            module.onActivityPause();
        }
    }

    public void onActivityDestroy() {
        for (WXModule module : modules) {
            module.onActivityDestroy();
        }
        destroy();
    }

    public void onViewAppear() {
    }

    public void onViewDisappear() {
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (WXModule module : modules) {
            module.destroy();
        }
        modules.clear();
        resultHandlers.clear();
        renderListener = null;
        INSTANCES.remove(instanceId);
    }
}
