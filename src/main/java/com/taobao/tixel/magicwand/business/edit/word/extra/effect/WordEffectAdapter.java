/*
 * Feeds one category's word effects into a 4-span grid from an in-memory list, taking each
 * position's view type from the item's mType. Type 0 is an effect cell, 3 is a centered tip row, 4
 * is a row hosting a RecentView, and 10000 is a load-more footer. The recent row is driven by a
 * single RecentAdapter built in the constructor over the items list. setItems, addRecent and
 * refreshRecent all work through that list and that adapter.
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
import com.taobao.tixel.magicwand.business.edit.recent.RecentAdapter;
import com.taobao.tixel.magicwand.business.edit.recent.RecentView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WordEffectAdapter extends CommonDataAdapter<WordEffectData> {

    private MaterialItemCallback<WordEffectData> materialCallback;
    private static final int itemWidth = (ThemeConstants.screenWidth - ThemeConstants.dimen10Dp * 5) / 4;
    /**
     * Backing list for the recent row; the same list object is handed to RecentAdapter, and
     * setItems only changes it in place.
     */
    private List<WordEffectData> items = new ArrayList<>();
    private RecentAdapter recentAdapter;

    public WordEffectAdapter(List<WordEffectData> mList,
        MaterialItemCallback<WordEffectData> callback) {
        // mList drives the grid itself, apart from items, which feeds only the recent row.
        this.mList = mList;
        this.materialCallback = callback;
        recentAdapter = new RecentAdapter<WordEffectData>(items, callback);
    }

    public void refreshRecent() {
        recentAdapter.clearCurValue();
    }

    public void setItems(List<WordEffectData> list) {
        items.clear();
        items.addAll(list);
        // Rebinding the whole grid runs onBindViewHolder again for the type-4 row, which attaches
        // recentAdapter to it once more.
        notifyDataSetChanged();
    }

    public void addRecent(WordEffectData recentBean) {
        recentAdapter.setCurValue(recentBean);
    }

    @Override public int getItemCount() {
        return super.getItemCount();
    }

    @Override public int getItemViewType(int position) {
        // Unlike CollectWordEffectAdapter, no footer position is added here; a type comes only
        // from the list entries.
        return mList.get(position).mType;
    }

    public int getSpanSize(int position) {
        // tip rows (3) and the recent row (4) take the full width
        if (getItemViewType(position) == 3 || getItemViewType(position) == 4) {
            return 4;
        }
        return 1;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder)holder;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                ((WordEffectItemView)viewHolder.itemView).bind(mList.get(position));
                break;
            case 4:
                ((RecentView)viewHolder.itemView).setAdapter(recentAdapter);
                break;
        }
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ViewGroup.LayoutParams layoutParams = null;
        switch (viewType) {
            case 0:
                view = new WordEffectItemView(parent.getContext(), materialCallback);
                // Same column-width sizing as the collected grid: the screen width less five 10dp
                // gaps, over four columns, used as the height.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
                break;
            case 3:
                view = ViewFactory.createSingleLineTextView(parent.getContext(), ThemeConstants.color74798D, 14);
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
            case 4:
                RecentView recentView = new RecentView(parent.getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ThemeConstants.dp60);
                view = recentView;
                // Params are set on the view directly; layoutParams stays null, so the shared step
                // below leaves them alone.
                view.setLayoutParams(lp);
                break;
        }
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }

        return new CommonViewHolder(view);
    }
}
