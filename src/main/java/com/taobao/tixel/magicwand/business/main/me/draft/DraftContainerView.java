/*
 * Hosts either a login prompt or the draft list, choosing by the Login session each time initView
 * runs. reload clears the children and makes that choice again, so a change in login state is
 * picked up. The DraftListView is built once and reused across reloads. The forwarding methods
 * pass batch and empty-state calls to it and do nothing while it has never been built.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;

public class DraftContainerView extends FrameLayout {
    private DraftListView listView;
    private final DraftContentAdapter adapter;
    private DraftListView.DraftListCallback listCallback;

    DraftContainerView(@NonNull Context context, DraftContentAdapter adapter, DraftListView.DraftListCallback callback) {
        super(context);
        this.adapter = adapter;
        listCallback = callback;
        initView();
    }

    private void initView() {
        final FrameLayout child;
        // 按登录状态显示未登录提示或草稿列表
        if (!Login.checkSessionValid()) {
            child = new UnloginView(getContext(), R.string.login_for_drag);
        } else {
            // Reusing the list keeps a single DraftListView, so its batch bar is added to the
            // activity content root once rather than on every reload.
            if (listView == null) {
                listView = new DraftListView(getContext(), adapter, listCallback);
            }
            child = listView;
        }
        addView(child);
    }

    public void hideBatchView() {
        if (listView != null) {
            listView.hideBatchView();
        }
    }

    void reload() {
        removeAllViews();
        initView();
    }

    public void setBatchMode(boolean b) {
        if (listView != null) {
            listView.setBatchMode(b);
        }
    }

    public void setDeleteCount(int count) {
        if (listView != null) {
            listView.setDeleteCount(count);
        }
    }

    void showContentView() {
        if (listView != null) {
            listView.showContentView();
        }
    }

    void showEmptyView() {
        if (listView != null) {
            listView.showEmptyView();
        }
    }
}
