/*
 * Abstract FrameLayout base for refresh indicators. It keeps the owning QNUIPullToRefreshView and
 * a RefreshCompleteHook built on itself, and its constructor calls initView. startRefreshing
 * installs that hook on the parent before the subclass starts its loading animation.
 */
package com.taobao.qui.pageElement.refresh;

import android.content.Context;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

abstract class RefreshIndicatorView extends FrameLayout {

    PtrUIHandlerHook refreshCompleteHook = new RefreshCompleteHook(this);
    QNUIPullToRefreshView pullToRefreshView;

    public RefreshIndicatorView(Context context, QNUIPullToRefreshView pullToRefreshView) {
        super(context);
        this.pullToRefreshView = pullToRefreshView;
        initView();
    }

    abstract void resetView();

    abstract void startLoadingAnimation();

    abstract boolean hasResultText();

    abstract boolean showResultText();

    void startRefreshing() {
        pullToRefreshView.setRefreshCompleteHook(refreshCompleteHook);
        startLoadingAnimation();
    }

    abstract void initView();

}
