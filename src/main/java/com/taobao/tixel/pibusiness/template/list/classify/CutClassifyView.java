/*
 * Hosts the category grid inside a pull-to-refresh container, which switches among loading, empty,
 * error and content views that this class builds as its ContentCreator. The content is a
 * two-column FeedRecyclerView that reports item exposure to onItemVisible for tracking. The error
 * view's retry button and a pull to refresh both call the same refresh listener. reload, release
 * and scrollToPosition act only after createContentView has built the recycler view, and do
 * nothing before that.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.feed.feedview.ContentCreator;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedMultiPullContainer;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.template.list.TemplateListLoadingView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyView extends FeedMultiPullContainer implements ContentCreator {
    private SwipeRefreshLayout.OnRefreshListener refreshListener2;
    protected FeedRecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;

    public CutClassifyView(Context context, RecyclerView.Adapter adapter, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(context);
        this.mAdapter = adapter;
        this.refreshListener2 = refreshListener;
        bindListeners(refreshListener);
    }

    private void bindListeners(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        setContentCreator(this);
        setOnRefreshListener(refreshListener);
    }

    private void onRetryClick(View view) {
        refreshListener2.onRefresh();
    }

    public void reload() {
        if (null != recyclerView) {
            recyclerView.postExposeCheck();
        }
    }

    public void release() {
        if (null != recyclerView) {
            recyclerView.clearExposure();
        }
    }

    @Override
    public View createEmptyView() {
        return new TemplateClassifyEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        TemplateListErrorView templateListErrorView = new TemplateListErrorView(getContext());
        templateListErrorView.setRetryButtonClickListener(view -> onRetryClick(view));
        return templateListErrorView;
    }

    @Override
    public View createLoadingView() {
        return new TemplateListLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        recyclerView = new FeedRecyclerView(getContext());
        GridLayoutManager layoutManager = new CutClassifyLayoutManager(this, getContext(), 2);
        // Exposure callbacks carry adapter positions, which onItemVisible uses to look up items.
        recyclerView.setOnItemExposureListener(CutClassifyView.this::onItemVisible);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // The decoration and the span lookup both assume the same two columns as the layout
        // manager, and the 9dp horizontal gap matches the one used for the card width.
        recyclerView.addItemDecoration(new CutClassifySpacesItemDecoration(2, UiStyles.dimen9dp, UiStyles.dimen18dp));
        layoutManager.setSpanSizeLookup(new CutClassifySpanSizeLookup(this, layoutManager));

        return recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void scrollToPosition(int position) {
        if (null != recyclerView) {
            recyclerView.scrollToPosition(position);
            GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
            // scrollToPositionWithOffset with offset 0 also aligns the target row to the top edge,
            // instead of only bringing it into view.
            manager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void onItemVisible(RecyclerView recyclerView, boolean show, int position) {
        Log.d("CutClassifyView","onItemVisible visible:" + show + " pos:" + position);
        if (show && mAdapter instanceof CutClassifyAdapter) {
            // The adapter receives the position unshifted. The category comes from ProjectParams,
            // which CutClassifyPresenter sets when it enters its scope.
            MaterialDetail item = ((CutClassifyAdapter) mAdapter).getItemAt(position);
            Map<String, String> map = new HashMap<>();
            map.put("template_id", String.valueOf(item.getTid()));
            map.put("templateposition_id", String.valueOf(position));
            map.put("category_id", String.valueOf(ProjectParams.getCategoryId()));
            TrackUtils.sendPageClickSimple("editinglist", "template", map);
        }
    }
}
