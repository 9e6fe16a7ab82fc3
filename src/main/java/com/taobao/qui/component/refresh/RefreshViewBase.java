/*
 * Shared base for the indicator views: it keeps the owning CoPullToRefreshView and one
 * RefreshCompleteHook, and leaves layout, reset, loading animation and result text to subclasses.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.k;

abstract class RefreshViewBase extends FrameLayout {
        CoPullToRefreshView refreshView;
        k refreshHook = new RefreshCompleteHook(this);

        public RefreshViewBase(Context context, CoPullToRefreshView refreshView) {
            super(context);
            this.refreshView = refreshView;
            // initView runs inside this constructor, before any subclass field initializers;
            // refreshHook is already set because this class's own field initializers run first.
            initView();
        }

        /**
         * 初始化view
         *
         */
        abstract void initView();

        /**
         * 重置view的属性
         *
         */
        abstract void resetView();

        /**
         * 启动loading动画
         *
         */
        abstract void startLoadingAnimation();

        abstract boolean hasCompleteText();

        abstract boolean showCompleteText();

        void beginRefresh() {
            // Each refresh start installs this view's own hook on the owner, so the hook set is
            // the one for the end that began refreshing.
            refreshView.setRefreshCompleteHook(refreshHook);
            startLoadingAnimation();
        }

    }
