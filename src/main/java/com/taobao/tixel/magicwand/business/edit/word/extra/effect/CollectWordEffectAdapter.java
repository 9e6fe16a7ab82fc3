/*
 * Feeds the collected word effects into a 4-span grid, reading counts and items from a
 * FeedDataSource. The last position is kept for a load-more footer (type 10000), and every other
 * position takes its view type from the item's mType. Types 0 and 4 become WordEffectItemView
 * cells that receive the shared MaterialItemCallback, and type 3 is a centered tip row.
 * CollectSpanSizeLookup asks getSpanSize how many columns each one fills.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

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

public class CollectWordEffectAdapter extends CommonDataAdapter<WordEffectData> {

    private final FeedDataSource<WordEffectData> feedData;
    private MaterialItemCallback<WordEffectData> materialCallback;
    /**
     * Cell size is the screen width minus five 10dp gaps (four item left offsets plus the list's
     * right padding), split over four columns; for example, 1080 px with 30 px gaps gives (1080 -
     * 150) / 4 = 232.
     */
    private static final int itemWidth = (ThemeConstants.screenWidth - ThemeConstants.dimen10Dp * 5) / 4;

    public CollectWordEffectAdapter(FeedDataSource<WordEffectData> feedData,
        MaterialItemCallback<WordEffectData> materialCallback) {
        this.feedData = feedData;
        this.materialCallback = materialCallback;
    }

    @Override public int getItemCount() {
        // getItemViewType treats the final index of this count as the footer, so that index is
        // never looked up in feedData.
        return feedData.getTotalCount();
    }

    @Override public int getItemViewType(int position) {
        // the last position is the load-more footer
        if (position == getItemCount() - 1) {
            return 10000;
        }
        return feedData.getItem(position).mType;
    }

    public int getSpanSize(int position) {
        // Tip rows (3) and the load-more footer (10000) fill all 4 grid spans; everything else
        // takes one span.
        int viewType = getItemViewType(position);
        if (viewType == 3 || viewType == 10000) {
            return 4;
        }

        return 1;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder)holder;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
            case 4:
                ((WordEffectItemView)viewHolder.itemView).bind(feedData.getItem(position));
                break;
        }
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ViewGroup.LayoutParams layoutParams = null;
        switch (viewType) {
            case 0:
            case 4:
                view = new WordEffectItemView(parent.getContext(), materialCallback);
                // Height is set to the computed column width, so each cell is about as tall as its
                // column is wide.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
                break;
            case 3:
                // full-width tip row
                view = ViewFactory.createSingleLineTextView(parent.getContext(), ThemeConstants.color74798D, 14);
                // Layout params are set on the view directly and layoutParams stays null, so the
                // shared step below does not replace them.
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ThemeConstants.dp60));
                ((TextView)view).setGravity(Gravity.CENTER);
                ((TextView)view).setText(R.string.word_effect_collect_tip);
                break;
            case 10000:
                view = new ItemLoadMore(parent.getContext());
                layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(),
                    ThemeConstants.dimen48Dp);
                break;
        }
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }

        return new CommonViewHolder(view);
    }
}
