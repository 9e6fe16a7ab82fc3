/*
 * Hosts a Weex page inside a FrameLayout created by onCreateView, and Yoga measures it through
 * this resolver. applyAttrForView picks one of two binders on its first call and keeps it:
 * WeexVariableBinder owns a single render instance and refreshes it with new data, while
 * CachedWeexBinder shares rendered views through the static cachedViewMap, keyed by Context and
 * then by URL plus a "-n" suffix. When LayoutUtils.isX86() is true, both binders place a
 * WVUCWebView where a RenderContainer would go. measure takes the binder's size unless viewParams
 * fixes it, and a DESTROYED status drops and destroys the cached views of that context.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Keep
public class WeexResolver extends BaseViewResolver implements YogaMeasureFunction {

    /**
     * Shared by all resolvers: the outer key is the Context and the inner key is the data-carrying
     * bundle URL plus "-0" to "-19". Entries live until cleanCachedView removes them or cacheView
     * evicts them.
     */
    private static HashMap<Context, HashMap<String, CachedWeexView>> cachedViewMap = new HashMap<>();
    private WeexDataBinder weexDataBinder;
    BaseViewResolver mRootViewResolver;

    @Keep
    public WeexResolver(Context context) {
        super(context);
    }

    public static void cleanCachedView(Context context) {
        // The whole context entry is removed first, so the next bind for this context starts a
        // fresh map; each render instance is destroyed and the removed map is emptied.
        HashMap<String, CachedWeexView> hashMap = cachedViewMap.remove(context);
        if (hashMap != null) {
            Collection<CachedWeexView> views = hashMap.values();
            for (CachedWeexView cachedView : views) {
                if (cachedView.renderInstance != null) {
                    cachedView.renderInstance.destroy();
                }
            }
            views.clear();
        }
    }

    public static String wrapFile(String src) {
        return "file://" + src;
    }

    @Override
    protected void applyAttrForView(HashMap attrMap) {
        // The binder is chosen only once, so a later attrMap with a different mode keeps the first
        // binder; a null map chooses CachedWeexBinder.
        if (weexDataBinder == null) {
            weexDataBinder = attrMap != null && "weex-variable".equals(attrMap.get("mode")) ? new WeexVariableBinder() : new CachedWeexBinder();
        }
        weexDataBinder.bindData(attrMap);
    }

    @Override
    public boolean hasCacheView() {
        // Only the cached binder reports a cache view, and before the first applyAttrForView this
        // returns false.
        if (weexDataBinder instanceof CachedWeexBinder) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // With a measure function set, Yoga asks this resolver for the node's size instead of
        // sizing it from children.
        node.setMeasureFunction(this);
    }

    @Override
    @Keep
    public long measure(YogaNode yogaNode, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        int width2 = weexDataBinder == null ? 0 : weexDataBinder.getWeexWidth();
        int height2 = weexDataBinder == null ? 0 : weexDataBinder.getWeexHeight();
        // An explicit viewParams size of 0 or more wins on each axis; otherwise the binder's size
        // is used, e.g. a width of -1 with a cached view 300 wide measures 300. Yoga's offered
        // sizes and modes are ignored.
        return YogaMeasureOutput.make(viewParams.width >= 0 ? viewParams.width : width2, viewParams.height >= 0 ? viewParams.height : height2);
    }


    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case DESTROYED:
                // Detaching is posted to the view's queue while the cache is cleared at once, and
                // the clearing covers views cached by every resolver of the same context.
                view.post(new WeexDetachRunnable(this));
                WeexResolver.cleanCachedView(context);
                break;
            default:
                break;
        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        // This FrameLayout is the parent into which both binders put their WebView or
        // RenderContainer as child 0.
        View frameLayout = new FrameLayout(context);
        LayoutManager.registerResolver(this);
        return frameLayout;
    }

    /**
     * One rendered page held in the cache: hostView is the view placed in the FrameLayout,
     * renderInstance stays null on the WebView path, and attached marks the entry as claimed by a
     * bind.
     */
    static class CachedWeexView {
        public WXSDKInstance renderInstance;
        public View hostView;
        public int width;
        public int height;
        public boolean attached;

        private CachedWeexView() {
        }
    }

    interface WeexDataBinder {
        int getWeexHeight();

        int getWeexWidth();

        void bindData(HashMap hashMap);
    }

    /**
     * Keeps one render instance per resolver and pushes each new attribute map into it as JSON
     * data rather than caching views.
     */
    class WeexVariableBinder implements WeexDataBinder{
        WXSDKInstance renderInstance;
        String initData;
        String bundleData;
        int width;
        int height;

        /**
         * Copies every entry with its key cast to String; a null map gives an empty object.
         */
        private JSONObject toJsonObject(HashMap hashMap) {
            JSONObject jSONObject = new JSONObject();
            if (hashMap != null) {
                for (Map.Entry entry : ((HashMap<String,Object>) hashMap).entrySet()) {
                    jSONObject.put((String) entry.getKey(), entry.getValue());
                }
            }
            return jSONObject;
        }

        class WeexDataBridge{

        }

        class WeexOptionsBridge{

        }

        @Override
        public int getWeexHeight() {
            return this.height;
        }

        @Override
        public int getWeexWidth() {
            return this.width;
        }

        @Override
        public void bindData(HashMap attrMap) {
            // A null or empty map leaves the page as it is; a non-empty map is expected to contain
            // src.
            if (attrMap != null && !attrMap.isEmpty()) {
                String src = (String) attrMap.get("src");
                if (!src.startsWith("http")) {
                    src = wrapFile(src);
                }
                String pageUrl = LayoutUtils.getCurrentEnvIndex() == 1 ? src.replace("h5", "wapa") : src;
                // The whole attribute map, src included, becomes the page's initial data.
                this.initData = toJsonObject(attrMap).toJSONString();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("bundleUrl", pageUrl);
                this.bundleData = jSONObject.toJSONString();
                if (LayoutUtils.isX86()) {
                    WVUCWebView wVUCWebView;
                    // Once created, the WebView is reused as child 0, and the JavaScript
                    // interfaces are added only when it is first created.
                    if (((FrameLayout) view).getChildCount() > 0) {
                        wVUCWebView = (WVUCWebView) ((FrameLayout) view).getChildAt(0);
                    } else {
                        wVUCWebView = WebViewResolver.getWVWebView(WeexResolver.this.context);
                        wVUCWebView.addJavascriptInterface(new WeexDataBridge(), "__weex_data__");
                        wVUCWebView.addJavascriptInterface(new WeexOptionsBridge(), "__weex_options__");
                        ((FrameLayout) view).addView(wVUCWebView);
                    }
                    wVUCWebView.loadUrl(pageUrl);
                } else {
                    View renderContainer;
                    RenderContainer renderContainer2;
                    if (((FrameLayout) view).getChildCount() > 0) {
                        renderContainer = ((FrameLayout) view).getChildAt(0);
                        // Any other kind of child at index 0 is cleared out and replaced by a new
                        // RenderContainer.
                        if (renderContainer instanceof RenderContainer) {
                            renderContainer2 = (RenderContainer) renderContainer;
                        } else {
                            ((FrameLayout) view).removeAllViews();
                            renderContainer2 = new RenderContainer(WeexResolver.this.context);
                            ((FrameLayout) view).addView(renderContainer2);
                        }
                    } else {
                        renderContainer2 = new RenderContainer(WeexResolver.this.context);
                        ((FrameLayout) view).addView(renderContainer2);
                    }

                    // The first bind renders the URL; later binds only move the instance to the
                    // current container and refresh it with new data, so the URL of a later bind
                    // is not loaded again.
                    if (renderInstance == null) {
                        renderInstance = new WXSDKInstance(WeexResolver.this.context);
                        renderInstance.setRenderContainer(renderContainer2);
                        renderInstance.registerRenderListener(new PageRenderListener(this, pageUrl));
                        renderInstance.renderByUrl("LayoutManager", pageUrl, jSONObject, initData, WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        renderInstance.setRenderContainer(renderContainer2);
                        renderInstance.refreshInstance(initData);
                    }
                }
            }
        }
    }

    /**
     * Shares rendered pages among resolvers of one context through cachedViewMap, so a page
     * already rendered for the same URL and data is moved here rather than rendered again.
     */
    class CachedWeexBinder implements WeexDataBinder {
        CachedWeexView currentView;

        /**
         * src and class stay out of the data appended to the URL.
         */
        private boolean isReservedAttr(String str) {
            return str.equals("src") || str.equals("class");
        }

        final String buildUrlWithData(String src) {
            // Reads the resolver's current attributes through getAttrs, not the map passed to
            // bindData.
            HashMap attrMap = WeexResolver.this.getAttrs();
            JSONObject jSONObject = new JSONObject();
            if (attrMap != null) {
                for (Map.Entry entry : (Set<Map.Entry>) attrMap.entrySet()) {
                    String key = (String) entry.getKey();
                    if (!isReservedAttr(key)) {
                        jSONObject.put(key, entry.getValue());
                    }
                }
            }
            StringBuilder stringBuilder = new StringBuilder(src);
            if (!jSONObject.isEmpty()) {
                try {
                    String encode = URLEncoder.encode(jSONObject.toString(), "utf-8");
                    stringBuilder.append(stringBuilder.toString().indexOf("?") != -1 ? "&_tnodedata=" : "?_tnodedata=");
                    stringBuilder.append(encode);
                } catch (UnsupportedEncodingException e) {
                }
            }
            return stringBuilder.toString();
        }

        private CachedWeexView findCachedView(String src) {
            // The current view is reused only while its host still sits inside this resolver's
            // view and its bundle URL equals the requested URL.
            if (this.currentView != null && this.currentView.renderInstance != null && this.currentView.hostView.getParent() == WeexResolver.this.view && src.equals(this.currentView.renderInstance.getBundleUrl())) {
                return this.currentView;
            }
            // Otherwise the context's map is searched for a free cached view of the same URL.
            HashMap hashMap = (HashMap) cachedViewMap.get(WeexResolver.this.context);
            if (hashMap != null) {
                for (Map.Entry entry : ((HashMap<String,CachedWeexView>) hashMap).entrySet()) {
                    CachedWeexView cachedWeexView = (CachedWeexView) entry.getValue();
                    // Cache keys are the URL plus "-n", so the key without its last "-n" must
                    // equal the URL. Setting attached claims the view before it reaches a window,
                    // so two binds cannot take the same one.
                    String key = (String) entry.getKey();
                    if (src.equals(key.substring(0, key.lastIndexOf('-'))) && !ViewCompat.isAttachedToWindow(cachedWeexView.hostView) && !cachedWeexView.attached) {
                        cachedWeexView.attached = true;
                        return cachedWeexView;
                    }
                }
            }
            return null;
        }

        // Keeps at most 20 views per key prefix; when the cache is full, one detached view is evicted first.
        private void cacheView(String keyPrefix, CachedWeexView cachedWeexView) {
            HashMap<String, CachedWeexView> map = cachedViewMap.get(WeexResolver.this.context);
            if (map != null) {
                // The limit counts the whole map of the context, across all prefixes. With room
                // left, the first unused suffix from -0 to -19 is taken, the entry is stored as
                // hostView's tag, and hostView is watched for attach changes.
                if (map.size() < 20) {
                    for (int i = 0; i < 20; i++) {
                        String t = keyPrefix + "-" + i;
                        if (!map.containsKey(t)) {
                            map.put(t, cachedWeexView);
                            cachedWeexView.hostView.setTag(cachedWeexView);
                            cachedWeexView.hostView.addOnAttachStateChangeListener(new WeexTagAttachListener(this, cachedWeexView));
                            return;
                        }
                    }
                    return;
                }

                // When the map is full, only the first detached entry in HashMap order is removed
                // and its instance destroyed. If every view is attached, nothing is removed, and
                // the new view is still added when a suffix is free.
                for(Iterator<Map.Entry<String, CachedWeexView>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                    CachedWeexView cachedView = (CachedWeexView) iterator.next().getValue();
                    if (!ViewCompat.isAttachedToWindow(cachedView.hostView)) {
                        iterator.remove();
                        if (cachedView.renderInstance != null) {
                            cachedView.renderInstance.destroy();
                        }
                        break;
                    }
                }

                // If all twenty suffixes of this prefix are taken, the view is not cached, though
                // bindData still shows it.
                for (int i = 0; i < 20; i++) {
                    String t = keyPrefix + "-" + i;
                    if (!map.containsKey(t)) {
                        map.put(t, cachedWeexView);
                        cachedWeexView.hostView.setTag(cachedWeexView);
                        cachedWeexView.hostView.addOnAttachStateChangeListener(new WeexTagAttachListener2(this, cachedWeexView));
                        return;
                    }
                }
            }
        }

        @Override
        public int getWeexWidth() {
            return this.currentView == null ? 0 : this.currentView.width;
        }

        @Override
        public int getWeexHeight() {
            return this.currentView == null ? 0 : this.currentView.height;
        }

        @Override
        public void bindData(HashMap attrMap) {
            // An empty binding clears currentView, so the binder's size becomes 0 by 0, but the
            // hosted view stays in the FrameLayout.
            if (attrMap == null || attrMap.isEmpty()) {
                this.currentView = null;
                return;
            }
            String bundleUrl;
            String initData = null;
            String src = (String) attrMap.get("src");

            if (!src.startsWith("http")) {
                src = wrapFile(src);
            }
            if (LayoutUtils.getCurrentEnvIndex() == 1) {
                src = src.replace("h5", "wapa");
            }

            // weex-data takes precedence over data, and with neither present initData stays null.
            if (!attrMap.containsKey("weex-data")) {
                if (attrMap.containsKey("data")) {
                    initData = attrMap.get("data").toString();
                }
            } else {
                initData = attrMap.get("weex-data").toString();
            }
            // When bundleUrl is given it is the script's source, while the data-carrying src still
            // names the instance and forms the cache key.
            bundleUrl = (String) attrMap.get("bundleUrl");
            // The context's map is created here so that findCachedView and cacheView always have
            // one to use.
            if (cachedViewMap.get(WeexResolver.this.context) == null) {
                HashMap hashMap = new HashMap(20);
                cachedViewMap.put(WeexResolver.this.context, hashMap);
            }
            String buildUrlWithData = buildUrlWithData(src);
            // The data-carrying URL is the lookup key, so the same src with different attributes
            // gets a different view.
            CachedWeexView cachedWeexView = findCachedView(buildUrlWithData);
            if (LayoutUtils.isX86()) {
                if (cachedWeexView == null) {
                    cachedWeexView = new CachedWeexView();
                    // A new view is marked attached before caching, so no other bind can claim it
                    // from the map in the meantime.
                    cachedWeexView.attached = true;
                    WVUCWebView wVUCWebView = WebViewResolver.getWVWebView(WeexResolver.this.context);
                    wVUCWebView.loadUrl(buildUrlWithData);
                    cachedWeexView.hostView = wVUCWebView;
                    cacheView(buildUrlWithData, cachedWeexView);
                }
            } else if (cachedWeexView == null) {
                cachedWeexView = new CachedWeexView();
                cachedWeexView.attached = true;
                RenderContainer renderContainer = new RenderContainer(WeexResolver.this.context);
                HashMap hashMap2 = new HashMap();
                hashMap2.put("bundleUrl", buildUrlWithData);
                WXSDKInstance wXSDKInstance = new WXSDKInstance(WeexResolver.this.context);
                cachedWeexView.renderInstance = wXSDKInstance;
                wXSDKInstance.setRenderContainer(renderContainer);
                wXSDKInstance.registerRenderListener(new WeexFallbackRenderListener(this, renderContainer));
                if (bundleUrl != null) {
                    // A non-empty string from c.be(bundleUrl) is passed straight to render; an
                    // empty one hands loading to JsBundleLoader, with WeexRenderCallback as the
                    // callback.
                    String cachedBundle = android.taobao.windvane.packageapp.zipapp.utils.c.be(bundleUrl);
                    if (!TextUtils.isEmpty(cachedBundle)) {
                        wXSDKInstance.render("LayoutManager", cachedBundle, hashMap2, initData, WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        JsBundleLoader.getInstance().loadBytes(bundleUrl, new WeexRenderCallback(this, wXSDKInstance, buildUrlWithData, hashMap2, initData));
                    }
                } else {
                    wXSDKInstance.renderByUrl("LayoutManager", buildUrlWithData, hashMap2, initData, WXRenderStrategy.APPEND_ASYNC);
                }
                cachedWeexView.hostView = renderContainer;
                cacheView(buildUrlWithData, cachedWeexView);
            }

            // Makes hostView the only child: a different child is cleared out, and hostView is
            // first removed from any other parent, since a view can have only one parent.
            if (((FrameLayout) WeexResolver.this.view).getChildCount() > 0) {
                if (((FrameLayout) WeexResolver.this.view).getChildAt(0) != cachedWeexView.hostView) {
                    ((FrameLayout) WeexResolver.this.view).removeAllViews();
                    if (cachedWeexView.hostView.getParent() != null) {
                        ((ViewGroup) cachedWeexView.hostView.getParent()).removeView(cachedWeexView.hostView);
                    }
                    ((FrameLayout) WeexResolver.this.view).addView(cachedWeexView.hostView);
                }
            } else {
                if (cachedWeexView.hostView.getParent() != null) {
                    ((ViewGroup) cachedWeexView.hostView.getParent()).removeView(cachedWeexView.hostView);
                }
                ((FrameLayout) WeexResolver.this.view).addView(cachedWeexView.hostView);
            }

            // A relayout is queued on the UI thread only when an earlier view is replaced by a
            // different non-WebView one, a width or height comes from the binder, and the Yoga
            // node exists, so the first bind never triggers it. The context must be an Activity
            // for this call.
            if (this.currentView != cachedWeexView && this.currentView != null && !(cachedWeexView.hostView instanceof WVUCWebView) && (WeexResolver.this.viewParams.width < 0 || WeexResolver.this.viewParams.height < 0) && WeexResolver.this.node != null) {
                ((Activity) WeexResolver.this.context).runOnUiThread(new WeexRelayoutRunnable(this));
            }
            this.currentView = cachedWeexView;
        }
    }
}
