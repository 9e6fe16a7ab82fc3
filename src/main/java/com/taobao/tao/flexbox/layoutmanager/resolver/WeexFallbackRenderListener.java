/*
 * Watches the Weex render in one RenderContainer whose tag is a CachedWeexView. On success it
 * stores the size on that tag and, when the tag is the binder's currentView and the size is not
 * fixed, relays out the owner. On an exception it swaps the container for a WVUCWebView loading
 * the src attribute built with data.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

class WeexFallbackRenderListener implements IWXRenderListener {
    final WeexResolver.WeexUrlBinder binder;
    final RenderContainer container;

    WeexFallbackRenderListener(WeexResolver.WeexUrlBinder binder, RenderContainer container) {
        this.binder = binder;
        this.container = container;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The size is stored even on a tag that is not current, so that cached view keeps its own
        // size.
        WeexResolver.CachedWeexView tag = (WeexResolver.CachedWeexView) container.getTag();
        tag.width = width;
        tag.height = height;

        // Relayout happens only for the view the binder currently shows.
        if (tag == binder.currentView) {
            //如果是动态容器高，web和weex重绘，高度写死跳过绘制
            if (binder.this$0.viewParams.width >= 0
                    && binder.this$0.viewParams.height >= 0) {
                return;
            }
            if (binder.this$0.node != null) {
                binder.this$0.node.dirty();
                if (binder.this$0.mRootViewResolver == null) {
                    binder.this$0.mRootViewResolver = binder.this$0
                            .findRootOrCellViewResolver();
                }
                binder.this$0.mRootViewResolver.relayout();
            }
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode,
                            String msg) {
        WVUCWebView webView = WebViewResolver.getWVWebView(binder.this$0.context);

        HashMap map = binder.this$0.getAttrs();
        if (map != null) {
            String url = (String) map.get("src");
            // With no attrs or no src, the failed container stays in place and nothing is added.
            if (url != null) {
                webView.loadUrl(binder.buildUrlWithData(url));
                final WeexResolver.CachedWeexView tag = (WeexResolver.CachedWeexView) container.getTag();
                // From here the tag's attached flag follows the web view.
                webView.addOnAttachStateChangeListener(new WeexWebViewAttachListener(this, tag));
                // The container is detached from its FrameLayout parent before the web view is
                // added to the owner's view.
                if (container.getParent() != null) {
                    ((FrameLayout) container.getParent()).removeView(container);
                }
                ((FrameLayout) binder.this$0.view).addView(webView);
                // The cached view now records the web view as its host view.
                tag.hostView = webView;
            }
        }
    }
}
