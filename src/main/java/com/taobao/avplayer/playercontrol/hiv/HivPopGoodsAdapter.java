/*
 * Binds the shop or talent related items of a ContentDetailData into a RecyclerView of goods rows.
 * Each row gets the item and promotion pictures through the context's image adapter, a price that
 * prefers the promotion price, the title, and an optional promotion image that a
 * GoodsTitleImageCallback places at the title. Taps on the picture, title and price go to
 * PopGoodsOpenListener, and taps on the cart icon go to PopGoodsAddCartListener. reportEvent
 * commits a tracking event for one item id using this content's common parameters.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.resources.R;

import java.util.List;
import java.util.Map;

public class HivPopGoodsAdapter extends RecyclerView.Adapter {

    DWContext dwContext;
    ContentDetailData contentDetailData;
    /**
     * The list reference is fetched once in the constructor; a null list means no rows.
     */
    List<ContentDetailData.RelatedItem> dataList;
    private LayoutInflater inflater;

    public HivPopGoodsAdapter(DWContext dwContext, @NonNull ContentDetailData contentDetailData) {
        this.dwContext = dwContext;
        this.contentDetailData = contentDetailData;
        dataList = contentDetailData.getShopOrTalentRelatedItems();
        // dwContext must be non-null and have an activity here, since it is dereferenced at
        // construction.
        inflater = (LayoutInflater) dwContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void reportEvent(String clickItemId, String eventId) {
        // The common parameters for this context and content get item_id set to the clicked item,
        // and the map is then committed under eventId.
        Map<String, String> trackParams = HivTrackUtils.buildCommonParams(dwContext, contentDetailData);
        trackParams.put("item_id", clickItemId);
        HivTrackUtils.commitEvent(dwContext, eventId, trackParams);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // Returns without touching the row's views when the data or context is missing, or the
        // entry at position is null.
        if (null == dataList || null == dwContext) {
            return;
        }

        if (null == dataList.get(position)) {
            return;
        }

        ContentDetailData.RelatedItem relatedItem = dataList.get(position);

        {
            // Pictures, and the picture's click listener, are set only when the context has an
            // image adapter and the matching URL is non-empty.
            if (null != dwContext.mDWImageAdapter) {
                if (!TextUtils.isEmpty(relatedItem.picUrl)) {
                    dwContext.mDWImageAdapter.setImage(relatedItem.picUrl, holder.picView);
                    holder.picView.setOnClickListener(new PopGoodsOpenListener(this, position, relatedItem));
                }
                if (null != relatedItem.promotionPic && !TextUtils.isEmpty(relatedItem.promotionPic.pic)) {
                    dwContext.mDWImageAdapter.setImage(relatedItem.promotionPic.pic, holder.promotionPicView);
                }
            }

            // The promotion price wins. For example, a price of 99 with a promotion price of 79
            // shows the sign followed by 79. With no promotion price the regular price is shown,
            // and with neither the text is left as it was.
            if(TextUtils.isEmpty(relatedItem.promotionPrice)){
                if (!TextUtils.isEmpty(relatedItem.price)) {
                    holder.priceView.setText("\uFFE5" + relatedItem.price);
                }
            } else {
                holder.priceView.setText("\uFFE5" + relatedItem.promotionPrice);
            }
            if (!TextUtils.isEmpty(relatedItem.title)) {
                // The title width is capped at 218 dp, converted to pixels for this screen.
                holder.titleView.setMaxWidth(DisplayUtils.dip2px(dwContext.getActivity(), 218.0F));
                holder.titleView.setText(relatedItem.title);
            }

            if (null != relatedItem.promotionInfo) {
                if (!TextUtils.isEmpty(relatedItem.promotionInfo.promotionTitle)) {
                    //有名称还需要显示
                    holder.promotionNameView.setText(relatedItem.promotionInfo.promotionTitle);
                }
                final TextView titleView = holder.titleView;
                if (!TextUtils.isEmpty(relatedItem.promotionInfo.pic)) {
                    View tagResView = new View(dwContext.getActivity());

                    // Zero sizes default to 46 wide by 26 high and are written back into the item,
                    // so later binds of the same item see these values.
                    if (0 == relatedItem.promotionInfo.picHeight) {
                        relatedItem.promotionInfo.picHeight = 26;
                    }
                    if (0 == relatedItem.promotionInfo.picWidth) {
                        relatedItem.promotionInfo.picWidth = 46;
                    }

                    // Half of each size is taken as dp with integer division, so 46 by 26 becomes
                    // 23 dp by 13 dp.
                    tagResView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(dwContext.getActivity(), relatedItem.promotionInfo.picWidth / 2), DisplayUtils.dip2px(dwContext.getActivity(), relatedItem.promotionInfo.picHeight / 2)));
                    // The loaded drawable goes to GoodsTitleImageCallback together with the title
                    // view captured at this bind.
                    dwContext.mDWImageLoaderAdapter.fetchDrawable(relatedItem.promotionInfo.pic, tagResView, new GoodsTitleImageCallback(this, relatedItem, titleView), null);
                }
            }
            // The title opens the item like the picture does, but only when a title exists; the
            // price always gets the same open listener.
            if (!TextUtils.isEmpty(relatedItem.title) && holder != null && holder.titleView != null) {
                holder.titleView.setOnClickListener(new PopGoodsOpenListener(this, position, relatedItem));
            }

            if (holder != null && holder.priceView != null) {
                holder.priceView.setOnClickListener(new PopGoodsOpenListener(this, position, relatedItem));
            }

            if (holder != null && holder.addCartView != null) {
                holder.addCartView.setOnClickListener(new PopGoodsAddCartListener(this, relatedItem));
            }

        }
    }

    /**
     * The view is inflated against the parent with attachToRoot false, so it gets the parent's
     * layout params while RecyclerView attaches it itself.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dw_hiv_pop_goods_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (null != dataList) {
            return dataList.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created by createItemViewHolder, so the cast always holds for holders this
        // adapter made.
        bindItem((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Looks up each row's views once, when the holder is created, for reuse on later binds.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView addCartView;
        TextView priceView;
        TextView titleView;
        ImageView promotionPicView;
        TextView promotionNameView;
        LinearLayout pricePartLayout;

        public ItemViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.img_pic);
            addCartView = (ImageView) view.findViewById(R.id.img_addcart_icon);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            promotionPicView = (ImageView) view.findViewById(R.id.img_promotion);
            promotionNameView = (TextView) view.findViewById(R.id.good_price_name);
            pricePartLayout = (LinearLayout) view.findViewById(R.id.ll_price_part);
        }
    }
}
