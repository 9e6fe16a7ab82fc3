/*
 * Connects the pull-to-refresh library's handler calls to the app callback held by
 * CoPullToRefreshView. The three-argument methods allow refreshing only when the matching enable
 * flag is set, then ask refreshHandler if it exists and otherwise fall back to the base class
 * check. The single-argument methods forward start events to refreshHandler, else to
 * refreshListener.
 */
package com.taobao.qui.component.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.d;

class RefreshHandlerAdapter extends d {

        final CoPullToRefreshView refreshView;

        RefreshHandlerAdapter(CoPullToRefreshView refreshView) {
            this.refreshView = refreshView;
        }

        @Override
        public void a(PtrFrameLayout frame) {
            // a(frame) forwards to onFooterRefreshBegin and b(frame) to onHeaderRefreshBegin; with
            // neither callback set the event is ignored.
            if (refreshView.refreshHandler != null) {
                refreshView.refreshHandler.onFooterRefreshBegin();
            } else if (refreshView.refreshListener != null) {
                refreshView.refreshListener.onFooterRefreshBegin();
            }
        }

        @Override
        public boolean a(PtrFrameLayout frame, View content, View footer) {
            // A false flag returns false without consulting the handler or super; when only a
            // listener is set, the base class decides.
            boolean can = refreshView.refreshHandler != null ?
                    refreshView.footerEnabled && refreshView.refreshHandler.canRefreshFooter()
                    : refreshView.footerEnabled && super.a(frame, content, footer);
            return can;
        }

        @Override
        public void b(PtrFrameLayout frame) {
            if (refreshView.refreshHandler != null) {
                refreshView.refreshHandler.onHeaderRefreshBegin();
            } else if (refreshView.refreshListener != null) {
                refreshView.refreshListener.onHeaderRefreshBegin();
            }
        }

        @Override
        public boolean b(PtrFrameLayout frame, View content, View header) {
            boolean can = refreshView.refreshHandler != null ?
                    refreshView.headerEnabled && refreshView.refreshHandler.canRefreshHeader()
                    : refreshView.headerEnabled && super.b(frame, content, header);
            return can;
        }
    }
