/*
 * Feeds the top-video favorites grid from a FeedDataSource of VideoInfo. The last adapter position
 * is always a load-more footer and every earlier position is a TopFavoriteItemView wired to the
 * shared click listener. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder
 * and bindItem, and both branch on getItemViewType.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.drawable.ScreenUtils;

class TopFavoriteAdapter extends RecyclerView.Adapter {

    private final FeedDataSource<VideoInfo> dataSource;
    private final TopFavoriteClickListener clickListener;

    TopFavoriteAdapter(FeedDataSource<VideoInfo> dataSource,
                       TopFavoriteClickListener clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position) {
        // Only video cells are bound; the footer takes no data. With a total count of 5, positions
        // 0 to 3 get items 0 to 3 and position 4 is the footer; with a count of 1 only the footer
        // shows.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            VideoInfo data = dataSource.getItem(position);
            TopFavoriteItemView itemView = (TopFavoriteItemView) holder.itemView;
            itemView.setData(data, position);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the footer position, since getItemViewType treats count minus one as
        // the footer.
        return dataSource.getTotalCount();
    }

    /** The last position holds the load-more footer (type 10000); all others are video items (type 0). */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 10000 : 0;
    }

    @NonNull
    public CommonViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 10000:
                itemView = new ItemLoadMore(parent.getContext());
                // The footer spans the full screen width and is 48dp tall.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ThemeConstants.dimen48Dp));
                break;
            case 0:
                itemView = new TopFavoriteItemView(parent.getContext(), clickListener);
                break;
            default:
                // getItemViewType returns only 0 or 10000, so this branch is reached only if a
                // type outside those two is passed in.
                throw new RuntimeException("view type invalid");
        }
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
