/*
 * Builds the crop strip as a vertical stack: a duration label, a frame row with a horizontal
 * RecyclerView of thumbnails under a rounded mask, and a hint. CropScrollListener reports
 * scrolling, updateScrollOffset turns it into scrollOffset, and getScrollProgress divides that by
 * the range set in setFrameCount. The result drives dragListener. reloadFrames has to run before
 * addFrame so that frames land between the two placeholder items.
 */
package com.taobao.tixel.pibusiness.videoedit;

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

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.videoedit.model.ThumbnailItem;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoCropActionView extends LinearLayout {
    private FrameLayout frameContainer;
    private long durationUs;
    private VideoCropAdapter frameAdapter;
    /**
     * Package-private so that CropScrollListener can report progress through it.
     */
    DragListener dragListener;
    private LinearLayoutManager mLayoutManager;

    /**
     * Pixels the strip has scrolled past its left edge, as computed in updateScrollOffset.
     */
    private int scrollOffset;
    /**
     * frameSize times the frame count; it stays 0 until setFrameCount runs.
     */
    private int totalScrollRange;

    public VideoCropActionView(Context context, long durationUs, DragListener dragListener) {
        super(context);
        this.durationUs = durationUs;
        this.dragListener = dragListener;
        initView();
    }

    private void addHintView() {
        TextView hintTv = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHexAAAAAA, 12);
        hintTv.setText(AppResources.StringRes2.video_crop_hint);
        hintTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.topMargin = UiStyles.dimen21dp;
        addView(hintTv, layoutParams);
    }

    private void addDurationView() {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Microseconds become seconds with one decimal, so 12_340_000 gives "12.3s"; the default
        // locale picks the decimal separator.
        double s = durationUs * 1. / 1_000_000;
        view.setText(String.format(Locale.getDefault(), "%.1f", s) + "s");
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addFrameContainer() {
        frameContainer = new FrameLayout(getContext());
        LayoutParams frameContainerLp = new LayoutParams(-1, VideoCropAdapter.frameSize);
        frameContainerLp.topMargin = frameContainerLp.bottomMargin = UiStyles.dp8;
        addView(frameContainer, frameContainerLp);
    }

    private void addMaskView() {
        VideoCropMask videoCropMask = new VideoCropMask(getContext(), VideoCropAdapter.edgeWidth);
        frameContainer.addView(videoCropMask, -1, -1);
    }

    private void addRecyclerView() {
        frameAdapter = new VideoCropAdapter();
        frameAdapter.setData(getInitList());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(frameAdapter);
        recyclerView.addOnScrollListener(new CropScrollListener(this));
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        // Index 0 puts the list below the mask already in the container, so the mask border draws
        // over the thumbnails.
        frameContainer.addView(recyclerView, 0, layoutParams);
    }

    final void updateScrollOffset() {
        int targetFirstPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstView = mLayoutManager.findViewByPosition(targetFirstPosition);
        // The first item is edgeWidth wide, so its right edge shrinks by exactly the distance
        // scrolled.
        if(targetFirstPosition == 0){
            scrollOffset = VideoCropAdapter.edgeWidth - firstView.getRight();
        }else {
            // Later items add the leading edge, every frame before the visible one, and the hidden
            // part of that frame. With edge 60, frame 120 and position 3 whose right edge is at
            // 40, this gives 60 + 240 + 80 = 380.
            scrollOffset = VideoCropAdapter.edgeWidth + (targetFirstPosition - 1) * VideoCropAdapter.frameSize + (VideoCropAdapter.frameSize - firstView.getRight());
        }
    }

    private List<ThumbnailItem> getInitList() {
        List<ThumbnailItem> list = new ArrayList<>();
        // Two placeholders bracket the strip, and frames inserted from index 1 go between them.
        list.add(new ThumbnailItem(0));
        list.add(new ThumbnailItem(0));
        return list;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        addDurationView();
        addFrameContainer();
        addMaskView();
        addRecyclerView();
        addHintView();
    }

    public void reloadFrames() {
        frameAdapter.setData(getInitList());
    }

    public void addFrame(int index, Bitmap bitmap) {
        ThumbnailItem item = new ThumbnailItem(bitmap);
        frameAdapter.insertFrame(index, item);
    }

    Bitmap getFirstItemVisibleBitmap() {
        if(frameAdapter.getItemCount() == 0){
            return null;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        // Item 0 is the leading spacer, so the frame after the first visible item is taken.
        if(first>=0){
            first++;
        }
        // NO_POSITION (-1) skips the step above and fails here. So does a first visible item that
        // is the last one, since first + 1 then equals the count; both cases give null.
        if(first>=0 && first<frameAdapter.getItemCount()) {
            return frameAdapter.getFrame(first).mBitmap;
        }
        return null;
    }

    public float getScrollProgress() {
        // Float division, so 380 px scrolled over a 2880 px range gives about 0.13. Before
        // setFrameCount the range is 0 and the result is NaN or infinity.
        return scrollOffset * 1f / totalScrollRange;
    }

    public void setFrameCount(int frameCount) {
        totalScrollRange = VideoCropAdapter.frameSize * frameCount;
    }

    public interface DragListener {
        void onDrag(float progress, boolean finger);
    }
}
