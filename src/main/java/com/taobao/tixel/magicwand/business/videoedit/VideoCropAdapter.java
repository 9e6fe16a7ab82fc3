/*
 * Supplies the crop strip's items: type-0 entries become blank views SIDE_PADDING wide, and type-1
 * entries become square ITEM_SIZE thumbnails. Each position's view type is its FrameHolder's
 * sourceType, and binding fills only the thumbnail views.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.videoedit.frame.FrameHolder;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪控制器列表适配器
 */
public class VideoCropAdapter extends RecyclerView.Adapter {

    public static final int SIDE_PADDING = ThemeConstants.dp60;
    public static final int ITEM_SIZE = ThemeConstants.dimen64Dp;
    /**
     * setData replaces this list wholesale and keeps the caller's list rather than copying it.
     */
    private List<FrameHolder> items = new ArrayList<>();

    public void addItem(int index, FrameHolder frame) {
        // An index at or past the end appends instead of throwing; e.g. with 2 items, index 5
        // lands at position 2, and that actual position is the one notified.
        if (items.size() <= index) {
            items.add(frame);
            index = items.size() - 1;
        } else {
            items.add(index, frame);
        }

        notifyItemInserted(index);
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position) {
        // type 1: thumbnail
        if (getItemViewType(position) == 1) {
            FrameHolder frame = items.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageBitmap(frame.mBitmap);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).sourceType;
    }

    @NonNull
    public CommonViewHolder createItemHolder(@NonNull ViewGroup parent, int type) {
        View itemView;
        ViewGroup.LayoutParams layoutParams;

        // Any sourceType other than 0 or 1 fails fast with a RuntimeException.
        switch (type) {
            case 0: {
                // blank padding item
                itemView = new View(parent.getContext());

                // SIDE_PADDING wide, the same width VideoCropActionView passes to VideoCropMask
                // and counts in updateOffset.
                layoutParams = new ViewGroup.LayoutParams(SIDE_PADDING, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case 1:
                // thumbnail item
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView = imageView;
                layoutParams = new ViewGroup.LayoutParams(ITEM_SIZE, ITEM_SIZE);
                break;
            default:
                throw new RuntimeException("type invalid");
        }
        itemView.setLayoutParams(layoutParams);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1.
     */
    public FrameHolder getItem(int pos) {
        return items.get(pos);
    }


    public void setData(List<FrameHolder> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every row, since the whole list may differ.
        notifyDataSetChanged();
    }

}
