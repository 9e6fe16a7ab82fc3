/*
 * ViewPager2 adapter that shows one template detail presenter per page. Each holder gets a shoot
 * or cut detail presenter chosen from the project's template type. bindDetail feeds it the item
 * and records it in a SparseArray by position, so the slide presenter can look it up. A page
 * selected before binding is started here once it is bound. destroy tears down every presenter
 * recorded in the array.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.ShootTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailPresenter;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class TemplateSlideRecyclerAdapter extends RecyclerView.Adapter {
    private FeedDataSource<MaterialDetail> dataSource;
    /**
     * Keyed by adapter position; a rebound holder replaces the entry at its new position, and its
     * old key is kept.
     */
    private SparseArray<TemplateDetailPresenter> detailViews = new SparseArray<>();
    /**
     * -1 means no page is waiting to be started after binding.
     */
    private int pendingSelectPosition = -1;

    public TemplateSlideRecyclerAdapter(FeedDataSource<MaterialDetail> dataSource) {
        this.dataSource = dataSource;
    }

    private int resolveRatioType(int ratioId) {
        int ratio = TemplateRatioUtil.getTemplateRatio(ratioId);
        // Also stores the ratio in ProjectParams as a side effect on every holder creation.
        ProjectParams.setRatioType(ratio);
        return ratio;
    }

    public void bindDetail(@NonNull TemplateSlideViewHolder holder, int position) {
        MaterialDetail detail = dataSource.getItem(position);
        holder.detailView.bindDetail(detail);
        detailViews.put(position, holder.detailView);
        //该位置已被选中但之前未绑定，绑定后开始播放
        if (pendingSelectPosition == position) {
            ProjectParams.setTemplateSlidePos(position);
            holder.detailView.setStopped();
            holder.detailView.onEnterScope();
            holder.detailView.setStarted();
            pendingSelectPosition = -1;
        }
    }

    public void destroy() {
        // Presenters are destroyed but stay in the array.
        for (int i = 0, count = detailViews.size(); i < count; i++) {
            if (detailViews.valueAt(i) != null) {
                detailViews.valueAt(i).onDestroy();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports one fewer page than the data source's total count; a total of 11 gives 10 pages.
        return dataSource.getTotalCount() - 1;
    }

    @NonNull
    public TemplateSlideViewHolder createDetailHolder(@NonNull ViewGroup parent, int viewType) {
        //根据模板类型创建详情presenter
        TemplateDetailPresenter presenter;
        int template = ProjectParams.getTemplate();
        // Type 2 gets a shoot presenter and any other type a cut presenter; the template type is
        // also passed as the ratio id.
        if (template == 2) {
            presenter = new ShootTemplateDetailPresenter(parent.getContext(), resolveRatioType(template), false);
        } else {
            presenter = new CutTemplateDetailPresenter(parent.getContext(), resolveRatioType(template), false);
        }
        // Created before getView is asked for, so the detail view exists when it is wrapped in the
        // holder.
        presenter.performCreate();
        View detailView = presenter.getView();
        // ViewPager2 requires every page to fill the pager, so match_parent is set on both axes.
        detailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TemplateSlideViewHolder holder = new TemplateSlideViewHolder(detailView);
        holder.bindDetailView(presenter);
        return holder;
    }

    public BasePresenter2 getDetailPresenter(int position) {
        // Returns null for positions not bound yet and for -1.
        return detailViews.get(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDetail((TemplateSlideViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }

    public void setPendingSelectPosition(int currentPosition) {
        this.pendingSelectPosition = currentPosition;
    }
}
