/*
 * Shows the draft list as a vertical RecyclerView fed by the supplied adapter, stacked over an
 * empty-state view whose retry button is hidden. Both fill the frame, and only one is visible at a
 * time. showEmptyView and showContentView swap their visibility, and the list starts visible while
 * the empty view starts gone.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;

class DraftView extends FrameLayout {

    private RecyclerView mContentRecyclerView;
    private DefaultEmptyView mEmptyView;

    DraftView(Context context, DraftContentAdapter adapter) {
        super(context);

        initView(adapter);
    }

    void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mContentRecyclerView.setVisibility(View.GONE);
    }

    void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mContentRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initView(DraftContentAdapter adapter) {
        // The empty view is added first, so the RecyclerView is drawn above it; visibility, not
        // stacking order, decides which one shows.
        initEmptyView();
        initContentView(adapter);
    }

    private void initEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        mEmptyView.setRetryVisible(false);
        // -1 is MATCH_PARENT, so the view fills the frame in both width and height.
        addView(mEmptyView, -1, -1);
        mEmptyView.setVisibility(View.GONE);
    }

    private void initContentView(DraftContentAdapter adapter) {
        mContentRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mContentRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-laying itself out on item updates.
        mContentRecyclerView.setHasFixedSize(true);
        mContentRecyclerView.setAdapter(adapter);
        addView(mContentRecyclerView, -1, -1);
    }

}
