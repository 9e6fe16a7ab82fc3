/*
 * Adapter for the horizontal filter strip. An entry with a material detail renders as a
 * CommonItemView showing its name, logo, loading state and selection. An entry without one renders
 * as an EmptySettingView, which is the no-filter choice. Taps go to the FilterSelectListener with
 * the tapped entry.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter;
import com.taobao.tixel.magicwand.common.view.CommonItemView;
import com.taobao.tixel.magicwand.common.view.EmptySettingView;

import java.util.List;

public class FilterAdapter extends CommonDataAdapter<FilterData> {

    private FilterSelectListener listener;

    public interface FilterSelectListener {

        void onFilterClick(FilterData filterData);

    }

    public FilterAdapter(List<FilterData> list, FilterSelectListener listener) {
        // The caller's list is kept by reference, so its later changes show after a notify call.
        mList = list;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        listener.onFilterClick(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the no-filter entry and type 0 a real material. onCreateViewHolder builds
        // views by these same two values, so the two methods must agree.
        return mList.get(position).mMaterialDetail == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        final FilterData data = mList.get(position);
        if (data.mMaterialDetail != null) {
            ((CommonItemView) viewHolder.itemView).setData(data.mMaterialDetail.getName(), data.mMaterialDetail.getLogoUrl(), data.mIsLoading, data.mIsCurValue);
        } else {
            // 显示一个无滤镜的数据
            ((EmptySettingView) holder.itemView).setSelected(data.mIsCurValue);
        }
        // The click handler captures the position at bind time and is set again on every bind, so
        // a rebind refreshes it.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = null;
        ViewGroup.LayoutParams params = null;
        switch (type) {
        case 0:
            itemView = new CommonItemView(viewGroup.getContext());
            // Both item kinds use the same fixed cell size, so the strip stays evenly spaced.
            params = new ViewGroup.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen70Dp);
            itemView.setLayoutParams(params);
            break;
        case 1:
            itemView = new EmptySettingView(viewGroup.getContext());
            params = new ViewGroup.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen70Dp);
            itemView.setLayoutParams(params);
            break;
        }
        return new FilterViewHolder(itemView);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
