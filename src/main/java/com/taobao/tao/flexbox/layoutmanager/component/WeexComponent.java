/*
 * Hosts Weex content in a FrameLayout and forwards page lifecycle messages to it. The first
 * attribute application creates one WeexRenderer, which turns "src" into a bundle URL. When
 * LayoutUtils.isX86() is true, the renderer loads that URL in a web view. Otherwise it reuses or
 * replaces a RenderContainer child and then either refreshes the current WXSDKInstance for the
 * same URL or destroys it and renders a new one. Appear, disappear and force-refresh messages fire
 * events on the root component and map to resume, pause and destroy calls.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaMeasureFunction;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.container.ContainerHost;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.WebViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hosts a Weex instance (or a web view on x86) inside a FrameLayout.
 */

public class WeexComponent extends Component implements MessageHandler {

    /**
     * One measure function is created with the component and returned by every
     * onCreateMeasureFunction call.
     */
    private YogaMeasureFunction measureFunction = new WeexMeasureFunction(this);

    // state: 0 = resume, 1 = pause, 2 = destroy
    private void dispatchActivityState(int state) {
        // Does nothing without a renderer or when the engine's host is a ContainerHost, and also
        // does nothing when the Weex instance is missing or already destroyed.
        if (this.target != null && !(node.getEngine().getHost() instanceof ContainerHost)) {
            WeexRenderer weexRenderer = (WeexRenderer) this.target;
            if (weexRenderer.weexInstance == null || weexRenderer.weexInstance.isDestroy()) {
                return;
            }

            switch (state) {
                case 0:
                    weexRenderer.weexInstance.onActivityResume();
                    break;
                case 1:
                    weexRenderer.weexInstance.onActivityPause();
                    break;
                case 2:
                    weexRenderer.weexInstance.onActivityDestroy();
                    break;
            }
        }
    }

    /**
     * Fires the named event with an empty parameter map on the Weex root component; false means
     * there is no renderer, instance or root component to fire on.
     */
    final boolean fireWeexEvent(String name) {
        if (this.target == null) {
            return false;
        }

        WeexRenderer weexRenderer = (WeexRenderer) this.target;
        if (weexRenderer.weexInstance == null ||
                weexRenderer.weexInstance.getRootComponent() == null) {
            return false;
        }

        weexRenderer.weexInstance.getRootComponent().fireEvent(name, new HashMap());
        return true;
    }

    /**
     * Each message fires two event names and then maps to a lifecycle call: disappear pauses,
     * appear resumes, and force refresh only fires events. Every message returns false.
     */
    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String msg, Map ext, PlaybackCallback callback) {
        if (name.equals("onpagedisappear")) {
            fireWeexEvent("wttabcontainerdisappear");
            fireWeexEvent("tnodecontainerdisappear");

            dispatchActivityState(1);

            // The receiver's context is cast to Activity; only when it is finishing does the
            // instance get the destroy callback and then destroy, in that order, as
            // dispatchActivityState skips a destroyed instance.
            if (((Activity) receiver.getContext()).isFinishing()) {
                if (this.target != null && ((WeexRenderer) this.target).weexInstance != null) {
                    dispatchActivityState(2);
                    ((WeexRenderer) this.target).weexInstance.destroy();
                }
            }
        } else if (name.equals("onpageappear")) {
            fireWeexEvent("wttabcontainerappear");
            fireWeexEvent("tnodecontainerappear");
            dispatchActivityState(0);
        } else if (name.equals("onforcerefresh")) {
            fireWeexEvent("wtforcerefresh");
            fireWeexEvent("tnodeforcerefresh");
        }
        return false;
    }

    static class WeexParams extends AttrParams {
        public JSONObject jsonParams;
        public String src;

        /**
         * Copies every attribute, src included, into a JSON object with keys cast to String; a
         * null map gives an empty object.
         */
        private JSONObject toJson(HashMap params) {
            JSONObject jsonObject = new JSONObject();

            if (params != null) {
                Iterator itr = params.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry entry = (Map.Entry) itr.next();
                    jsonObject.put((String) entry.getKey(), entry.getValue());
                }
            }
            return jsonObject;
        }

        @Override
        public void parseAttributes(Context ctx, HashMap attrs) {
            super.parseAttributes(ctx, attrs);
            src = LayoutUtils.stringValue(attrs.get("src"));
            jsonParams = toJson(attrs);
        }
    }

    interface WeexRenderTarget {
        void applyParams(WeexParams params);

        int getWeexWidth();

        int getWeexHeight();
    }

    class WeexRenderer implements WeexRenderTarget {
        WXSDKInstance weexInstance;

        String bundleJson;
        String optionsJson;
        int weexHeight;
        int weexWidth;

        @Override
        public void applyParams(WeexParams element) {

            if (element.src == null) return;

            String bundleUrl = element.src;

            // Any URL starting with "http", https included, is used as is; other URLs are replaced
            // by the wrapFile result first.
            if (!bundleUrl.startsWith("http")) {
                bundleUrl = com.taobao.phenix.request.d.wrapFile(bundleUrl);
            }

            // wapa与h5环境不一样的处理
            if (LayoutUtils.getCurrentEnvIndex() == 1) {
                // String.replace changes every "h5" in the URL, wherever it appears.
                bundleUrl = bundleUrl.replace("h5", "wapa");
            }


            // Weex gets all attributes as JSON text for its options, while bundleJson holds only
            // the bundle URL wrapped as {"bundleUrl": ...}.
            optionsJson = element.jsonParams == null ? null : element.jsonParams.toJSONString();
            JSONObject reallyOpts = new JSONObject();
            reallyOpts.put("bundleUrl", bundleUrl);
            bundleJson = reallyOpts.toJSONString();


            // The first child is reused as the web view; a new one gets bridge objects under
            // __weex_data__ and __weex_options__ before being added, and the URL loads on every
            // application.
            if (LayoutUtils.isX86()) {
                WVUCWebView webView;
                if (((FrameLayout) view).getChildCount() > 0) {
                    webView = (WVUCWebView) ((FrameLayout) view).getChildAt(0);
                } else {
                    webView = WebViewResolver.getWVWebView(node.getContext());
                    webView.addJavascriptInterface(new WeexDataBridge(), "__weex_data__");
                    webView.addJavascriptInterface(new WeexOptionsBridge(), "__weex_options__");
                    ((FrameLayout) view).addView(webView);
                }

                webView.loadUrl(bundleUrl);
            } else {
                RenderContainer renderContainer;

                // A RenderContainer already in first place is reused; any other child is cleared
                // away and a new container added.
                if (((FrameLayout) view).getChildCount() > 0) {
                    View child = ((FrameLayout) view).getChildAt(0);
                    if (child instanceof RenderContainer) {
                        renderContainer = (RenderContainer) child;
                    } else {
                        ((FrameLayout) view).removeAllViews();
                        renderContainer = new RenderContainer(node.getContext());
                        ((FrameLayout) view).addView(renderContainer);
                    }
                } else {
                    renderContainer = new RenderContainer(node.getContext());
                    ((FrameLayout) view).addView(renderContainer);
                }

                // The same bundle URL keeps the instance and only refreshes it with the new
                // options; a different URL destroys the old instance and starts an APPEND_ASYNC
                // render of the new one with a fresh render listener.
                if (weexInstance != null && weexInstance.getBundleUrl().equals(bundleUrl)) {
                    weexInstance.setRenderContainer(renderContainer);
                    weexInstance.refreshInstance(optionsJson);
                } else {
                    if (weexInstance != null) {
                        weexInstance.destroy();
                    }

                    weexInstance = new WXSDKInstance(node.getContext());
                    weexInstance.setRenderContainer(renderContainer);
                    weexInstance.registerRenderListener(new WeexRenderListener(this, bundleUrl));
                    weexInstance.renderByUrl("LayoutManager", bundleUrl, reallyOpts, optionsJson, WXRenderStrategy.APPEND_ASYNC);
                }
            }
        }

        @Override
        public int getWeexWidth() {
            return weexWidth;
        }

        @Override
        public int getWeexHeight() {
            return weexHeight;
        }

        class WeexDataBridge {

        }

        class WeexOptionsBridge {

        }
    }

    /**
     * Created on first attribute application and kept after that; while null, the event and
     * lifecycle helpers do nothing.
     */
    WeexRenderTarget target;

    public void applyWeexAttr(FrameLayout layout, WeexParams element, Map set, boolean reset) {
        super.applyAttrForView(layout, element, set, reset);

        if (target == null) {
            target = new WeexRenderer();
        }

        target.applyParams(element);
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map set, boolean reset) {
        applyWeexAttr((FrameLayout) view, (WeexParams) params, set, reset);
    }

    protected WeexParams newWeexParams() {
        return new WeexParams();
    }

    @Override
    protected void detach() {
        this.attached = false;
    }

    @Override
    protected AttrParams generateViewParams() {
        return newWeexParams();
    }

    @Override
    public YogaMeasureFunction onCreateMeasureFunction() {
        return measureFunction;
    }

    @Override
    public FrameLayout onCreateView(Context context) {
        return new FrameLayout(context);
    }
}
