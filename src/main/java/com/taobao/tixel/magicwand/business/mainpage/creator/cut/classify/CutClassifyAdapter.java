/*
 * Feeds the template grid from a FeedDataSource by splitting adapter positions into an optional
 * full-width header at 0, a load-more footer at the last position, and template cards everywhere
 * else. getItemViewType picks the type for each position, onCreateViewHolder builds the matching
 * view, and onBindViewHolder fills only card rows. Each CutClassifyItemView gets its
 * MaterialDetail, the category id and the data index. Card taps go to the listener given at
 * construction.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class CutClassifyAdapter extends RecyclerView.Adapter {
    private final FeedDataSource<MaterialDetail> feedData;
    private final long categoryId;
    private final CutClassifyListener listener;

    // header view
    private View mHeaderView;

    public CutClassifyAdapter(FeedDataSource<MaterialDetail> data, long categoryId, CutClassifyListener listener) {
        feedData = data;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with a header and a total count of 20, the list reports 21 rows.
        int count = 0;
        if (mHeaderView != null) {
            count += 1;
        }

        count += feedData.getTotalCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so with a header and an empty feed, position 0 is the
        // header, not the footer.
        if (mHeaderView != null && position == 0) {
            return 10001;
        } else {
            // With no header and a total count of 20, position 19 is the footer and positions 0 to
            // 18 are cards.
            if (position == getItemCount() - 1) {
                return 10000;
            } else {
                return 0;
            }
        }
    }

    public MaterialDetail getMaterialDetail(int position) {
        // The position goes to the data source unchanged, with no header adjustment.
        return feedData.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows need no binding because their views are fixed at creation.
        if (getItemViewType(position) == 0) {
            if (mHeaderView != null) {
                // Turns the adapter position into a data index: with a header, adapter row 1 reads
                // item 0.
                position--;
            }
            MaterialDetail detail = feedData.getItem(position);
            ((CutClassifyItemView)holder.itemView).bind(detail, categoryId, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0: {
                view = new CutClassifyItemView(parent.getContext(), listener);
                break;
            }
            case 10001: {
                view = mHeaderView;
                break;
            }
            case 10000: {
                view = new ItemLoadMore(parent.getContext());
                // The footer is the full screen width and 48dp tall.
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ThemeConstants.dimen48Dp));
                break;
            }
            default: {
                // Only the three types returned by getItemViewType are expected here.
                throw new RuntimeException("view type invalid");
            }
        }

        return new CommonViewHolder(view);
    }

}
