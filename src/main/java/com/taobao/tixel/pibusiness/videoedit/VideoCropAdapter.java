/*
 * Feeds the crop strip. Each ThumbnailItem's type picks either a spacer view edgeWidth wide (0) or
 * a square thumbnail frameSize wide (1), and only thumbnails get a bitmap when bound. Frames
 * arrive one at a time through insertFrame, while setData swaps the whole list.
 */
package com.taobao.tixel.pibusiness.videoedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.videoedit.model.ThumbnailItem;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoCropAdapter extends RecyclerView.Adapter {

    private List<ThumbnailItem> frames = new ArrayList<>();
    /**
     * The action view, the mask and frame extraction all use this, so item widths match the scroll
     * math.
     */
    public static final int frameSize = UiStyles.dimen64dp;
    public static final int edgeWidth = UiStyles.dp60;

    public void insertFrame(int index, ThumbnailItem item){
        // An index at or past the end appends, and the notice uses the real position: size 2 with
        // index 5 appends and notifies at 2.
        if(frames.size()<=index){
            frames.add(item);
            index = frames.size() -1;
        }else {
            frames.add(index, item);
        }
        notifyItemInserted(index);
    }

    public void bindFrame(@NonNull CommonViewHolder holder, int position) {
        // Spacer items have no image, so binding skips them.
        if(getItemViewType(position) == 1) {
            ThumbnailItem item = frames.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageBitmap(item.mBitmap);
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item, so any new type needs a matching case in
        // createFrameViewHolder.
        return frames.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFrame((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFrameViewHolder(parent, viewType);
    }

    @NonNull
    public CommonViewHolder createFrameViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View viewMargin = new View(parent.getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(edgeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                viewMargin.setLayoutParams(lp);
                return new CommonViewHolder(viewMargin);
            case 1:
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(frameSize, frameSize);
                imageView.setLayoutParams(lp2);
                return new CommonViewHolder(imageView);

        }
        // Any type other than 0 or 1 ends here.
        throw new RuntimeException("type invalid");
    }

    public ThumbnailItem getFrame(int frame) {
        return frames.get(frame);
    }

    public void setData(List<ThumbnailItem> list) {
        // Keeps the caller's list itself, so later insertFrame calls add to it; the whole strip is
        // redrawn.
        this.frames = list;
        notifyDataSetChanged();
    }
}
