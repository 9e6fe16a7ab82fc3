/*
 * Forwards the pull-to-refresh library's UI callbacks to the header or footer indicator of its
 * CoPullToRefreshView. Each callback returns early on a null frame or a frame without a pointer
 * indicator. It then picks the header when the indicator's bNj() is true and the footer otherwise.
 * The two-argument a calls showCompleteIfNeeded, the four-argument a calls onPositionChange, c
 * calls resetView, e calls beginRefresh, and d does nothing.
 */
package com.taobao.qui.component.refresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.i;

class RefreshUiHandler implements i {
        final CoPullToRefreshView refreshView;

        RefreshUiHandler(CoPullToRefreshView refreshView) {
            this.refreshView = refreshView;
        }

        // refresh complete
        @Override
        public void a(PtrFrameLayout frame, boolean isHeader) {
            if (frame == null || frame.getPtrIndicator() == null) {
                return;
            }
            
            if (frame.getPtrIndicator().bNj()) {
                // Only footerView is null-checked here; headerView is used directly because the
                // constructor creates it before this handler is passed to a().
                refreshView.headerView.showCompleteIfNeeded();
            } else {
                if (refreshView.footerView != null) {
                    refreshView.footerView.showCompleteIfNeeded();
                }
            }
        }

        // refresh position changed
        @Override
        public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.a.a ptrIndicator) {
            if (frame == null || frame.getPtrIndicator() == null) {
                return;
            }
            if (frame.getPtrIndicator().bNj()) {
                // The indicator passed in is forwarded as is; the null check above is made on the
                // frame's own indicator, not on this argument.
                refreshView.headerView.onPositionChange(status, ptrIndicator);
            } else {
                if (refreshView.footerView != null) {
                    refreshView.footerView.onPositionChange(status, ptrIndicator);
                }
            }
        }

        // refresh prepare
        @Override
        public void c(PtrFrameLayout frame) {
            if (frame == null || frame.getPtrIndicator() == null) {
                return;
            }
            if (frame.getPtrIndicator().bNj()) {
                refreshView.headerView.resetView();
            } else {
                if (refreshView.footerView != null) {
                    refreshView.footerView.resetView();
                }
            }
        }

        // refresh reset
        @Override
        public void d(PtrFrameLayout frame) {
            
        }

        // refresh begin
        @Override
        public void e(PtrFrameLayout frame) {
            if (frame == null || frame.getPtrIndicator() == null) {
                return;
            }
            if (frame.getPtrIndicator().bNj()) {
                refreshView.headerView.beginRefresh();
            } else {
                if (refreshView.footerView != null) {
                    refreshView.footerView.beginRefresh();
                }
            }
        }

    }
