/*
 * RecyclerView adapter that shows one thumbnail per video track of a VideoListModel, using the
 * model's item ids as stable ids. Clicking a row makes that item current in the model. When the
 * model reports property 13, the adapter moves the activated highlight from the old row to the new
 * one. Each holder loads an 80 px-high thumbnail of the track's first frame asynchronously and
 * disposes any earlier load when it is rebound.
 */
package com.taobao.taopai.business.record;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.media.ThumbnailRequest;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {
    /**
     * Row last known as selected, kept so its highlight can be cleared; stays NO_POSITION until
     * the first selection.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final VideoListModel model;

    private final ThumbnailSource thumbnailer;

    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Only property id 13 is handled; all other model changes are ignored.
            if (13 == propertyId) {
                onItemSelected();
            }
        }
    };

    public ClipListAdapter(VideoListModel model, ThumbnailSource thumbnailer) {
        // Needed so ViewHolder.getItemId returns the model's id in onClick rather than NO_ID.
        this.setHasStableIds(true);

        this.model = model;
        this.thumbnailer = thumbnailer;

        this.model.addOnPropertyChangedCallback(this.onPropertyChanged);
    }

    /**
     * Rebinds both the new and the previous row so their activated state is recomputed; the
     * previous one is skipped while still negative.
     */
    final void onItemSelected() {
        final int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = this.model.getCurrentIndex();

        this.notifyItemChanged(this.selectedPosition);

        if (0 <= lastSelectedPosition) {
            this.notifyItemChanged(lastSelectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return this.model.getItemCount();
    }

    @Override
    public long getItemId(int index) {
        return this.model.getItemId(index);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoTrack track = this.model.getItem(position);
        holder.onBind(this.thumbnailer, track);

        // Binding also records the selected row, so a later selection change knows which row to
        // clear.
        final boolean activated = this.model.isPositionSelected(position);
        holder.itemView.setActivated(activated);
        if (activated) {
            this.selectedPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.taopai_item_preview_thumb, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BiConsumer<Bitmap, Throwable> {
        private Disposable task;
        private ThumbnailRequest request;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void accept(Bitmap bitmap, Throwable error) {
            // With RxJava's BiConsumer subscribe, exactly one argument is non-null; on error the
            // bitmap is null and the image is cleared.
            final ImageView imageView = (ImageView)itemView;
            imageView.setImageBitmap(bitmap);

            // TODO: how to dispose the request?
        }

        void onBind(ThumbnailSource thumbnailer, VideoTrack track) {
            // Disposing the earlier load stops a late result for a previous track from landing on
            // this recycled view.
            if (null != this.task) {
                this.task.dispose();
                this.task = null;
            }

            this.request = new ThumbnailRequest();
            this.request.path = track.getPath();
            this.request.outputHeight = 80;
            this.request.timestampUs = 0L;
            this.task = thumbnailer.requestThumbnail(this.request)
                    .subscribe(this);
        }

        @Override
        public void onClick(View view) {
            // Stable id of the row as bound, which stays valid even if positions shifted since
            // binding.
            final long itemId = this.getItemId();
            ClipListAdapter.this.model.setCurrentById(itemId);
        }
    }
}
