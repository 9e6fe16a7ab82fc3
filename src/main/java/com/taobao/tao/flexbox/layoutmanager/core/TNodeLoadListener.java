/*
 * Handles the result of loading a TNode into a TNodeView. On success it clears the old children,
 * render state and pending views, stores the engine and root node, adds the node's view filling
 * the container, and notifies the view's listener. On failure it stores the container info and
 * shows fallback or error UI if errors are enabled. It then reports a render failure and tells the
 * listener loading has finished.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载 TNode 后的回调监听
 */

class TNodeLoadListener implements TabbarCallbacks.LoadListener {
    final TNodeView view;

    TNodeLoadListener(final TNodeView view) {
        this.view = view;
    }

    public void onSuccess(LayoutNode layoutNode) {
        view.removeAllViews();
        view.resetRenderState();
        view.clearPendingViews();

        ViewGroup.LayoutParams viewLayoutParams = layoutNode.getView().getLayoutParams();
        // If the node view's layout params differ from the cached container size on either axis,
        // full layout is switched off.
        if (viewLayoutParams.width != view.cachedWidth || viewLayoutParams.height != view.cachedHeight) {
            view.setFullLayout(false);
        }

        // A loadState of 1 marks success here; onFailure sets -1.
        view.loadState = 1;
        view.engine = layoutNode.getEngine();
        view.rootNode = layoutNode;

        // -1, -1 means MATCH_PARENT on both axes, so the root view fills the container.
        ViewGroup.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        view.addView(layoutNode.getView(), rootViewLayoutParams);

        if (view.listener != null) {
            view.listener.onSuccess(layoutNode);
        }
    }

    private void reportRenderFailed() {
        Map extParams = new HashMap();
        extParams.put("type", "renderfailed");
        // extParams is sent in its toString form, and the error message is taken from
        // containerInfo when one is present.
        PerfReporter.report(false, 100, "engineLoadError", null, extParams.toString(),
                view.containerInfo != null ? view.containerInfo.getErrorMessage() : null, view.url, null, null, null);
    }

    public void onFailure(RenderManager.RenderParams renderParams) {
        view.containerInfo = renderParams.getContainerInfo();
        view.loadState = -1;
        // Fallback or error UI appears only when errors are enabled; the failure report and
        // onFinished below run either way.
        if (view.errorEnabled) {
            if (view.containerInfo != null) {
                //当兜底策略容器可用时，显示容器
                if (view.containerInfo.valid) {
                    view.showContent();
                } else {
                    //当兜底策略容器不可用时，显示错误的页面
                    view.showError(view.containerInfo);
                }
            }
            // The error view is added whenever errors are enabled, even after showing content or
            // when containerInfo is null.
            view.addErrorView();
        }
        //兜底了也上报这个
        reportRenderFailed();
        if (view.listener != null) {
            view.listener.onFinished();
        }
    }

    @Override
    public void onFinished() {
    }
}
