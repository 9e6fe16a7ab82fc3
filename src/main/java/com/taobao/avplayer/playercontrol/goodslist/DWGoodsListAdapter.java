/*
 * Turns a list of GoodsItem into rows for a list view in the player. The constructor fixes the
 * backing list: in landscape full screen, a list of more than two items is trimmed or padded to
 * exactly four entries. getView inflates a landscape or portrait row, or a load-more tile, and
 * binds the picture, price, title, cart icon and an optional tag image. The click listeners made
 * for each bound row read mList, itemClickCallBack and cartDisabled back from the adapter when
 * tapped, so these package fields are state they share with it.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.protocol.GoodsItem;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */
public class DWGoodsListAdapter extends BaseAdapter {
    /**
     * View type ids for goods rows and the load-more tile; getViewTypeCount returning 2 must stay
     * in step with them.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoadMore = 1;
    /**
     * Stays null when the constructor gets an empty list, in which case getCount reports 0.
     */
    List<GoodsItem> mList;
    LayoutInflater mInflater;
    private DWContext dwContext;
    IDWItemClickCallBack itemClickCallBack;
    /**
     * 为 true 时不显示加购按钮
     */
    boolean cartDisabled;
    /**
     * When true, position 3 is drawn as the load-more tile instead of a goods row.
     */
    private boolean loadMoreVisible;

    public DWGoodsListAdapter(List<GoodsItem> list, DWContext dwContext, IDWItemClickCallBack dwItemClickCallBack) {
        this.itemClickCallBack = dwItemClickCallBack;
        this.dwContext = dwContext;
        initItemList(list);
    }

    private void initItemList(List<GoodsItem> list) {
        // The list must be non-null, since its size is read at once.
        int count = list.size();

        if (count == 0) {
            return;
        }

        // Example: in landscape, 3 items become [a, b, c, placeholder] and 6 items become [a, b,
        // c, d]. With 2 items the else branch keeps the list as it is.
        if (dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && count > 2) {
            mList = new ArrayList<>(4);
            mList.add(list.get(0));
            // count is at least 3 here, so only the fourth slot can receive a placeholder
            // GoodsItem.
            mList.add(count < 2 ? new GoodsItem(null) : list.get(1));
            mList.add(count < 3 ? new GoodsItem(null) : list.get(2));
            mList.add(count < 4 ? new GoodsItem(null) : list.get(3));
        } else {
            // The caller's list object itself is kept, so later changes to it show up on the next
            // getView.
            mList = list;
        }
    }

    public void setLoadMoreVisible(boolean visible) {
        this.loadMoreVisible = visible;
    }

    public void setCartDisabled(boolean isDisabled) {
        cartDisabled = isDisabled;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        if (mList == null) {
            return Integer.valueOf(0);
        }
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (mList == null) {
            return 0;
        } else {
            // The row position doubles as its id.
            return i;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 is the last entry of the four-entry landscape list, so the tile can only ever
        // replace that slot.
        if (position == 3 && loadMoreVisible) {
            return viewTypeLoadMore;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The inflater is fetched from the activity on the first getView call and reused after
        // that.
        mInflater = mInflater == null ? (LayoutInflater) dwContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
        GoodsViewHolder viewHolder = null;

        // A new goods row uses the landscape or portrait layout that matches the screen type at
        // inflation time. Its holder is stored as the view tag so that recycled views skip the
        // findViewById calls.
        if (view == null && getItemViewType(i) == viewTypeItem) {
            if (dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                view = mInflater.inflate(R.layout.dw_goodslist_item_landscape_layout, null);
            } else {
                view = mInflater.inflate(R.layout.dw_goodslist_item_portrait_layout, null);
            }

            viewHolder = new GoodsViewHolder();
            viewHolder.picView = view.findViewById(R.id.dw_goodslist_item_pic);
            viewHolder.priceView = view.findViewById(R.id.dw_goodslist_item_price);
            viewHolder.addCartView = view.findViewById(R.id.dw_goodslist_item_addcart_icon);
            viewHolder.titleView = view.findViewById(R.id.dw_goodslist_item_title);
            view.setTag(viewHolder);
        } else if (view == null && viewTypeLoadMore == getItemViewType(i)) {
            viewHolder = new GoodsViewHolder();
            view = mInflater.inflate(R.layout.dw_goodslist_loadmore_layout, null);
            viewHolder.loadMorePicView = view.findViewById(R.id.dw_goodslist_loadmore_pic);
        } else {
            // A recycled view brings back the holder stored in its tag.
            viewHolder = (GoodsViewHolder) view.getTag();
        }

        if (getItemViewType(i) == viewTypeItem && null != viewHolder) {
            // The picture is shown only when there is an image adapter, an entry and a URL.
            // Otherwise it is made INVISIBLE, which keeps its space in the row.
            if (null != dwContext && null != dwContext.mDWImageAdapter && null != viewHolder
                    && null != mList.get(i) && !TextUtils.isEmpty(mList.get(i).getPicUrl())) {
                dwContext.mDWImageAdapter.setImage(mList.get(i).getPicUrl(), viewHolder.picView);
                viewHolder.picView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.picView.setVisibility(View.INVISIBLE);
            }

            // The price is shown with a currency sign in front; a missing price hides the view but
            // keeps its space.
            if (null == mList.get(i) || TextUtils.isEmpty(mList.get(i).getPrice())) {
                viewHolder.priceView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.priceView.setText("￥" + mList.get(i).getPrice());
                viewHolder.priceView.setVisibility(View.VISIBLE);
            }

            if (null == mList.get(i) || TextUtils.isEmpty(mList.get(i).getTitle())) {
                viewHolder.titleView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.titleView.setText(mList.get(i).getTitle());
                viewHolder.titleView.setVisibility(View.VISIBLE);

            }

            // A new listener is made on each bind and captures position i, so a recycled view acts
            // on the item it now shows.
            view.setOnClickListener(new GoodsDetailClickListener(this, i));
            // The cart icon is GONE, taking no space, when there is no item id or carts are
            // disabled.
            if (null == mList.get(i) || TextUtils.isEmpty(mList.get(i).getItemId()) || cartDisabled) {
                viewHolder.addCartView.setVisibility(View.GONE);
            } else {
                viewHolder.addCartView.setVisibility(View.VISIBLE);
            }

            viewHolder.addCartView.setOnClickListener(new CartClickListener(this, i));
        } else if (viewTypeLoadMore == getItemViewType(i) && null != viewHolder && null != viewHolder.loadMorePicView) {
            viewHolder.loadMorePicView.setOnClickListener(new LoadMoreClickListener(this));
        }

        // When a tag image URL exists, its drawable is fetched and handed to ImageLoadCallback
        // together with this row's title view.
        if (null != viewHolder) {
            final TextView titleView = viewHolder.titleView;
            if (!TextUtils.isEmpty(mList.get(i).getTagPicUrl())) {
                View tagResView = new View(dwContext.getActivity());

                int height;
                int width;
                {
                    height = mList.get(i).getTagPicHeight();
                    width = mList.get(i).getTagPicWidth();
                    // Zero sizes fall back to 46 wide by 26 high.
                    if (0 == height) {
                        height = 26;
                    }

                    if (0 == width) {
                        width = 46;
                    }
                }

                // Each size is halved with integer division and taken as dp: 46 by 26 gives 23 dp
                // by 13 dp, and an odd 45 would give 22.
                tagResView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(dwContext.getActivity(), width / 2), DisplayUtils.dip2px(dwContext.getActivity(), height / 2)));
                dwContext.mDWImageLoaderAdapter.fetchDrawable(mList.get(i).getTagPicUrl(), tagResView, new ImageLoadCallback(this, i, titleView), null);
            }
        }

        return view;
    }

    private class GoodsViewHolder {
        ImageView picView;
        TextView priceView;
        ImageView addCartView;
        TextView titleView;
        ImageView loadMorePicView;
    }
}
