/*
 * Recycler adapter that shows integer-valued options as fixed-size RatioItemView tiles and reports
 * the clicked option's value to one select listener. Each bind sets the tile's label, icon and
 * selection border from the option and installs a fresh click handler.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OptionItem<Integer>> mList;
    private RatioItemView.SelectListener listener;

    RatioAdapter(List<OptionItem<Integer>> list, RatioItemView.SelectListener selectListener) {
        this.mList = list;
        this.listener = selectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatioItemView itemView = new RatioItemView(parent.getContext());
        // Every tile gets the same fixed width and height from theme dimensions, whatever the
        // parent's size.
        ViewGroup.LayoutParams lpItem = new ViewGroup.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dimen68Dp);
        itemView.setLayoutParams(lpItem);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns ItemHolder, so this check always passes here.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            OptionItem<Integer> item = mList.get(position);
            ((RatioItemView) itemHolder.itemView).bind(item.mText,
                    item.type, item.mIsCurValue);
            // The handler is replaced on each bind so a recycled tile reports the option at its
            // current position, not an earlier one.
            itemHolder.itemView.setOnClickListener(v -> {
                onItemClick(item, v);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void onItemClick(OptionItem item, View view) {
        // mValue is cast to Integer and unboxed, so each option must carry a non-null Integer
        // value.
        listener.onSelect((Integer) item.mValue);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
