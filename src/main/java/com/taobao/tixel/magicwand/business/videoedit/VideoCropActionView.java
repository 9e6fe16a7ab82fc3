/*
 * Builds the crop control strip, stacked vertically: a duration label, a horizontal RecyclerView
 * of thumbnails under a VideoCropMask, and a hint line. Thumbnails are added one at a time through
 * addThumbnail, and updateOffset turns the current scroll position into a pixel offset.
 * getScrollProgress divides that offset by maxOffset, which setItemCount derives from the
 * thumbnail count, so setItemCount must be called before the progress means anything.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.videoedit.frame.FrameHolder;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频裁剪控制条裁剪控制模块
 */
public class VideoCropActionView extends LinearLayout {
    private FrameLayout cropContainer;
    private VideoCropAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Pixels the strip has been scrolled past its start, recomputed by updateOffset.
     */
    private int offset;

    /**
     * Total clip length in microseconds, read only by the duration label.
     */
    private long durationMicros;
    private int maxOffset;
    OnDragListener listener;

    public VideoCropActionView(Context context, long durationMicros, OnDragListener listener) {
        super(context);
        this.durationMicros = durationMicros;
        this.listener = listener;
        initView();
    }

    private void addHintView() {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.video_crop_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(ThemeConstants.color797F94);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addDurationView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts microseconds to seconds with one decimal, e.g. 2_500_000 gives "2.5s"; the
        // decimal separator follows the default locale.
        textView.setText(String.format(Locale.getDefault(), "%.1f", durationMicros * 1.0 / 1_000_000) + "s");
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addThumbnailContainer() {
        cropContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, VideoCropAdapter.ITEM_SIZE);
        lp.topMargin = lp.bottomMargin = ThemeConstants.dp8;
        addView(cropContainer, lp);
    }

    private void addMaskView() {
        VideoCropMask mask = new VideoCropMask(getContext(), VideoCropAdapter.SIDE_PADDING);
        cropContainer.addView(mask, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addRecyclerView() {
        adapter = new VideoCropAdapter();
        adapter.setData(getInitList());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new VideoCropScrollListener(this));

        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Inserted at index 0 so the RecyclerView lies beneath the mask that addMaskView already
        // placed in cropContainer.
        cropContainer.addView(recyclerView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    final void updateOffset() {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        View view = mLayoutManager.findViewByPosition(first);
        // Position 0 is the blank padding item, SIDE_PADDING wide, so the scrolled distance is the
        // part of it already off screen.
        if (first == 0) {
            offset = VideoCropAdapter.SIDE_PADDING - view.getRight();
        } else {
            // Otherwise the offset adds the padding, the full thumbnails before the first visible
            // one, and the hidden part of that one; e.g. first = 3 with its right edge at 20px
            // gives SIDE_PADDING + 2 × ITEM_SIZE + ITEM_SIZE − 20.
            offset = VideoCropAdapter.SIDE_PADDING + (first - 1) * VideoCropAdapter.ITEM_SIZE
                    + (VideoCropAdapter.ITEM_SIZE - view.getRight());
        }
    }

    private List<FrameHolder> getInitList() {
        List<FrameHolder> list = new ArrayList<>();
        // two blank items (type 0) as leading/trailing padding
        list.add(new FrameHolder(0));
        list.add(new FrameHolder(0));
        return list;
    }


    /**
     * Order matters: cropContainer must exist before the mask and the RecyclerView are added to
     * it.
     */
    private void initView() {
        setOrientation(VERTICAL);
        addDurationView();
        addThumbnailContainer();
        addMaskView();
        addRecyclerView();
        addHintView();
    }

    /**
     * Replaces the list with just the two padding items, dropping all thumbnails.
     */
    public void resetData() {
        adapter.setData(getInitList());
    }

    /**
     * index is an adapter position; index 1 places the thumbnail between the two padding items,
     * and an index past the end appends.
     */
    public void addThumbnail(int index, Bitmap bitmap) {
        FrameHolder holder = new FrameHolder(bitmap);
        adapter.addItem(index, holder);
    }

    Bitmap getFirstItemVisibleBitmap() {
        if (adapter.getItemCount() == 0) {
            return null;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        if (first < 0 || first > adapter.getItemCount()) {
            return null;
        }
        return adapter.getItem(first).mBitmap;
    }

    public float getScrollProgress() {
        // e.g. an offset of 3 × ITEM_SIZE after setItemCount(10) gives 0.3.
        return offset * 1f / maxOffset;
    }

    public void setItemCount(int count) {
        maxOffset = count * VideoCropAdapter.ITEM_SIZE;
    }

    public interface OnDragListener {
        void onDrag(float offsetRatio, boolean isDragDown);
    }
}
