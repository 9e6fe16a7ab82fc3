/*
 * Feeds a list of ratio options into a RecyclerView, one RatioItemView per option at a fixed 56dp
 * by 68dp size, and turns each tap into a call on the OnRatioSelectListener given at construction,
 * passing that option's integer value. The list is kept as passed in, so whoever changes it
 * afterwards must notify the adapter.
 */
package com.taobao.tixel.pibusiness.edit.ratio;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.List;

class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OptionItem<Integer>> mList;
    private RatioItemView.OnRatioSelectListener listener;

    RatioAdapter(List<OptionItem<Integer>> mList, RatioItemView.OnRatioSelectListener listener) {
        this.mList = mList;
        this.listener = listener;
    }

    /**
     * The raw OptionItem's mValue is cast to int, which unboxes the Integer, so a null mValue
     * throws NullPointerException here.
     */
    private void onItemClick(OptionItem option, View v) {
        listener.onRatioSelected((int)option.mValue);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns RatioViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof RatioViewHolder) {
            RatioViewHolder vh = (RatioViewHolder)holder;
            final OptionItem optionItem = mList.get(position);
            ((RatioItemView)vh.itemView).bind(optionItem.mText, optionItem.textSize, optionItem.mIsCurValue);
            // The listener is replaced on every bind, so a recycled view reports the option now at
            // its position, captured here as final, rather than the option it first showed.
            vh.itemView.setOnClickListener(v -> onItemClick(optionItem, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatioItemView itemView = new RatioItemView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiStyles.dimen56dp, UiStyles.dimen68dp);
        itemView.setLayoutParams(params);
        return new RatioViewHolder(itemView);
    }

    class RatioViewHolder extends RecyclerView.ViewHolder {
        public RatioViewHolder(View itemView) {
            super(itemView);
        }
    }
}
