/*
 * Adapter for a horizontal filter list. An item with material detail renders as a CommonItemView
 * showing name, logo, loading and selected state, and an item without detail renders as an
 * EmptySettingView that shows only selection. Taps are passed to the OnItemClickListener with the
 * tapped item. The list is stored by reference, so the owner's later changes to it show up after
 * notification.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.CommonItemView;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.EmptySettingView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.material.MaterialData;
import com.taobao.tixel.piuikit.common.CommonDataAdapter;

import java.util.List;

public class FilterAdapter extends CommonDataAdapter<MaterialData> {
    private OnItemClickListener listener;

    public FilterAdapter(List<MaterialData> mList, OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
    }

    private void dispatchClick(int position, final View view) {
        listener.onItemClick(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks an entry with no detail and 0 marks every other entry.
        // onCreateViewHolder builds the matching view class for each type, and onBindViewHolder
        // casts by the same null test.
        return mList.get(position).mMaterialDetail == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        MaterialData curValue = mList.get(position);
        if (curValue.mMaterialDetail != null) {
            ((CommonItemView) itemHolder.itemView).bind(curValue.mMaterialDetail.getName(), curValue.mMaterialDetail.getLogoUrl(),
                    curValue.mIsLoading, curValue.mIsCurValue);
        } else {
            ((EmptySettingView) holder.itemView).setSelected(curValue.mIsCurValue);
        }
        // The lambda captures the position from this bind, so a click resolves to whatever item is
        // at that index in mList when the tap happens.
        holder.itemView.setOnClickListener((view) -> dispatchClick(position, view));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case 0: {
                view = new CommonItemView(parent.getContext());
                // Both view types share the same fixed UiStyles item size.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiStyles.dp60, UiStyles.dimen70dp);
                view.setLayoutParams(params);
                break;
            }
            case 1: {
                view = new EmptySettingView(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiStyles.dp60, UiStyles.dimen70dp);
                view.setLayoutParams(params);
                break;
            }
        }

        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(MaterialData materialData);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


}
