/*
 * Pull-to-refresh feed container for a live list. It supplies its own empty, error and loading
 * views, plus a vertical recycler bound to the caller's adapter as the content view. Item
 * exposures become "livecard" display analytics events, and show/hide calls are forwarded to the
 * recycler.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.content.Context;
import android.graphics.Rect;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.tixel.magicwand.business.main.MainLoadingView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiPullContainer;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.magicwand.common.feed.feedview.IFeedMultiContentCreator;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.ut.UTHelper;

import java.util.HashMap;
import java.util.Map;

class LiveListView extends FeedMultiPullContainer implements IFeedMultiContentCreator {
    /**
     * Supplied by the caller and never replaced; exposures are only reported when it is a
     * LiveAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Stays null until the container first asks for content, which is why onShow and onHide check
     * for null.
     */
    private FeedRecyclerView mRecyclerView;

    public LiveListView(Context context, RecyclerView.Adapter adapter, SwipeRefreshLayout.OnRefreshListener listener) {
        super(context);
        mAdapter = adapter;
        initView(listener);
    }

    private void initView(SwipeRefreshLayout.OnRefreshListener listener) {
        // Registering itself lets the container call the create methods below for each state.
        setContentCreator(this);
        setOnRefreshListener(listener);
    }

    @Override
    public View createEmptyView() {
        return new LiveEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        // The error state reuses the empty view, so the two states look the same.
        return new LiveEmptyView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new MainLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        // A single recycler instance is kept so that onShow and onHide reach the list actually on
        // screen.
        if (null == mRecyclerView) {
            mRecyclerView = new FeedRecyclerView(getContext());
        }
        FeedRecyclerView recyclerView = mRecyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setOnItemExposureListener(this::onItemVisible);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // The dp20 spacing is split around each item by the decoration below.
        recyclerView.addItemDecoration(new SpacesItemDecoration(UIConst.dp20));
        return recyclerView;
    }

    /**
     * Called by the recycler's exposure listener. Only visible events with a LiveAdapter are
     * logged, carrying the position and the bean's live id.
     */
    public void onItemVisible(RecyclerView recyclerView, boolean visible, int position) {
        if (visible) {
            if (mAdapter instanceof LiveAdapter) {
                LiveBean liveBean = ((LiveAdapter) mAdapter).getData(position);
                Map<String, String> map = new HashMap<>();
                map.put("position_id", String.valueOf(position));
                map.put("live_id", liveBean.id);
                UTHelper.statControlDisplay("livecard", map);
            }
        }
    }

    public void onShow() {
        if (mRecyclerView != null)
            mRecyclerView.onShow();
    }

    public void onHide() {
        if (mRecyclerView != null)
            mRecyclerView.onHide();
    }

    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        /**
         * Integer division: a spacing of 41 gives 20 above and 20 below, so two adjacent items sit
         * 40 apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Half the spacing above and below each item
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }
}
