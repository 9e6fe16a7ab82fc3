/*
 * Shows candidate video cover frames in a RecyclerView and tracks which one is selected. Each
 * CoverData holds a frame time, a bitmap that setBitmap fills in later, and a selection flag.
 * selectCover sets exactly one flag and then rebinds every row, and binding the selected row
 * reports its bitmap and frame time to OnCoverSelectedListener. A scroll listener rebinds
 * everything when scrolling stops, which is how bitmaps set while rows are on screen actually
 * appear.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.logging.Log;

import java.util.List;

public class VideoCoversAdapter extends RecyclerView.Adapter<VideoCoversAdapter.CoverImageViewHolder> {

    public List<CoverData> mCoverDataList;
    public RecyclerView mRecyclerView;
    public Context mContext;
    public OnItemClickListener mOnItemClickListener;
    public OnCoverSelectedListener mOnCoverSelectedListener;

    public boolean isScrolling;


    public VideoCoversAdapter(RecyclerView recyclerView, List<CoverData> coverDataList) {
        mContext = recyclerView.getContext();
        mRecyclerView = recyclerView;

        mCoverDataList = coverDataList;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        // setBitmap does not notify the adapter, so this full rebind on idle is
                        // what puts bitmaps that arrived during or before a scroll on screen.
                        notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public CoverImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.taopai_listitem_video_cover, parent, false);
        return new CoverImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoverImageViewHolder holder, int position) {
        Log.e("VideoCover", "[onBindViewHolder]position: " + position);
        CoverData data = mCoverDataList.get(position);
        // The tag holds the CoverData this ImageView last displayed. Because getItemViewType
        // returns the position, a holder stays tied to one position.
        CoverData coverData = (CoverData) holder.mImageView.getTag();

        // A first bind only sets the image and the tag once a bitmap exists; while the bitmap is
        // null the tag stays null, so a later rebind tries again. For example, if row 3 is bound
        // with no bitmap and setBitmap(3, bmp) is called afterwards, the next rebind sees a null
        // tag and a non-null bitmap and shows bmp.
        if (coverData == null && data.coverBitmap != null) {
            Log.e("VideoCover", "[onBindViewHolder] ImageView has not been set before");
            holder.mImageView.setImageBitmap(data.coverBitmap);
            holder.mImageView.setTag(data);
        } else if (coverData != null && coverData.mFrameTimeMs != data.mFrameTimeMs) {
            Log.e("VideoCover", "[onBindViewHolder] ImageView has been set before, but not the same frame timestamp.");
            holder.mImageView.setImageBitmap(data.coverBitmap);
        }

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind-time
                // argument.
                int pos = holder.getLayoutPosition(); //获取点击项position

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pos);
                }

                // A click only selects the cover if the view shows a live bitmap, because
                // setImageBitmap installs a BitmapDrawable and getDrawable returns null when no
                // image has been set.
                BitmapDrawable b = (BitmapDrawable) holder.mImageView.getDrawable();
                if (b != null && b.getBitmap() != null && !b.getBitmap().isRecycled()) {
                    selectCover(pos);
                }
            }
        });
        holder.setSelected(data.mSelected);
        // Every bind of the selected row notifies the listener, so it can be called repeatedly for
        // the same cover, for example after each selectCover or each scroll that comes to rest.
        if (mOnCoverSelectedListener != null) {
            if (data.mSelected) {
                BitmapDrawable b = (BitmapDrawable) holder.mImageView.getDrawable();
                if (b != null && b.getBitmap() != null && !b.getBitmap().isRecycled()) {
                    if (b.getBitmap() != null && !b.getBitmap().isRecycled()) {
                        mOnCoverSelectedListener.onCoverSelect(b.getBitmap(), data.mFrameTimeMs);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mCoverDataList == null ? 0 : mCoverDataList.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnCoverSelectedListener(OnCoverSelectedListener listener) {
        this.mOnCoverSelectedListener = listener;
    }

    public void setCoverDataList(List<CoverData> coverDataList) {
        this.mCoverDataList = coverDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are never recycled
        // across positions.
        return position;
    }

    /**
     * One candidate cover: a fixed frame time, a bitmap that may still be null, and a selection
     * flag.
     */
    static public class CoverData {
        public final long mFrameTimeMs;
        public Bitmap coverBitmap;
        public boolean mSelected;

        public CoverData(long frameTimeMs, boolean selected) {
            mFrameTimeMs = frameTimeMs;
            mSelected = selected;
        }
    }

    public static class CoverImageViewHolder extends RecyclerView.ViewHolder {

        public View mSelectedIndicator;
        public ImageView mImageView;

        public CoverImageViewHolder(View itemView) {
            super(itemView);

            mSelectedIndicator = itemView.findViewById(R.id.fl_taopai_share_covers_current_cover_container);
            mImageView = (ImageView) itemView.findViewById(R.id.img_taopai_share_covers_current_cover);
        }

        public void setSelected(boolean b) {
            mSelectedIndicator.setSelected(b);
            mImageView.setSelected(b);
        }
    }


    public void setBitmap(int index, Bitmap bitmap) {
        // Indices outside the list are ignored.
        if (index < 0 || index >= mCoverDataList.size()) {
            return;
        }
        CoverData coverData = mCoverDataList.get(index);
        // No notification happens here; the bitmap shows on the next rebind.
        coverData.coverBitmap = bitmap;
    }

    public void selectCover(int index) {
        // An index at or past the size does nothing. A negative index passes this check and clears
        // every flag, so selectCover(-1) on five items leaves none selected.
        if (mCoverDataList != null && mCoverDataList.size() > index) {
            for (int i = 0; i < mCoverDataList.size(); i++) {
                CoverData coverData = mCoverDataList.get(i);
                if (i == index) {
                    coverData.mSelected = true;
                } else {
                    coverData.mSelected = false;
                }
            }
            // Rebinding every row updates the selected indicators and lets the newly selected row
            // report to the listener.
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCoverSelectedListener {
        void onCoverSelect(Bitmap bitmap, long frameTimeMs);
    }
}
