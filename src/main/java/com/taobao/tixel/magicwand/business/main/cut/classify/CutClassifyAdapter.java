/*
 * Feeds a two-column template grid from a paged FeedDataSource. It can add an optional full-width
 * header at position 0 and a load-more footer view type. Once a header is set, every position
 * shifts by one, and onBindViewHolder maps positions back to data indexes. Only view type 0 rows
 * are bound, each as a CutClassifyItemView that is given the category id and its data index.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.screen.ScreenUtils;

public class CutClassifyAdapter extends RecyclerView.Adapter {
    private final FeedDataSource<MaterialDetail> dataList;
    private final CutClassifyListener listener;
    /**
     * Passed to every item view so that click tracking can report which category the template came
     * from.
     */
    private final long categoryId;

    public CutClassifyAdapter(FeedDataSource<MaterialDetail> dataList, long categoryId, CutClassifyListener listener) {
        this.dataList = dataList;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 5 loaded items with a header gives 6 rows, and 5 items without a header
        // gives 5 rows.
        return mHeaderView != null ? dataList.getTotalCount() + 1 : dataList.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            // 第一个item应该加载Header
            return ITEM_HEADER;
        }
        // Type 0 marks an ordinary template row. The last row (for example, position 5 of 6) is
        // reported as the footer type, so onBindViewHolder never binds data to it.
        return position == getItemCount() - 1 ? ITEM_FOOTER : 0;
    }

    public MaterialDetail getItem(int pos) {
        return dataList.getItem(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Undoes the header shift: with a header, position 3 reads data index 2.
            int dataPosition = mHeaderView != null ? position - 1 : position;
            MaterialDetail materialDetail = dataList.getItem(dataPosition);
            CutClassifyItemView itemView = (CutClassifyItemView) holder.itemView;
            itemView.bind(materialDetail, categoryId, dataPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        switch (viewType) {
            case ITEM_FOOTER:
                view = new ItemLoadMore(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ThemeConstants.dimen48Dp));
                break;
            case ITEM_HEADER:
                // The single header View instance is returned as is, and a View can have only one
                // parent.
                view = mHeaderView;
                break;
            case 0:
                view = new CutClassifyItemView(context, listener);
                break;
            default:
                // Any view type other than the three above fails at once.
                throw new RuntimeException("view type invalid");
        }

        return new CommonViewHolder(view);
    }

    private static final int ITEM_FOOTER = 10000;
    /**
     * HeaderSpanSizeLookup compares view types against the literal 10001, so ITEM_HEADER must keep
     * that value.
     */
    private static final int ITEM_HEADER = 10001;

    private View mHeaderView;

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // Tells the RecyclerView that a row appeared at position 0, so existing rows shift down by
        // one.
        notifyItemInserted(0);
    }
}
