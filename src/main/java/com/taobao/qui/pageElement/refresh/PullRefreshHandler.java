/*
 * Turns the pull frame's callbacks into calls on the owning QNUIPullToRefreshView. The two boolean
 * overrides allow pulling only when the view's enableHeader or enableFooter flag is set. The two
 * void overrides start a refresh or a load-more. A non-null refreshHandler always wins; without
 * one, begin events go to refreshListener and the checks fall back to the superclass.
 */
package com.taobao.qui.pageElement.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 内部使用的，用于将下拉刷新事件转为外面使用的RefreshHandler
 */
class PullRefreshHandler extends in.srain.cube.views.ptr.d {
    /**
     * Owning view, read on every callback, so later changes to its handler, listener or enable
     * flags apply without building a new object.
     */
    final QNUIPullToRefreshView pullView;

    PullRefreshHandler(QNUIPullToRefreshView pullView) {
        this.pullView = pullView;
    }

    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        if (pullView.refreshHandler != null) {
            return pullView.enableFooter && pullView.refreshHandler.checkCanDoLoadMore();
        } else {
            return pullView.enableFooter && super.a(frame, content, header);
        }
    }

    @Override
    public void a(PtrFrameLayout frame) {//执行加载更多
        if (pullView.refreshHandler != null) {
            pullView.refreshHandler.onLoadMoreBegin();
        } else if (pullView.refreshListener != null) {
            pullView.refreshListener.onLoadMoreBegin();
        }
    }

    @Override
    public boolean b(final PtrFrameLayout frame, final View content, final View header) {
        if (pullView.refreshHandler != null) {
            return pullView.enableHeader && pullView.refreshHandler.checkCanDoRefresh();
        } else {
            return pullView.enableHeader && super.b(frame, content, header);
        }
    }

    @Override
    public void b(PtrFrameLayout frame) { //执行下拉刷新
        if (pullView.refreshHandler != null) {
            pullView.refreshHandler.onRefreshBegin();
        } else if (pullView.refreshListener != null) {
            pullView.refreshListener.onRefreshBegin();
        }
    }

}
