/*
 * One timeline cell that shows a single thumbnail. onBind sizes the cell, cancels any earlier
 * request, and asks the ThumbnailSource for a frame at startPercent, converted to microseconds.
 * The result arrives asynchronously in accept, which sets it on the cell's ImageView.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.media.ThumbnailRequest;
import com.taobao.tixel.api.media.ThumbnailSource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

class TimelineItemViewHolder
    extends RecyclerView.ViewHolder
    implements BiConsumer<Bitmap, Throwable>
{
    @Nullable
    private Disposable task;

    public TimelineItemViewHolder(View itemView) {
        super(itemView);
    }

    public static TimelineItemViewHolder newInstance(ViewGroup parent)
    {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_timeline, parent, false);
        final TimelineItemViewHolder instance = new TimelineItemViewHolder(itemView);
        return instance;
    }

    @Override
    public void accept(Bitmap bitmap, Throwable throwable) {
        ((ImageView)itemView).setImageBitmap(bitmap);
    }

    public void onBind(ThumbnailSource thumbnailer, float startPercent, int width)
    {
        // Disposing stops a late bitmap for the cell's previous position from landing in this
        // recycled view.
        if (null != task) {
            task.dispose();
            task = null;
        }

        final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = width;
        itemView.setLayoutParams(lp);

        final ThumbnailRequest request  = new ThumbnailRequest();
        // startPercent is multiplied by a million into microseconds, so 2.0 requests 2,000,000 µs.
        request.timestampUs = (long)(startPercent * 1_000_000F);
        request.outputHeight = 80;
        task = thumbnailer.requestThumbnail(request).subscribe(this);

        ((ImageView)itemView).setImageBitmap(null);
    }
}
