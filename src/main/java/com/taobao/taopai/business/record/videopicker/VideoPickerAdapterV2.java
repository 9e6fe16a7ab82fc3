/*
 * Shows a grid of local videos for picking, three per row, with each cell a square-sized thumbnail
 * plus its duration as minutes and seconds. Each cell also carries a selection icon and a cover
 * overlay. Taps are sent back to the hosting VideoPickerActivity by position. The adapter only
 * renders; the activity owns selection state through the shared VideoInfo list and the checked
 * flag on each item. setRatioType decides which items get the cover overlay on their next bind.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The cell height is fixed once in the constructor, so screen-width changes after construction are
 * not reflected in new cells.
 */
public class VideoPickerAdapterV2 extends RecyclerView.Adapter<VideoPickerAdapterV2.VideoInfoVideoHolder> {
    public final int ITEM_NUM_COLUMNS = 3;
    Context mContext;
    private List<VideoInfo> mDataSource = new ArrayList<>();
    private int radius;
    /**
     * Pixel height given to every cell; read by each new VideoInfoVideoHolder, so it must be set
     * before the first onCreateViewHolder.
     */
    private int itemHeight;//item高度


    private LocalImageLoader loader = LocalImageLoader.getInstance();
    private int defaultRatioType = -1;

    /**
     * Keeps a reference to the caller's list, not a copy, so the caller must call the notify
     * methods after changing it.
     */
    public VideoPickerAdapterV2(Context context, List<VideoInfo> dataSource, int radius) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.radius = radius;
        Resources res = mContext.getResources();
        int decorGap = res.getDimensionPixelSize(R.dimen.taopai_video_picker_gap);
        int decorSize = res.getDimensionPixelSize(R.dimen.taopai_video_picker_decor_size);

        // Splits the screen width, minus two gaps, into three columns; e.g. a 1080 px screen with
        // a 6 px gap gives (1080 - 12) / 3 = 356.0, truncated to a 356 px height.
        double itemWidth = (ScreenUtils.getScreenWidth(mContext) - decorGap * 2 + 0.0) / ITEM_NUM_COLUMNS;
        itemHeight = (int) (itemWidth);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public VideoInfo getVideoInfoByPosition(int position) {
        return mDataSource.get(position);
    }

    @Override
    public void onBindViewHolder(VideoInfoVideoHolder holder, int i) {
        final VideoInfo videoInfo = mDataSource.get(i);
        long duration = videoInfo.getDuration();
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
        // Seconds left over after whole minutes; e.g. 125000 ms gives minute 2 and second 125 -
        // 120 = 5.
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minute);

        // %2d pads minutes to two characters with a space and seconds get a leading zero, so
        // 125000 ms shows as " 2:05".
        holder.tvTitle.setText(String.format("%2d", minute) + ":" + (second < 10 ? ("0" + second) : second));
        Uri video = ImageSupport.getVideoThumbnailUri(holder.itemView.getContext(), videoInfo.videoId);
        ImageSupport.setImageUrl(holder.ivView, video.toString());
        // checkClipSingle returns true here, so this branch always hides the selection icon.
        if (checkClipSingle()) {
            holder.TpVideoChooseView.setVisibility(View.GONE);
        } else {
            holder.TpVideoChooseView.setVisibility(View.VISIBLE);
        }
        if (videoInfo.checked) {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_choose);
        } else {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_normal);
        }

        // The cover appears only when a ratio type has been set (not -1) and this video's ratio
        // differs from it.
        if (videoInfo.getRatioType() != defaultRatioType && defaultRatioType != -1) {
            holder.TpCoverView.setVisibility(View.VISIBLE);
        } else {
            holder.TpCoverView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time instead of capturing i, so the index
                // still matches after items move without a rebind.
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).itemclicked(holder.getLayoutPosition());
                }
            }
        });

    }

    private boolean checkClipSingle() {
        return true;
    }

    /**
     * Pass -1 to turn the cover off; items already bound keep their old cover state until they are
     * rebound.
     */
    public void setRatioType(int defaultType) {
        this.defaultRatioType = defaultType;
    }

    @Override
    public VideoInfoVideoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taopai_listitem_video_picker_video_new_thumbnails, viewGroup, false);
        VideoInfoVideoHolder holder = new VideoInfoVideoHolder(view);
        return holder;
    }

    public class VideoInfoVideoHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivView;
        TextView tvTitle;
        ImageView TpVideoChooseView;
        View TpCoverView;

        public VideoInfoVideoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            // Uses the outer adapter's itemHeight, so every cell gets the same height; the width
            // still comes from the parent.
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);
            ivView = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_video_name);
            TpVideoChooseView = itemView.findViewById(R.id.tp_video_choose_imageview);
            TpCoverView = itemView.findViewById(R.id.tp_video_cover_view);
        }
    }

}
