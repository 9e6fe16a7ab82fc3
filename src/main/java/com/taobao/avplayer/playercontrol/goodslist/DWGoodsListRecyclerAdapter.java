/*
 * Binds a list of GoodsItem entries to rows of a single item layout for a RecyclerView.
 * onCreateViewHolder inflates a row and caches its child views in a GoodsViewHolder; bindItem
 * fills image, price, title and the cart icon from the entry at that position. It also attaches
 * per-position listener objects to the row and the cart icon. A null entry gets a blank,
 * non-clickable row.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.core.protocol.GoodsItem;
import com.taobao.media.res.R;

import java.util.List;

public class DWGoodsListRecyclerAdapter extends RecyclerView.Adapter {
    IDWItemClickCallBack itemClickCallBack;
    private DWContext dwContext;
    List<GoodsItem> mList;
    LayoutInflater mInflater;
    /**
     * When true, the cart icon is hidden for every row.
     */
    boolean cartDisabled;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never called for it.
        return mList == null ? 0 : mList.size();
    }

    public DWGoodsListRecyclerAdapter(List<GoodsItem> datas, DWContext dwContext, IDWItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
        this.dwContext = dwContext;
        mList = datas;
        // The field has no value before this point, so the inflater comes from the activity's
        // system service.
        mInflater = mInflater == null ? (LayoutInflater) this.dwContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
    }


    public GoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets the RecyclerView's layout params apply
        // while the RecyclerView adds the row itself.
        View view = LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.dw_goodslist_item_landscape_layout, parent, false);
        return new GoodsViewHolder(view, viewType);
    }

    /**
     * A null entry hides the recycled holder's views and clears its listeners before returning.
     */
    public void bindItem(GoodsViewHolder holder, int position) {
        if (mList.get(position) == null) {
            if (holder != null) {
                holder.picImage.setVisibility(View.INVISIBLE);
                holder.priceText.setVisibility(View.INVISIBLE);
                holder.titleText.setVisibility(View.INVISIBLE);
                holder.addCartIcon.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
                holder.addCartIcon.setOnClickListener(null);
            }
            return;
        }
        if (holder == null) {
            return;
        }

        // An image is loaded only when the context has an image adapter and the URL is non-empty;
        // otherwise INVISIBLE keeps the image's space in the row.
        if (dwContext != null && dwContext.mDWImageAdapter != null && holder != null && mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getImageUrl())) {
            dwContext.mDWImageAdapter.setImage(mList.get(position).getImageUrl(), holder.picImage);
            holder.picImage.setVisibility(View.VISIBLE);
        } else {
            holder.picImage.setVisibility(View.INVISIBLE);
        }


        if (mList.get(position) != null &&
                !TextUtils.isEmpty(mList.get(position).getPrice())) {
            // The price gets a yen-sign prefix, e.g. "19.90" is shown as "￥19.90".
            holder.priceText.setText("￥" + mList.get(position).getPrice());
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setVisibility(View.INVISIBLE);
        }

        if (mList.get(position) != null &&
                !TextUtils.isEmpty(mList.get(position).getTitle())) {
            holder.titleText.setText(mList.get(position).getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        // A new listener is made on every bind, holding the position used for that bind.
        holder.rootView.setOnClickListener(new RecyclerDetailClickListener(this, position));

        // The cart icon needs a non-empty item id and cartDisabled false; its listener is still
        // set when the icon is hidden.
        if (mList.get(position) != null &&
                !TextUtils.isEmpty(mList.get(position).getItemId()) &&
                !cartDisabled) {
            holder.addCartIcon.setVisibility(View.VISIBLE);
        } else {
            holder.addCartIcon.setVisibility(View.GONE);
        }
        holder.addCartIcon.setOnClickListener(new RecyclerCartClickListener(this, position));

    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search again.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView picImage;
        TextView priceText;
        ImageView addCartIcon;
        TextView titleText;
        View rootView;

        GoodsViewHolder(View view, int position) {
            super(view);
            this.rootView = view;
            picImage = (ImageView) view.findViewById(R.id.dw_goodslist_item_pic);
            priceText = (TextView) view.findViewById(R.id.dw_goodslist_item_price);
            addCartIcon = (ImageView) view.findViewById(R.id.dw_goodslist_item_addcart_icon);
            titleText = (TextView) view.findViewById(R.id.dw_goodslist_item_title);
        }
    }

}
