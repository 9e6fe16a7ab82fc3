/*
 * Adapts a FeedDataSource of TemplateData to a single-type RecyclerView grid of
 * CutClassifyItemView cells. The framework callbacks onCreateViewHolder and onBindViewHolder
 * delegate to createItemViewHolder and bindItem. bindItem pulls each item by position and passes
 * its material detail to the cell. Every cell shares the CutClassifyListener given to the
 * constructor, so taps go back to that listener.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyItemView;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyListener;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

class CutFavoriteAdapter extends RecyclerView.Adapter {

    private final FeedDataSource<TemplateData> dataSource;
    private final CutClassifyListener clickListener;

    CutFavoriteAdapter(FeedDataSource<TemplateData> dataSource,
                       CutClassifyListener clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position) {
        // When getItem returns null the cell is left as it was, so a recycled holder keeps
        // whatever it showed before.
        TemplateData data = dataSource.getItem(position);
        if (data != null) {
            CutClassifyItemView itemView = (CutClassifyItemView) holder.itemView;
            itemView.bind(data.mMaterialDetail, -1L, position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the source's total count, so it must agree with the positions getItem
        // accepts.
        return dataSource.getTotalCount();
    }

    @NonNull
    public CommonViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every position uses the same cell type.
        CutClassifyItemView itemView = new CutClassifyItemView(parent.getContext(), clickListener);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because every holder comes from createItemViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
