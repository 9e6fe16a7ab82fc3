/*
 * Grid adapter over a fixed sticker list in which each item's mType picks its cell: 0 is a sticker
 * cell, 4 is a full-width row holding a RecentView, and 10000 is a full-width tip label. The
 * recent row shows recentData through one RecentAdapter, created in the constructor and reattached
 * on every bind of that row. refreshRecent and addRecent go only to that RecentAdapter and do not
 * notify this adapter.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;
import com.taobao.tixel.magicwand.business.edit.recent.RecentAdapter;
import com.taobao.tixel.magicwand.business.edit.recent.RecentView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends CommonDataAdapter<StickerData> {

    private int mSize;
    private MaterialItemCallback<StickerData> itemListener;
    /**
     * Handed to RecentAdapter in the constructor. setRecentData refills this same list object
     * rather than replacing it.
     */
    private List<StickerData> recentData = new ArrayList<>();
    private RecentAdapter recentAdapter;

    public StickerAdapter(List<StickerData> data, MaterialItemCallback<StickerData> itemListener) {
        mList = data;
        this.itemListener = itemListener;
        // Same cell size as in CollectStickerAdapter: four columns with five 12dp gaps.
        mSize = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 5) / 4;
        recentAdapter = new RecentAdapter<>(recentData, this.itemListener);
    }

    public void refreshRecent() {
        recentAdapter.clearCurValue();
    }

    public void setRecentData(List<StickerData> data) {
        recentData.clear();
        recentData.addAll(data);
        // Notifies the whole grid, which rebinds the recent row and sets recentAdapter on it
        // again.
        notifyDataSetChanged();
    }

    public void addRecent(StickerData data) {
        recentAdapter.setCurValue(data);
    }

    @Override
    public int getItemViewType(int position) {
        // There is no footer position here; the type comes from mList alone, so every position
        // must hold an item.
        return mList.get(position).mType;
    }

    public int getSpanSize(int position) {
        // Tip rows and the recent row take 4 columns; sticker cells take 1.
        return getItemViewType(position) == 10000 || getItemViewType(position) == 4 ? 4 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
            switch (getItemViewType(position)) {
                case 0:
                    StickerItemView contentView = (StickerItemView) commonViewHolder.itemView;
                    contentView.bind(mList.get(position));
                    break;
                case 4:
                    RecentView recentView = (RecentView) commonViewHolder.itemView;
                    recentView.setAdapter(recentAdapter);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 10000:
                TextView label = ViewFactory.createSingleLineTextView(parent.getContext(), ThemeConstants.color74798D, 14);
                label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60));
                label.setGravity(Gravity.CENTER);
                label.setText(R.string.sticker_collect_tip);
                view = label;
                break;
            case 0:
                view = new StickerItemView(parent.getContext(), false, itemListener);
                view.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
                break;
            case 4:
                view = new RecentView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60));
                break;
        }
        return new CommonViewHolder(view);
    }
}
