/*
 * Feeds the favorites grid from a FeedDataSource. The count is the source's total count, and the
 * last position is always the load-more footer (type 10000), whatever the data holds there. Every
 * other position takes its view type from the model's mType. Type 3 is a full-width hint row that
 * spans 4 columns. Types 0 and 4 are effect cells bound to the model and wired to the select
 * callback. Any other type gets 1 span.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonDataAdapter;
import com.taobao.tixel.piuikit.common.CommonViewHolder;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

/**
 * 收藏的文字效果列表Adapter，最后一项为加载更多
 */

public class CollectWordEffectAdapter extends CommonDataAdapter<WordEffectModel> {
    /**
     * Four columns share the screen width minus five 10dp gaps. For example, with a 1080px screen
     * and 30px for 10dp, (1080 - 150) / 4 = 232px. The value is used as each cell's height.
     */
    private static final int itemWidth = (UiStyles.screenWidth - UiStyles.dimen10dp * 5) / 4;

    private final FeedDataSource<WordEffectModel> feedData;
    private MaterialItemCallback<WordEffectModel> selectCallback;

    public CollectWordEffectAdapter(FeedDataSource<WordEffectModel> dataModel, MaterialItemCallback<WordEffectModel> callback) {
        this.feedData = dataModel;
        this.selectCallback = callback;
    }

    @Override
    public int getItemCount() {
        return feedData.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 1, position 0 is the footer and no data item is read. With 0, no
        // position is queried.
        if (position == getItemCount() - 1) {
            return 10000;
        }
        return feedData.getItem(position).mType;
    }

    public int getSpanCount(int position) {
        int spanCount = 1;
        if (getItemViewType(position) == 3) {
            spanCount = 4;
        }
        return spanCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        int type = getItemViewType(position);

        // Only effect cells are bound. The hint text is fixed at creation, and the footer has no
        // data.
        if (type == 0 || type == 4) {
            ((WordEffectItemView) viewHolder.itemView).bindData(feedData.getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0/4: 效果项，3: 提示文字，10000: 加载更多
        View view = null;
        // Types outside 0, 3, 4 and 10000 leave view null, and that null is what the holder
        // receives.
        switch (viewType) {
            case 0:
            case 4: {
                WordEffectItemView itemView = new WordEffectItemView(parent.getContext(), selectCallback);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
                itemView.setLayoutParams(params);
                view = itemView;
                break;
            }
            case 3: {
                view = UiViewFactory.createSingleLineTextView(parent.getContext(), UiStyles.colorHex74798D, 14);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp60);
                view.setLayoutParams(params);
                ((TextView)view).setGravity(Gravity.CENTER);
                ((TextView)view).setText(AppResources.StringRes2.word_effect_collect_tip);
                break;
            }

            case 10000: {
                // The footer gets a fixed screen width and 48dp height instead of MATCH_PARENT.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiStyles.screenWidth, UiStyles.dimen48dp);
                view = new ItemLoadMore(parent.getContext());
                view.setLayoutParams(params);
                break;
            }
        }
        return new CommonViewHolder(view);
    }

}
