/*
 * Render listener for the layers opened by HivEventAdapter.openWXViewLayer. When Weex creates the
 * root view, it records the instance and view in the adapter's weexLayers map for the close
 * methods, counts the layer, and asks the component's context to show the view. On a render
 * exception it destroys the instance; the success and refresh callbacks do nothing.
 */
package com.taobao.avplayer.hivevent;

import android.view.View;

import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

class WeexLayerRenderListener implements IWXRenderListener {

    final HivEventAdapter adapter;
    final WeexComponentInstance weexComponent;

    WeexLayerRenderListener(HivEventAdapter adapter, WeexComponentInstance weexInstance) {
        this.adapter = adapter;
        this.weexComponent = weexInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (adapter.weexLayers == null) {
            adapter.weexLayers = new HashMap<>(8);
        }
        HivEventAdapter.WeexLayerEntry entry = adapter.new WeexLayerEntry();
        entry.instance = instance;
        entry.view = view;
        if (instance != null) {
            adapter.weexLayers.put(instance.getInstanceId(), entry);
        }
        ++adapter.weexLayerCount;

        // When the component or its context is null, the view is never shown, but the entry stays
        // recorded and the count stays incremented.
        if (weexComponent != null && weexComponent.context != null) {
            weexComponent.context.showWeexLayer(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {}

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {}

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (instance != null) {
            instance.destroy();
        }
    }
}
