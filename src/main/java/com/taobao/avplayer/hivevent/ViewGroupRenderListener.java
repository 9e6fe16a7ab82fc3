/*
 * Render listener for the full-screen layers opened by HivEventAdapter.openViewOnFullScreenLayer.
 * When Weex creates the root view, it records the instance and view in the adapter's weexLayers
 * map, which is where the close methods look, and adds the view to the given container. On a
 * render exception it destroys the instance; the success and refresh callbacks do nothing.
 */
package com.taobao.avplayer.hivevent;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

class ViewGroupRenderListener implements IWXRenderListener {

        final HivEventAdapter adapter;
        final ViewGroup container;

        ViewGroupRenderListener(HivEventAdapter adapter, ViewGroup container) {
            this.adapter = adapter;
            this.container = container;
        }

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (adapter.weexLayers == null) {
                adapter.weexLayers = new HashMap<>(8);
            }
            HivEventAdapter.WeexLayerEntry entry = adapter.new WeexLayerEntry();
            entry.instance = instance;
            entry.view = view;
            // A null instance gets no map entry, so its view is still added but cannot be closed
            // through the adapter.
            if (instance != null) {
                adapter.weexLayers.put(instance.getInstanceId(), entry);
            }
            ++adapter.weexLayerCount;
            container.addView(view);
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
