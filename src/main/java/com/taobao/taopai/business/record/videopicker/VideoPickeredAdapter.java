/*
 * Lists the videos already picked, each with a thumbnail, duration and a delete icon. Deletions
 * and drag reorders are passed on to the hosting VideoPickerActivity by position. The adapter
 * never edits the list itself; the activity must update the shared list and notify the adapter.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickeredAdapter extends RecyclerView.Adapter<VideoPickeredAdapter.VideoPickeredViewHolder>
        implements ItemTouchHelperInterface {

    Context mContext;
    /**
     * Shared with the caller and never copied, so changes the activity makes show up on the next
     * notify.
     */
    private List<VideoInfo> mDataSource;
    private LocalImageLoader loader = LocalImageLoader.getInstance();

    public VideoPickeredAdapter(Context context, List<VideoInfo> dataSource) {
        this.mDataSource = dataSource;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public void onBindViewHolder( VideoPickeredViewHolder holder, int i) {
        final VideoInfo videoInfo = mDataSource.get(i);
        long duration = videoInfo.getDuration();
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minute);
        // Same duration format as the picker grid: minutes padded to two characters, seconds
        // zero-padded, e.g. 65000 ms gives " 1:05".
        holder.mTimeLengthTextView.setText(String.format("%2d", minute) + ":" + (second < 10 ? ("0" + second) : second));
        Uri video = ImageSupport.getVideoThumbnailUri(holder.itemView.getContext(), videoInfo.videoId);
        // The thumbnail is passed as a Uri here rather than as a string.
        ImageSupport.setImageUri(holder.mCoverImageView, video);
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete action happens only when the context is a VideoPickerActivity; in any
                // other host the tap does nothing.
                if(mContext instanceof VideoPickerActivity){
                    ((VideoPickerActivity)mContext).delete(holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public  VideoPickeredViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taopai_listitem_video_picker_video_picked_thumbnails, viewGroup, false);
        VideoPickeredViewHolder holder = new VideoPickeredViewHolder(view);
        return holder;
    }

    /**
     * Forwards the drag to the activity without reordering mDataSource or calling notifyItemMoved;
     * the activity has to do both.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mContext instanceof VideoPickerActivity) {
            ((VideoPickerActivity) mContext).moved(fromPosition, toPosition);
        }
    }

    public class VideoPickeredViewHolder extends RecyclerView.ViewHolder {
        ImageView mCoverImageView;
        TextView mTimeLengthTextView;
        ImageView mDeleteImageView;

        public VideoPickeredViewHolder( View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            mDeleteImageView=itemView.findViewById(R.id.tp_video_choose_imageview);
            mTimeLengthTextView= (TextView) itemView.findViewById(R.id.tv_video_name);
        }
    }
}
