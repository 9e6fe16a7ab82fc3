/*
 * Pull-to-refresh container for one category's template grid. Acting as its own content creator,
 * it supplies the empty, error and loading views. On demand it builds a FeedRecyclerView with a
 * two-column grid, the spacing decoration and the span lookup, all bound to the adapter passed in.
 * Refresh gestures go to the listener given at construction. startLoading2 and stopLoading2 start
 * and clear item exposure, and each card that becomes visible sends a tracking event.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.MainLoadingView;
import com.taobao.tixel.magicwand.business.main.TemplateClassifyEmptyView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiPullContainer;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyView extends FeedMultiPullContainer implements FeedContentCreator, WidgetCallback {

    /**
     * Null until createContentView runs; the methods here that use it check for null first, and
     * getRecyclerView can return null before then.
     */
    protected FeedRecyclerView recyclerView;
    /**
     * Read directly by CutClassifySpanLookup to find each row's view type.
     */
    RecyclerView.Adapter mAdapter;

    public CutClassifyView(@NonNull Context context, @NonNull RecyclerView.Adapter adapter, @NonNull SwipeRefreshLayout.OnRefreshListener listener) {
        super(context);
        mAdapter = adapter;
        initListeners(listener);
    }

    private void initListeners(@NonNull SwipeRefreshLayout.OnRefreshListener listener) {
        setContentCreator(this);
        setOnRefreshListener(listener);
    }

    public void startLoading2() {
        if (recyclerView != null) {
            recyclerView.scheduleExpose();
        }
    }

    public void stopLoading2() {
        if (recyclerView != null) {
            recyclerView.clearExposure();
        }
    }

    @Override
    public boolean isScrolledToTop() {
        if (recyclerView == null) {
            return true;
        }
        // canScrollVertically(-1) is false once the list can't move further up; a list not yet
        // built also counts as at the top.
        if (!recyclerView.canScrollVertically(-1)) {
            return true;
        }
        return false;
    }

    @Override
    public View createEmptyView() {
        // The empty and error states use the same view class.
        return new TemplateClassifyEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        return new TemplateClassifyEmptyView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new MainLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        recyclerView = new FeedRecyclerView(getContext());
        // Two columns; the same count is passed to the spacing decoration below, so the two must
        // change together.
        GridLayoutManager layoutManager = new CutClassifyLayoutManager(this, getContext(), 2);
        recyclerView.setOnItemExposureListener(this::onItemVisible);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new CutClassifySpacesItemDecoration(2, ThemeConstants.dimen6Dp));
        // The span lookup is attached after the manager exists because it reads that manager's
        // span count.
        layoutManager.setSpanSizeLookup(new CutClassifySpanLookup(this, layoutManager));
        return recyclerView;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onReselected() {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setScrollEnabled(boolean canScroll) {

    }


    public void scrollToPosition(int pos) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
            // scrollToPositionWithOffset with 0 puts the item's top at the top edge;
            // scrollToPosition alone only brings it into view. The cast holds because
            // createContentView installs a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    public void onItemVisible(RecyclerView itemView, boolean visible, int adapterPosition) {
        Log.d("CutClassifyView", "onItemVisible visible:" + visible + " pos:" + adapterPosition);
        // The adapter position goes to getMaterialDetail unchanged, and the category comes from
        // ProjectParams, which the presenter sets on entering scope.
        if (visible && mAdapter instanceof CutClassifyAdapter) {
            MaterialDetail materialDetail = ((CutClassifyAdapter) mAdapter).getMaterialDetail(adapterPosition);
            Map<String, String> ext = new HashMap<>();
            ext.put("template_id", String.valueOf(materialDetail.getTid()));
            ext.put("templateposition_id", String.valueOf(adapterPosition));
            ext.put("category_id", String.valueOf(ProjectParams.getCategoryId()));
            ext.put("_field_page", PageSpmTracker.toPageName("editinglist"));
            ext.put("spm-cnt", PageSpmTracker.toSpm("editinglist"));
            TrackUtils.sendHomeClick("template", ext);
        }
    }

}
