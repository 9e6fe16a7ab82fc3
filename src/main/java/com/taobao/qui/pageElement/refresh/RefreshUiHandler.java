/*
 * Sends the frame's UI callbacks to the header or footer view of the owning QNUIPullToRefreshView.
 * Each override first drops the call when the frame or its indicator is null. It then picks
 * headerView when the indicator's bNj() is true and footerView otherwise, returning early when
 * there is no footer. The chosen view updates its position, resets, shows a result or starts
 * refreshing. The override d does nothing.
 */
package com.taobao.qui.pageElement.refresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.i;

/**
 * 内部使用的，用于处理下拉刷新的ui变更
 */
class RefreshUiHandler implements i {
    final QNUIPullToRefreshView pullView;

    RefreshUiHandler(QNUIPullToRefreshView pullView) {
        this.pullView = pullView;
    }

    @Override
    public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.a.a mPtrIndicator) {
        if (frame == null || frame.getPtrIndicator() == null) {
            return;
        }
        RefreshHeaderView ui;
        // The same header-or-footer choice repeats in all four overrides that act, so a change to
        // it must be made in each of them.
        if (frame.getPtrIndicator().bNj()) {//下拉刷新
            ui = pullView.headerView;
        } else {//加载更多
            if (pullView.footerView == null) {//上拉加载的UI没有显示
                return;
            }
            ui = pullView.footerView;
        }
        // Status and indicator are passed through unchanged; how they move the view is decided
        // inside RefreshHeaderView.
        ui.updatePosition(status, mPtrIndicator);
    }

    @Override
    public void c(PtrFrameLayout frame) {
        if (frame == null || frame.getPtrIndicator() == null) {
            return;
        }
        RefreshHeaderView ui;
        if (frame.getPtrIndicator().bNj()) {
            ui = pullView.headerView;
        } else {
            if (pullView.footerView == null) {
                return;
            }
            ui = pullView.footerView;
        }
        ui.resetView();
    }

    @Override
    public void a(PtrFrameLayout frame, boolean isChanged) {
        if (frame == null || frame.getPtrIndicator() == null) {
            return;
        }
        RefreshHeaderView ui;
        if (frame.getPtrIndicator().bNj()) {
            ui = pullView.headerView;
        } else {
            if (pullView.footerView == null) {
                return;
            }
            ui = pullView.footerView;
        }
        ui.showResultIfPresent();
    }

    @Override
    public void e(PtrFrameLayout frame) {
        if (frame == null || frame.getPtrIndicator() == null) {
            return;
        }
        RefreshHeaderView ui;
        if (frame.getPtrIndicator().bNj()) {
            ui = pullView.headerView;
        } else {
            if (pullView.footerView == null) {
                return;
            }
            ui = pullView.footerView;
        }
        ui.startRefreshing();
    }

    @Override
    public void d(PtrFrameLayout frame) {

    }

}
