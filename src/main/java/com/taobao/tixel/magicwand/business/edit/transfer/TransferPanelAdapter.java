/*
 * Feeds the horizontal transition picker. Position 0 is a "none" cell, and each later position
 * maps to the list shared with the presenter at index position - 1. Clicks report the matching
 * TransferData to the listener, or null for the none cell.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonItemView;
import com.taobao.tixel.magicwand.common.view.EmptySettingView;

import java.util.List;

public class TransferPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransferData> mList;
    private ItemSelectListener listener;
    private boolean emptySelected;

    public TransferPanelAdapter(List<TransferData> list, ItemSelectListener listener) {
        this.mList = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the leading none cell, so an empty list still shows 1 item.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the none cell (EmptySettingView), and type 0 is a material cell
        // (CommonItemView).
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        if (position == 0) {
            // The none cell's highlight comes from emptySelected, which the presenter sets before
            // it notifies the adapter.
            viewHolder.itemView.setSelected(emptySelected);
        } else {
            TransferData data = mList.get(position - 1);
            ((CommonItemView) viewHolder.itemView).setData(data.mMaterialDetail.getName(), data.mMaterialDetail.getLogoUrl(),
                    data.mIsLoading, data.mIsCurValue);
        }
        // The captured position is resolved against mList at click time; for example, position 3
        // selects mList.get(2).
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Takes effect on the next bind, so callers follow it with a notify call.
     */
    void setEmptySelected(boolean emptySelected) {
        this.emptySelected = emptySelected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = new CommonItemView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen70Dp));
                break;
            case 1:
                view = new EmptySettingView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen70Dp));
                break;
            default:
                break;
        }

        return new ItemViewHolder(view);
    }

    private void onItemClick(int position, View view) {
        // Null tells the presenter to remove the current transition.
        listener.onItemSelected(position == 0 ? null : mList.get(position - 1));
    }

    public interface ItemSelectListener {
        void onItemSelected(TransferData transferData);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
