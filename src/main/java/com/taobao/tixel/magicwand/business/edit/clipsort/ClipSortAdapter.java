/*
 * Shows one square thumbnail cell per ClipSortBean in the drag-to-sort list. The list passed to
 * setData is kept as is rather than copied. ClipSortTouchCallback swaps entries in that same list
 * while the user drags, and ClipSortPresenter reads it back through ClipSortView to get the final
 * clip order.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

class ClipSortAdapter extends RecyclerView.Adapter {
    /**
     * Width and height of each cell; ClipSortView also uses it to work out how many cells fit in
     * one row.
     */
    public static final int ITEM_SIZE = ThemeConstants.dimen50Dp;
    private List<ClipSortBean> beans = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder itemHolder, int i) {
        bindItem((CommonViewHolder) itemHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    public void bindItem(@NonNull CommonViewHolder holder, final int position) {
        ClipSortBean bean = beans.get(position);
        final ClipSortItemView view = (ClipSortItemView) holder.itemView;
        view.bind(bean);
    }

    /**
     * Returns the live list, so callers that reorder it change what the adapter shows.
     */
    List<ClipSortBean> getClipSortBeanList() {
        return beans;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @NonNull
    public CommonViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        ClipSortItemView view = new ClipSortItemView(parent.getContext());
        // Fixed square size, so every thumbnail takes the same space whatever its bitmap size.
        view.setLayoutParams(new ViewGroup.LayoutParams(ITEM_SIZE, ITEM_SIZE));
        return new CommonViewHolder(view);
    }

    void setData(List<ClipSortBean> beans) {
        // Replaces the reference and redraws everything; later swaps act on the caller's list.
        this.beans = beans;
        notifyDataSetChanged();
    }
}
