/*
 * Adapts a FeedDataSource of templates to a RecyclerView, with an optional header row in front and
 * a load-more footer in the last slot. The view type drives each step: getItemViewType picks
 * header, footer or template from the position, and onCreateViewHolder builds the matching view.
 * onBindViewHolder binds template rows only, removing the header offset before it reads the data
 * source.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewHolder;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

public class CutClassifyAdapter extends RecyclerView.Adapter {
    private final FeedDataSource<MaterialDetail> dataSource;
    private final long categoryId;
    private final OnTemplateClickListener listener;
    private View mHeaderView;

    public CutClassifyAdapter(FeedDataSource<MaterialDetail> dataSource, long categoryId, OnTemplateClickListener listener) {
        this.dataSource = dataSource;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With a header and a data-source total of 10, the adapter reports 11 positions; without a
        // header it reports 10.
        return mHeaderView != null ? dataSource.getTotalCount() + 1 : dataSource.getTotalCount();
    }

    // 10001: header, 10000: load-more footer, 0: template item
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return 10001;
        } else {
            // The last position is always the footer. With 11 positions and a header, 0 is the
            // header, 10 is the footer and 1 to 9 are templates.
            return position == getItemCount() - 1 ? 10000 : 0;
        }
    }

    public MaterialDetail getItemAt(int position) {
        return this.dataSource.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Adapter positions count the header and data positions do not, so with a header
            // adapter position 3 reads item 2.
            position = mHeaderView != null ? position - 1 : position;
            MaterialDetail item = this.dataSource.getItem(position);
            ((CutClassifyItemView) holder.itemView).bind(item, categoryId, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case 0:
                view = new CutClassifyItemView(parent.getContext(), listener);
                break;
            case 10000:
                view = new ItemLoadMore(parent.getContext());
                // The footer spans the full screen width at a fixed 48dp height.
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), UiStyles.dimen48dp));
                break;
            case 10001:
                view = mHeaderView;
                break;
            default:
                // Only the three types returned by getItemViewType are expected; any other type
                // throws instead of returning an empty holder.
                throw new RuntimeException("view type invalid");
        }
        return new CommonViewHolder(view);
    }

}
