/*
 * Shows a list of SoundEffectData in a RecyclerView, one row per entry. Each row is a new
 * SoundEffectItemView that shares the adapter's ItemListener, and binding pushes the entry at that
 * position into the row view.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

class SoundEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SoundEffectData> mList;
    private SoundEffectItemView.ItemListener listener;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes to it appear only after the caller
        // notifies the adapter.
        return mList.size();
    }

    SoundEffectAdapter(List<SoundEffectData> list, SoundEffectItemView.ItemListener listener) {
        mList = list;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((SoundEffectItemView) holder.itemView).bindData(mList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SoundEffectItemView view = new SoundEffectItemView(parent.getContext(), listener);
        // Every row is full width and a fixed 50 dp high, and viewType is ignored because there is
        // one kind of row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen50Dp));
        return new ItemViewHolder(view);
    }
}
