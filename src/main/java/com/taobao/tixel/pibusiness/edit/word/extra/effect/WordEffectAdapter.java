/*
 * Feeds the effects grid from the caller's list, taking each view type from the model's mType.
 * Type 0 is an effect cell. Type 4 is a full-width row hosting a RecentView, driven by a nested
 * RecentAdapter. Type 3 is a full-width hint row, and 10000 is a load-more row. Unlike
 * CollectWordEffectAdapter, type 4 here means the recent row, not an effect cell, and no position
 * is forced to be a footer. refreshRecent and addRecent only delegate to the nested adapter's
 * clearCurrent and setCurrent.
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
import com.taobao.tixel.pibusiness.edit.recent.RecentAdapter;
import com.taobao.tixel.pibusiness.edit.recent.RecentView;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonDataAdapter;
import com.taobao.tixel.piuikit.common.CommonViewHolder;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字效果列表Adapter，含最近使用行
 */

public class WordEffectAdapter extends CommonDataAdapter<WordEffectModel> {
    /**
     * Same four-column width as CollectWordEffectAdapter: screen width minus five 10dp gaps,
     * divided by 4, used as cell height.
     */
    private static final int itemWidth = (UiStyles.screenWidth - UiStyles.dimen10dp * 5) / 4;

    private MaterialItemCallback<WordEffectModel> selectCallback;
    private RecentAdapter recentAdapter;
    /**
     * This list object is handed to RecentAdapter in the constructor and only refilled afterwards,
     * never replaced.
     */
    private List<WordEffectModel> recentItems = new ArrayList<>();
    public WordEffectAdapter(List<WordEffectModel> modelList, MaterialItemCallback<WordEffectModel> callback) {
        // The caller's list reference is kept without copying, so later changes to it need a
        // notify call to show up.
        this.mList = modelList;
        this.selectCallback = callback;
        recentAdapter = new RecentAdapter<>(recentItems, selectCallback);
    }

    public void refreshRecent() {
        recentAdapter.clearCurrent();
    }

    public void setRecentItems(List<WordEffectModel> collectList) {
        recentItems.clear();
        recentItems.addAll(collectList);
        // Notifying this adapter rebinds the type-4 row, which sets the nested adapter on its
        // RecentView again.
        notifyDataSetChanged();
    }

    public void addRecent(WordEffectModel item) {
        recentAdapter.setCurrent(item);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {

        return mList.get(position).mType;
    }

    public int getSpanCount(int position) {
        int spanCount = 1;
        // Rows of type 4 and 3 span all 4 columns, so each sits alone on its line.
        if (getItemViewType(position) == 4 || getItemViewType(position) == 3) {
            spanCount = 4;
        }
        return spanCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        int type = getItemViewType(position);
        // Types 3 and 10000 need no binding. The hint text is set at creation and the footer has
        // no data.
        switch (type) {
            case 4:
                ((RecentView) viewHolder.itemView).setAdapter(recentAdapter);
                break;
            case 0:
                ((WordEffectItemView) viewHolder.itemView).bindData(mList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0: 效果项，4: 最近使用行，3: 提示文字，10000: 加载更多
        View view = null;
        // Any type not listed leaves view null, and that null is what the holder receives.
        switch (viewType) {
            case 0: {
                WordEffectItemView itemView = new WordEffectItemView(parent.getContext(), selectCallback);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
                itemView.setLayoutParams(params);
                view = itemView;
                break;
            }
            case 4:
                RecentView recentView = new RecentView(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp60);
                recentView.setLayoutParams(params);
                view = recentView;
                break;
            case 3: {
                view = UiViewFactory.impl.createSingleLineTextView(parent.getContext(), UiStyles.colorHex74798D, 14);
                ViewGroup.LayoutParams txtParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp60);
                view.setLayoutParams(txtParams);
                ((TextView)view).setGravity(Gravity.CENTER);
                ((TextView)view).setText(AppResources.StringRes2.word_effect_collect_tip);
                break;
            }
            case 10000: {
                // The footer width comes from ScreenUtil here, while the item width above uses
                // UiStyles.screenWidth.
                ViewGroup.LayoutParams loaderParams = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), UiStyles.dimen48dp);
                view = new ItemLoadMore(parent.getContext());
                view.setLayoutParams(loaderParams);
                break;
            }
        }
        return new CommonViewHolder(view);
    }

}
