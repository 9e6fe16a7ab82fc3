/*
 * A RecyclerView adapter for the photo grid. It keeps the image list and an ordered list of
 * checked images, and each cell's badge shows that image's index in the checked list plus one.
 * Taps on the check view go through handleChecked, which enforces the max selection count from
 * Config, updates the checked list and the visible numbers, and notifies the listener. Taps on the
 * image are passed to the item click listener. The data is replaced either at once or through a
 * DiffUtil diff computed off the main thread, and a generation counter drops diffs that have gone
 * stale.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Config;

import java.util.ArrayList;
import java.util.List;

public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.MediaImageViewHolder> {

    private LayoutInflater mInflater;
    private ImageOptions mOptions = new ImageOptions.Builder().asThembnail().override(300, 300).build();
    private Context mContext;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    RecyclerView mRecyclerView;
    List<MediaImage> mData = new ArrayList<>();
    private List<MediaImage> mCheckedMediaImages = new ArrayList<>();
    AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * This counter is bumped on each replaceWithDiff call, and a diff is applied only if its
     * generation still matches. For example, call A takes 1 and call B takes 2; if A's result
     * arrives after B started, it sees 2 != 1 and is discarded.
     */
    private int mDiffGeneration;

    /**
     * Chooses between getPathOrUri and getRegularPath as the image source in onBindViewHolder.
     */
    private final boolean preferFilePath;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<MediaImage> checkedImages);
    }

    private Config mConfig = Pissarro.instance().getConfig();

    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, false);
    }

    public MediaImageAdapter(Context context, RecyclerView recyclerView, boolean preferFilePath) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
        this.preferFilePath = preferFilePath;
    }

    /**
     * The limit applies only when checking an item. With a max of 9 and 9 items checked, tapping
     * an unchecked cell shows a dialog and changes nothing, but unchecking is always allowed. A
     * negative adapter position means the holder is no longer bound, so the tap is ignored. The
     * listener receives the live checked list itself.
     */
    final void handleChecked(CheckableView checkableView, MediaImageViewHolder holder) {
        int maxSize = mConfig.getMaxSelectCount();
        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= maxSize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(String.format(mContext.getString(R.string.taopai_pissarro_maximum_pic), maxSize));
            builder.setPositiveButton(mContext.getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
            return;
        }

        int position = holder.getAdapterPosition();
        if(position < 0) return;
        MediaImage image = mData.get(position);
        if (!checkableView.isChecked()) {
            mCheckedMediaImages.add(image);
            // The new image was appended, so its number is the list size. For example, the third
            // pick shows 3.
            checkableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            mCheckedMediaImages.remove(image);
            // Removing an item shifts every later one down by one, so the visible badges are
            // renumbered.
            refreshCheckNumber();
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mCheckedMediaImages);
        }
    }

    public class MediaImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public CheckableView mCheckableView;

        public MediaImageViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.media_image);
            mCheckableView = (CheckableView) itemView.findViewById(R.id.media_check);
            mCheckableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleChecked(mCheckableView, MediaImageViewHolder.this);
                }
            });
            // The holder is stored as the image view's tag, so it can be found from the view.
            mImageView.setTag(this);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position >= 0) {
                        // The position is passed as both the position and the id, which matches
                        // getItemId, and the parent is passed as null.
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    /**
     * Only the visible positions are renumbered; off-screen cells get the right number from
     * onBindViewHolder when they are bound again. The cast requires a GridLayoutManager, and the
     * loop stops at the first visible position that has no holder. For example, with A, B and C
     * checked and B removed, a visible C changes from 3 to 2.
     */
    private void refreshCheckNumber() {
        GridLayoutManager linearLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        // Both finders return -1 when no item is laid out.
        if (first == -1 || last == -1) {
            return;
        }
        for (int index = first; index <= last; index++) {
            MediaImageViewHolder holder = (MediaImageViewHolder) mRecyclerView.findViewHolderForLayoutPosition(index);
            if (null == holder) {
                return;
            }
            MediaImage image = mData.get(index);
            if (mCheckedMediaImages.contains(image)) {
                holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
            } else {
                holder.mCheckableView.setChecked(false);
            }
        }
    }

    public List<MediaImage> getAll(){
        return mData;
    }

    public List<MediaImage> getChecked() {
        return mCheckedMediaImages;
    }

    public MediaImage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public void onBindViewHolder(MediaImageViewHolder holder, int position) {
        MediaImage image = mData.get(position);
        String path = preferFilePath ? image.getPathOrUri() : image.getRegularPath();
        Pissarro.getImageLoader().display(path, mOptions, holder.mImageView);
        // contains and indexOf depend on how MediaImage defines equality.
        if (mCheckedMediaImages.contains(image)) {
            holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            holder.mCheckableView.setChecked(false);
        }
    }

    @Override
    public MediaImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.taopai_image_gallery_item, parent, false);
        MediaImageViewHolder holder = new MediaImageViewHolder(itemView);
        if (!mConfig.isMultiple()) {
            // In single-select mode the check view is hidden, so selection happens only through
            // item clicks.
            holder.mCheckableView.setVisibility(View.GONE);
        }
        return holder;
    }

    /**
     * The caller's list becomes the adapter's data as-is, and every cell is rebound.
     */
    public void replace(List<MediaImage> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    public void replaceWithDiff(List<MediaImage> list) {
        replaceWithDiff(list, false);
    }

    /**
     * The old list is captured on the calling thread before the diff starts. mData only switches
     * to the new list when a result is applied, so a discarded diff leaves the current data in
     * place. With resetScroll, the grid returns to the top after the update.
     */
    public void replaceWithDiff(final List<MediaImage> list, final boolean resetScroll) {
        final int generation = ++mDiffGeneration;
        final List<MediaImage> oldList = mData;
        new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
            @Override
            protected DiffUtil.DiffResult doInBackground(Void... voids) {
                // Passing false turns off move detection, so reordering shows up as removes and
                // inserts.
                return DiffUtil.calculateDiff(new MediaImageDiffCallback(list, oldList), false);
            }

            @Override
            protected void onPostExecute(DiffUtil.DiffResult result) {
                super.onPostExecute(result);
                if (generation != mDiffGeneration) {
                    return;
                }
                result.dispatchUpdatesTo(MediaImageAdapter.this);
                mData = list;
                if (resetScroll) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }.execute();
    }

    /**
     * The passed list becomes the live checked list, so later toggles change it in place, and the
     * visible numbers are refreshed from it.
     */
    public void setChecked(List<MediaImage> list) {
        mCheckedMediaImages = list;
        refreshCheckNumber();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
