/*
 * Reacts to the Weex render of a variable-bound page. On render or refresh success it stores the
 * size on the binder and, unless the owner has a fixed width and height, dirties the owner's node
 * and relays out from the root or cell resolver. On an exception it loads the same url into a
 * WVUCWebView inside the owner's FrameLayout.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

class PageRenderListener implements IWXRenderListener {
    final WeexResolver.WeexVariableBinder binder;
    final String url;

    PageRenderListener(WeexResolver.WeexVariableBinder binder, String url) {
        this.binder = binder;
        this.url = url;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The size is stored before the fixed-size check, so the binder keeps it even when no
        // relayout follows.
        binder.width = width;
        binder.height = height;

        //如果是动态容器高，web和weex重绘，高度写死跳过绘制
        if (binder.this$0.viewParams.width >= 0
                && binder.this$0.viewParams.height >= 0) {
            return;
        }
        if (binder.this$0.node != null) {
            binder.this$0.node.dirty();
            // The root or cell resolver is looked up once and cached on the owner for later
            // relayouts.
            if (binder.this$0.mRootViewResolver == null) {
                binder.this$0.mRootViewResolver = binder.this$0
                        .findRootOrCellViewResolver();
            }
            binder.this$0.mRootViewResolver.relayout();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        // Refresh repeats the first-render steps, so a refreshed page that changes size also
        // relays out.
        binder.width = width;
        binder.height = height;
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

    @Override
    public void onException(WXSDKInstance instance, String errCode,
                            String msg) {
        WVUCWebView webView;
        // A WVUCWebView already in the first child slot is reused; otherwise a new one replaces
        // all children of the container.
        if (((FrameLayout) binder.this$0.view).getChildCount() > 0 && ((FrameLayout) binder.this$0.view).getChildAt(0) instanceof WVUCWebView) {
            webView = (WVUCWebView) ((FrameLayout) binder.this$0.view).getChildAt(0);
        } else {
            webView = WebViewResolver.getWVWebView(binder.this$0.context);
            // The page reaches the bound data and options through two JavaScript objects named
            // __weex_data__ and __weex_options__, which are registered before the view is added.
            webView.addJavascriptInterface(binder.new DataJsInterface(), "__weex_data__");
            webView.addJavascriptInterface(binder.new OptionsJsInterface(),
                    "__weex_options__");
            ((FrameLayout) binder.this$0.view).removeAllViews();
            ((FrameLayout) binder.this$0.view).addView(webView);
        }
        webView.loadUrl(url);
    }
}
