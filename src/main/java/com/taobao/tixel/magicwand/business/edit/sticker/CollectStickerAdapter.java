/*
 * Grid adapter for the favorite-sticker feed, reading counts and items straight from a
 * FeedDataSource. The last position is always a load-more footer. Every other position takes its
 * view type from the item's mType: 0 is a sticker cell bound to its item, and 3 is a static tip
 * label that spans four columns.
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
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class CollectStickerAdapter extends CommonDataAdapter<StickerData> {
    private final FeedDataSource<StickerData> feedSource;
    private int mSize;
    private MaterialItemCallback<StickerData> itemListener;

    public CollectStickerAdapter(FeedDataSource<StickerData> feedSource, MaterialItemCallback<StickerData> itemListener) {
        this.feedSource = feedSource;
        this.itemListener = itemListener;
        // Cell side for four columns with five 12dp gaps. A 1080 px screen with dp12 = 36 px gives
        // (1080 - 180) / 4 = 225 px.
        mSize = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 5) / 4;
    }

    @Override
    public int getItemCount() {
        return feedSource.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the place of whatever item sits at the last index, so that item is
        // never read or bound.
        if (position == getItemCount() - 1) {
            return 10000;
        } else {
            return feedSource.getItem(position).mType;
        }
    }

    public int getSpanSize(int position) {
        // Returns 4 for tip rows and 1 for every other type, the footer included.
        return getItemViewType(position) == 3 ? 4 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
            switch (getItemViewType(position)) {
                // Only sticker cells need data; the footer and the tip view are fully set up when
                // created.
                case 0:
                    StickerItemView contentView = (StickerItemView) commonViewHolder.itemView;
                    contentView.bind(feedSource.getItem(position));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 10000:
                view = new ItemLoadMore(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ThemeConstants.dimen48Dp));
                break;
            case 0:
                view = new StickerItemView(parent.getContext(), false, itemListener);
                // Square cells of mSize, computed once in the constructor.
                view.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
                break;
            case 3:
                TextView label = ViewFactory.createSingleLineTextView(parent.getContext(), ThemeConstants.color74798D, 14);
                label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60));
                label.setGravity(Gravity.CENTER);
                label.setText(R.string.sticker_collect_tip);
                view = label;
                break;
        }
        return new CommonViewHolder(view);
    }
}
