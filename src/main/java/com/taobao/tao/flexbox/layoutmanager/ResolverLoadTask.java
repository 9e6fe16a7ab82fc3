/*
 * Builds a root view resolver for a LayoutManager on an AsyncTask worker thread and hands the
 * result to a callback on the main thread. doInBackground delegates to layoutInBackground. That
 * method binds event handlers and runs LayoutManager.init before creating the resolver, then marks
 * it as root with uid 0, sizes it and starts async data binding. onPostExecute then passes the
 * resolver, or null, to notifyCallback.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.playback.CallbackRegistry;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

class ResolverLoadTask extends AsyncTask<Void, Void, BaseViewResolver> {
    final LayoutManager layoutManager;
    final Context context;
    final boolean preferCache;
    final JSONObject layoutData;
    final int fixedHeight;
    final JSONObject bindData;
    final LayoutManager.ViewResolverCallback callback;

    ResolverLoadTask(LayoutManager layoutManager, Context context, boolean preferCache
            , JSONObject layoutData, int fixedHeight
            , JSONObject bindData, LayoutManager.ViewResolverCallback callback) {
        this.layoutManager = layoutManager;
        this.context = context;
        this.preferCache = preferCache;
        this.layoutData = layoutData;
        this.fixedHeight = fixedHeight;
        this.bindData = bindData;
        this.callback = callback;
    }

    /**
     * With a null callback the result is dropped without notice.
     */
    protected void notifyCallback(BaseViewResolver result) {
        if (callback != null) {
            callback.onResolved(result);
        }
    }

    @Override
    protected BaseViewResolver doInBackground(Void... voids) {
        return layoutInBackground(voids);
    }

    /**
     * Any exception is logged and swallowed. If it happens after createResolver, the partly
     * configured resolver is still returned; otherwise the result is null.
     */
    protected BaseViewResolver layoutInBackground(Void[] voids) {

        layoutManager.bindEventHandlers(context);
        LayoutManager.init(context);

        BaseViewResolver resolver = null;
        try {
            resolver = layoutManager.createResolver(context, layoutManager.layoutJson, preferCache, true, layoutData);
            if (resolver != null) {
                CallbackRegistry.putCallbacks(resolver, layoutManager.attachedObjects);
                resolver.setLayoutManager(layoutManager);
                resolver.setUid(0);
                resolver.setRootView(true);
                // A style width of zero or less falls back to the full screen width. Height is
                // only forced when fixedHeight is above 0; otherwise it is left unset here.
                if (resolver.getStyleWidth() <= 0) {
                    resolver.setNodeWidth(DataUriDecoder.getScreenWidth(context));
                }
                if (resolver.getStyleHeight() <= 0) {
                    if (fixedHeight > 0) {
                        resolver.setNodeHeight(fixedHeight);
                    }
                }
                resolver.setDefaultValue(layoutManager.defaultValue);
                resolver.asyncBindData(bindData);
            }
        } catch (Exception e) {
            Logger.e("layout: " + e.getMessage());
        }
        return resolver;

    }

    @Override
    protected void onPostExecute(BaseViewResolver result) {
        notifyCallback(result);
    }
}
