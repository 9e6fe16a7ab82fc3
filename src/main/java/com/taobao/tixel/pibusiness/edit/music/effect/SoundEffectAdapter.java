/*
 * Adapts the shared SoundEffectItem list to a RecyclerView. Every row is a SoundEffectItemView of
 * fixed 50dp height that receives the presenter's action listener. Binding pushes the item at the
 * position into that view. The list is held by reference, so changes the presenter makes, followed
 * by a notify call, appear without building a new adapter.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.List;

class SoundEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<SoundEffectItem> mList;
    private SoundEffectItemView.ItemActionListener itemListener;

    SoundEffectAdapter(List<SoundEffectItem> list, SoundEffectItemView.ItemActionListener listener){
        mList = list;
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound, and any other holder is left untouched.
        if (holder instanceof ItemViewHolder) {
            ((SoundEffectItemView)((ItemViewHolder)holder).itemView).bind(mList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SoundEffectItemView view = new SoundEffectItemView(parent.getContext(),itemListener);
        // All rows share one height, matching the parent's width.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen50dp));
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
