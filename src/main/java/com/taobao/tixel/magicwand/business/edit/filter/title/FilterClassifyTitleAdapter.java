/*
 * Adapter for a horizontal strip of filter category titles, with one FilterClassifyTitleItemView
 * per MaterialCategoryBean, each bound with the selected category id. A click records the category
 * id, passes the bean and position to the listener and rebinds every item so the highlight moves.
 * The list is kept by reference, not copied.
 */
package com.taobao.tixel.magicwand.business.edit.filter.title;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.ui.UiDimens;

import java.util.List;

public class FilterClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnCategorySelectedListener categoryListener;

    private List<MaterialCategoryBean> mList;
    /**
     * -1 before any selection; passed to every item's bindData to decide its highlight.
     */
    private long selectedCategoryId = -1;

    public FilterClassifyTitleAdapter(List<MaterialCategoryBean> list, OnCategorySelectedListener listener) {
        this.mList = list;
        categoryListener = listener;
    }

    /**
     * Does not notify the adapter, so visible items change only after the caller refreshes.
     */
    public void setSelectedCategoryId(long categoryId) {
        selectedCategoryId = categoryId;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterClassifyTitleItemView titleItemView = new FilterClassifyTitleItemView(parent.getContext());
        // Fixed width from UiDimens and the full height of the strip.
        titleItemView.setLayoutParams(new ViewGroup.LayoutParams(UiDimens.FILTER_TITLE_ITEM_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TitleViewHolder(this, titleItemView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            // itemView is always a FilterClassifyTitleItemView because onCreateViewHolder builds
            // only that view.
            FilterClassifyTitleItemView titleItemView = (FilterClassifyTitleItemView) ((TitleViewHolder) holder).itemView;
            titleItemView.bindData(mList.get(position), selectedCategoryId);
            // The click listener is set again on every bind and captures the position bound at
            // that time.
            titleItemView.setOnClickListener(v -> onItemClick(position, v));
        }
    }


    private void onItemClick(int position, View v) {
        // The id is stored before the listener runs, so a setSelectedCategoryId call made from the
        // listener is what remains.
        selectedCategoryId = mList.get(position).getCategoryId();
        categoryListener.onCategorySelected(mList.get(position), position);
        // A full refresh redraws both the old and the new selection; for example, tapping position
        // 2 after position 0 rebinds both.
        notifyDataSetChanged();
    }

}
