/*
 * Builds a media picker around a RecyclerView grid. The private constructor creates the view, a
 * four-column layout manager and an adapter with the image, video and folder cells registered. It
 * then applies the default style, a maximum of nine picks and multiple pick mode. Callers set a
 * data source, which starts fetching, and may set an event listener. Cells read the pick mode, the
 * maximum and the shared picked list from this client. They report events through an internal
 * listener, which forwards them to the caller's listener only when one is set.
 */
package com.taobao.android.mediapick;

import android.app.Activity;
import android.graphics.Rect;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.mediapick.cell.FolderCellView;
import com.taobao.android.mediapick.cell.ImageCellView;
import com.taobao.android.mediapick.cell.VideoCellView;
import com.taobao.android.mediapick.media.Media;

import java.util.ArrayList;
import java.util.List;

public final class MediaPickClient implements IMediaPickClient {
    private Activity mActivity;

    private RecyclerView mMediaRV;
    private MediaListAdapter mMediaRVAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;

    private PickMode mPickMode;
    private EventListener mEventListener;
    private List<Media> mPickedMediaList = new ArrayList<>();
    private int mMaxPickCount;


    /**
     * Null-checking wrapper handed to cells through getListener, so cells can report events
     * whether or not setListener has been called.
     */
    private EventListener mListener = new EventListener() {
        @Override
        public void onMediaPicked(Media media, int position) {
            if (mEventListener == null) {
                return;
            }
            mEventListener.onMediaPicked(media, position);
        }

        @Override
        public void onMediaUnPicked(Media media, int position) {
            if (mEventListener == null) {
                return;
            }
            mEventListener.onMediaUnPicked(media, position);
        }

        @Override
        public void onMediaClicked(Media media, int position) {
            if (mEventListener == null) {
                return;
            }
            mEventListener.onMediaClicked(media, position);
        }
    };

    private MediaPickClient(Activity activity) {
        mActivity = activity;
        init();
    }

    public static IMediaPickClient create(Activity activity) {
        return new MediaPickClient(activity);
    }

    // 序列初始化
    private void init() {

        if (mMediaRV == null) {
            mMediaRV = new RecyclerView(mActivity);
            mMediaRV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mMediaRV.setLayoutManager(mLayoutManager);

        ((DefaultItemAnimator) mMediaRV.getItemAnimator()).setSupportsChangeAnimations(false);


        mMediaRVAdapter = new MediaListAdapter(this);
        mMediaRVAdapter.registerCell(ImageCellView.class);
        mMediaRVAdapter.registerCell(VideoCellView.class);
        mMediaRVAdapter.registerCell(FolderCellView.class);

        mMediaRV.setAdapter(mMediaRVAdapter);

        // Must run after the layout manager is assigned, since setUISytle sets its span count.
        setUISytle(UISytle.DEFAULT);
        setMaxPickCount(9);

        setPickMode(PickMode.MUTIP);

    }

    public Activity getContext() {
        return mActivity;
    }


    @Override
    public View getView() {
        return mMediaRV;
    }

    @Override
    public void setListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public void setUISytle(final UISytle style) {
        // The style's column count replaces the four columns set in init.
        mLayoutManager.setSpanCount(style.columnCount);

        // The background shows through the gaps left by the item offsets, so the gap color appears
        // as grid lines.
        mMediaRV.setBackgroundColor(style.gapColor);

        // Removing the previous decoration first keeps the gaps from adding up when the style is
        // changed more than once.
        if (mItemDecoration != null) {
            mMediaRV.removeItemDecoration(mItemDecoration);
        }

        mItemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every side of each item gets gapWidth, so adjacent items are separated by twice
                // that width; a gap width of 2 leaves 4 between cells.
                outRect.set(style.gapWidth, style.gapWidth, style.gapWidth, style.gapWidth);
            }
        };

        mMediaRV.addItemDecoration(mItemDecoration);
    }

    @Override
    public void setDataSource(BaseDataSource source) {
        // The source is handed to the adapter before fetching starts, so getDataSource returns it
        // while the fetch is still running.
        mMediaRVAdapter.setDataSource(source);
        source.fetch();
    }


    public BaseDataSource getDataSource() {
        return mMediaRVAdapter.getDataSource();
    }

    public void setMaxPickCount(int maxCount) {
        mMaxPickCount = maxCount;
    }

    @Override
    public void setPickMode(PickMode pickMode) {
        mPickMode = pickMode;
    }

    @Override
    public void registerCell(Class<? extends BaseCellView> cellClazz) {
        mMediaRVAdapter.registerCell(cellClazz);
    }

    @Override
    public void notifyItemChange(int position) {
        if (mMediaRVAdapter == null) {
            return;
        }
        mMediaRVAdapter.notifyItemChanged(position);

    }

    @Override
    public void notifyDataChange() {
        if (mMediaRVAdapter == null) {
            return;
        }
        mMediaRVAdapter.notifyItemRangeChanged(0, mMediaRVAdapter.getDataSource().getData().size());

    }

    public PickMode getPickMode() {
        return mPickMode;
    }

    /**
     * Returns the live list, not a copy; cells add and remove entries on it directly.
     */
    public List<Media> getPickedMediaList() {
        return mPickedMediaList;
    }

    public int getMaxPickCount() {
        return mMaxPickCount;
    }

    EventListener getListener() {
        return mListener;
    }

}
