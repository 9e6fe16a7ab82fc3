/*
 * Hosts the template grid inside a pull-to-refresh container that supplies the loading, empty,
 * error and content views. The content view is a two-span FeedRecyclerView whose span lookup
 * widens the header row. Its item exposure callback sends one tracking event per visible template.
 * The presenter drives this view through refreshData and stopRefresh to start and clear exposure,
 * and through scrollToPosition to restore a list position.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import android.content.Context;
import android.util.Log;
import android.view.View;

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
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyView extends FeedMultiPullContainer implements RecyclerViewHost, FeedContentCreator {

    /**
     * Null until createContentView runs, which is why the public methods check it first.
     */
    protected FeedRecyclerView recyclerView;

    public CutClassifyView(Context context, RecyclerView.Adapter mAdapter, SwipeRefreshLayout.OnRefreshListener listener) {
        super(context);
        // The adapter is kept for createContentView, and the refresh listener passed in is the
        // presenter.
        this.mAdapter = mAdapter;
        bindRefreshListener(listener);
    }

    private void bindRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Registers this view as its own content creator, so the create methods below supply the
        // container's states.
        setContentCreator(this);
        setOnRefreshListener(listener);
    }

    public void refreshData() {
        if (recyclerView != null) {
            recyclerView.scheduleExpose();
        }
    }

    public void stopRefresh() {
        if (recyclerView != null) {
            recyclerView.clearExposure();
        }
    }


    @Override
    public View createEmptyView() {
        TemplateClassifyEmptyView emptyView = new TemplateClassifyEmptyView(getContext());
        return emptyView;
    }

    @Override
    public View createErrorView() {
        // The error state and the empty state use the same view type.
        TemplateClassifyEmptyView emptyView = new TemplateClassifyEmptyView(getContext());
        return emptyView;
    }

    @Override
    public View createLoadingView() {
        return new MainLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        recyclerView = new FeedRecyclerView(getContext());
        // Two spans, matching the two-column SpacesItemDecoration added below.
        GridLayoutManager manager = new CutClassifyGridLayoutManager(this, getContext(), 2);
        recyclerView.setOnItemExposureListener(this::onItemVisible);
        recyclerView.setLayoutManager(manager);
        // Declaring a fixed size means adapter content changes do not ask for a new layout of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, ThemeConstants.dp12));

        // The lookup gives header rows (type 10001) both spans and every other row one span.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, manager));

        return recyclerView;
    }


    public void addHeaderView(View view) {
        // Headers are supported only when the adapter is a CutClassifyAdapter; otherwise the call
        // does nothing.
        if (mAdapter instanceof CutClassifyAdapter) {
            ((CutClassifyAdapter) mAdapter).setHeaderView(view);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void scrollToPosition(int pos) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
            // The cast holds because createContentView installs a GridLayoutManager subclass.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 places the target item at the top edge, rather than anywhere on
            // screen.
            gridLayoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }


    RecyclerView.Adapter mAdapter;

    /**
     * b is true when the item at index has become visible, and only then is a tracking event sent.
     */
    public void onItemVisible(RecyclerView recyclerView, boolean b, int index) {
        Log.d("CutClassifyView", "onItemVisible visible:" + b + " pos:" + index);
        if (b) {
            if (mAdapter instanceof CutClassifyAdapter) {
                // index is passed straight to the adapter's getItem as a data index.
                Object object = ((CutClassifyAdapter) mAdapter).getItem(index);
                MaterialDetail detail = (MaterialDetail) object;
                Map<String, String> tab = new HashMap<>();
                tab.put("template_id", String.valueOf(detail.getTid()));
                tab.put("templateposition_id", String.valueOf(index));
                // The category comes from ProjectParams, which CutClassifyPresenter.onEnterScope
                // sets.
                tab.put("category_id", String.valueOf(ProjectParams.getCategoryId()));
                tab.put("_field_page", PageSpmTracker.toPageName("editinglist"));
                tab.put("spm-cnt", PageSpmTracker.toSpm("editinglist"));
                TrackUtils.sendHomeClick("template", tab);
            }
        }
    }
}
