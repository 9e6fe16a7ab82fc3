/*
 * RecyclerView adapter that shows each EffectData in the given list as a fixed-size EffectItemView
 * tile, and passes the one shared item listener to every tile it creates.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EffectData> mList;
    private int mSize;

    private EffectItemView.EffectItemListener itemListener;

    public EffectAdapter(List<EffectData> list, EffectItemView.EffectItemListener listener) {
        mList = list;
        this.itemListener = listener;

        // Four columns with five 12dp gaps: for example, a 1080px screen with dp12 of 36 gives
        // (1080 - 180) / 4 = 225px per tile.
        mSize = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 5) / 4;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates is an EffectViewHolder2, so the check passes for all
        // of its own views.
        if (viewHolder instanceof EffectViewHolder2) {
            EffectItemView view = (EffectItemView) viewHolder.itemView;
            view.bindData(mList.get(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        EffectItemView view = new EffectItemView(viewGroup.getContext(), this.itemListener);
        // The extra dimen28Dp matches the strip EffectItemView reserves below its logo for the
        // name, so the logo area stays mSize square.
        view.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize + ThemeConstants.dimen28Dp));
        return new EffectViewHolder2(view);
    }

    class EffectViewHolder2 extends RecyclerView.ViewHolder {
        public EffectViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
