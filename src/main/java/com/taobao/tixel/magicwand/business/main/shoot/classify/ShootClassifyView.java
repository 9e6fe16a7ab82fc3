/*
 * Shows one category's templates as a pull-to-refresh vertical list with loading, empty and error
 * states, and reports which rows become visible. FeedMultiPullContainer asks this class, as its
 * FeedContentCreator, for each state view; the list itself is a FeedRecyclerView that is created
 * once and reused. startFeed and stopFeed turn exposure tracking on and off, and they do nothing
 * until the list exists. Each row that becomes visible sends a tracking event with its template
 * id, its position and the globally stored category id.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.MainLoadingView;
import com.taobao.tixel.magicwand.business.main.TemplateClassifyEmptyView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiPullContainer;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍摄单一分类View
 */
class ShootClassifyView extends FeedMultiPullContainer implements FeedContentCreator {

    private final RecyclerView.Adapter mAdapter;
    /**
     * Created lazily by createContentView and null until then, which is why startFeed, stopFeed
     * and scrollToItem check it.
     */
    FeedRecyclerView recyclerView;

    public ShootClassifyView(Context context, RecyclerView.Adapter adapter, SwipeRefreshLayout.OnRefreshListener listener) {
        super(context);
        this.mAdapter = adapter;
        initListeners(listener);
    }

    private void initListeners(SwipeRefreshLayout.OnRefreshListener listener) {
        setContentCreator(this);
        // Pull-to-refresh is handed to the given listener.
        setOnRefreshListener(listener);
    }

    public void startFeed() {
        if (recyclerView != null) {
            recyclerView.scheduleExpose();
        }
    }

    public void stopFeed() {
        if (recyclerView != null) {
            recyclerView.clearExposure();
        }
    }

    @Override
    public View createEmptyView() {
        return new TemplateClassifyEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        // Errors reuse the empty-state view.
        return new TemplateClassifyEmptyView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new MainLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        // The recycler is reused across calls; only the layout manager is new each time.
        if (recyclerView == null) {
            recyclerView = new FeedRecyclerView(getContext());
        }
        // This local copy shadows the field for the setup below.
        final FeedRecyclerView recyclerView = this.recyclerView;

        //LinearLayoutManager用于将布局控制为列表或水平滚动布局的manager
        final LinearLayoutManager layoutManager = new ShootClassifyLayoutManager(this,getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        //RecyclerView设置曝光监听
        recyclerView.setOnItemExposureListener(this::onItemVisible);
        //将manager交给recyclerView管理
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        //recycleView增加间距
        if (recyclerView.getItemDecorationCount() == 0) {
            // Guarded by the count so that reusing the recycler does not stack spacing
            // decorations.
            recyclerView.addItemDecoration(new SpacingItemDecoration(ThemeConstants.dp20));
        }
        return recyclerView;
    }

    public void scrollToItem(int pos) {
        if (recyclerView != null) {
            // scrollToPositionWithOffset then pins the item's top to the list's top edge; the cast
            // relies on the LinearLayoutManager subclass set in createContentView.
            recyclerView.scrollToPosition(pos);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    public void onItemVisible(RecyclerView recyclerView, boolean isVisible, int position) {
        Log.d("ShootClassifyView", "onItemVisible visible:" + isVisible + " pos:" + position);
        // Only items that become visible are reported; items leaving view are just logged.
        if (isVisible) {
            if (mAdapter instanceof ShootClassifyAdapter) {
                final ShootClassifyAdapter adapter = (ShootClassifyAdapter) mAdapter;
                final MaterialDetail item = adapter.getItem(position);
                Map<String, String> params = new HashMap<>();
                params.put("template_id", String.valueOf(item.getTid()));
                params.put("templateposition_id", String.valueOf(position));
                // The category comes from ProjectParams, which the presenter sets on entering
                // scope, not from this view.
                params.put("category_id", String.valueOf(ProjectParams.getCategoryId()));
                params.put("_field_page", PageSpmTracker.toPageName("shootinglist"));
                params.put("spm-cnt", PageSpmTracker.toSpm("shootinglist"));

                TrackUtils.sendHomeClick("template", params);// 坑位曝光上报
            }
        }
    }

    /**
     * Gives every row half the spacing above and half below, so neighbouring rows are one full
     * spacing apart: dp20 gives 10 + 10, and an odd value of 21 gives 10 + 10 after integer
     * division.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }
}
