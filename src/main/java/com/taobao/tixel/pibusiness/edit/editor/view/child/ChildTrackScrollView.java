/*
 * Hosts child clip views in a vertically scrolling FrameLayout and places each one by its layout
 * margins. A row index sets the top margin as row times (trackHeight + dimen14dp) plus dimen4dp. A
 * start/end progress pair in 0..1 sets the left margin and width, measured against
 * getThumbCanvasWidth, which is the measured width less one handle width per side. placeClip and
 * updateClips post their work, so it runs after layout has given this view a measured width. The
 * move methods change margins in whole-row steps, getRowIndex turns a top margin back into a row,
 * and the background draws one rounded lane per row.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.Collection;
import java.util.Map;

public class ChildTrackScrollView extends ScrollView {

    /**
     * Height of one row lane; the grid background and PipChildClipView's thumb strip also read it.
     */
    public static final int trackHeight = UiStyles.dimen36dp;
    /**
     * The single direct child of this ScrollView; every clip view is added to it, not to the
     * scroll view itself.
     */
    private GridBackgroundView container;

    public ChildTrackScrollView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new GridBackgroundView(getContext());
        container.setPadding(0, 0, 0, UiStyles.dimen16dp);
        // -1 is MATCH_PARENT for both width and height.
        addView(container, -1, -1);
    }

    private void layoutClip(float endProgress, float startProgress, int row, AbsChildClipView clipView, boolean focus) {
        // The handles sit outside the time span, so two handle widths are added to it; with a
        // canvas width of 1000, progress 0.2 to 0.5 and handleWidth 20, this gives 300 + 40 = 340.
        int width = (int) ((endProgress - startProgress) * getThumbCanvasWidth()) + EditorDimens.handleWidth * 2;
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(width, trackHeight);
        // Row to top margin: with a step of 50 and a 4 px offset, row 2 gets 104.
        lp.topMargin = (trackHeight + UiStyles.dimen14dp) * row + UiStyles.dimen4dp;
        // The clip's left handle covers its first handleWidth pixels, so its span starts at
        // handleWidth past this margin, in line with the lane drawn from handleWidth; start 0.2 on
        // 1000 gives 201.
        lp.leftMargin = (int) (((startProgress * getThumbCanvasWidth() + 1)));
        // The first placement adds the view to the container; later calls only replace its layout
        // params.
        if (clipView.getParent() == null) {
            container.addView(clipView, lp);
        } else
            clipView.setLayoutParams(lp);

        // Posted to the container so the scroll is measured after the new params have been laid
        // out.
        if (focus)
            container.post(() -> scrollToRow(row));
    }

    private void scrollToRow(int row) {
        // rowBottom leaves out the dimen4dp offset. delta is the visible bottom minus rowBottom,
        // so a negative value means the row lies below the viewport. Example: scrollY 0, height
        // 300, step 50; row 5 gives delta 0 and no scroll, while row 6 gives -50 and scrolls by 50
        // plus one gap.
        int rowBottom = (trackHeight + UiStyles.dimen14dp) * (row + 1);
        int delta = this.getScrollY() + this.getMeasuredHeight() - rowBottom;
        if (delta < 0)
            this.scrollTo(0, getScrollY() - delta + UiStyles.dimen14dp);

    }

    /**
     * Keeps the current top margin and recomputes only the width and left margin with the same
     * formula. It expects FrameLayout.LayoutParams already set by an earlier placement.
     */
    public void resizeClip(AbsChildClipView clipView, float startProgress, float endProgress) {
        FrameLayout.LayoutParams lp =
            (FrameLayout.LayoutParams) clipView.getLayoutParams();
        int width = (int) ((endProgress - startProgress) * getThumbCanvasWidth()) + EditorDimens.handleWidth * 2;
        lp.width = width;
        lp.leftMargin = (int) ((startProgress * getThumbCanvasWidth()));
        clipView.setLayoutParams(lp);
    }

    public void placeClip(AbsChildClipView clipView, int row, float startProgress, float endProgress, boolean focus) {
        // Deferred so getThumbCanvasWidth reads a measured width instead of 0 before the first
        // layout.
        post(() -> layoutClip(endProgress, startProgress, row, clipView, focus));
    }

    /**
     * Any container child that is not among the cache's values is removed, so the cache decides
     * which clips stay.
     */
    private void removeStaleViews(Map clipViewCache) {
        Collection clipViews = clipViewCache.values();
        int count = container.getChildCount();
        // walk backwards so removals do not shift the children still to be checked
        for (int i = count - 1; i >= 0; i--) {
            View view = container.getChildAt(i);
            if (!clipViews.contains(view))
                container.removeView(view);
        }
    }

    public void updateClips(Map<String, AbsChildClipView> clipViewCache) {
        // Posted to the same queue as placeClip, so it runs after clip placements posted before
        // it.
        post(() -> removeStaleViews(clipViewCache));
    }

    public boolean moveClipUp(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Moves only if the new top margin stays above 0. Row 0 (margin dimen4dp) is refused,
        // while row 1 lands back at dimen4dp. Returns whether it moved.
        if (layoutParams.topMargin - UiStyles.dimen14dp - trackHeight > 0) {
            layoutParams.topMargin -= (UiStyles.dimen14dp + trackHeight);
            view.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    public boolean moveClipDown(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Has no lower limit; it always moves one row down and returns true.
        layoutParams.topMargin += (UiStyles.dimen14dp + trackHeight);
        view.setLayoutParams(layoutParams);
        return true;
    }

    @Override
    public void removeAllViews() {
        // Clears only the clips inside the container and keeps the container itself attached.
        container.removeAllViews();
    }

    public boolean moveClipHorizontally(View view, int left) {
        // Refuses any left edge that would put the clip past either side of this view, comparing
        // measured widths, and leaves the params unchanged when it does.
        if (left < 0 || left + view.getMeasuredWidth() > getMeasuredWidth())
            return false;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        lp.leftMargin = left;
        view.setLayoutParams(lp);
        return true;
    }

    public int getRowIndex(AbsChildClipView view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Inverse of the top-margin formula, using integer division: 104 minus 4 is 100, and 100 /
        // 50 gives row 2.
        return (layoutParams.topMargin - UiStyles.dimen4dp) / (UiStyles.dimen14dp + trackHeight);

    }

    public View getContainerView() {
        return container;
    }

    public int getThumbCanvasWidth() {
        // Only the area between the two handles maps to the 0..1 progress range.
        return getMeasuredWidth() - 2 * EditorDimens.handleWidth ;
    }

    /**
     * Container that paints the empty row lanes behind the clips.
     */
    private static class GridBackgroundView extends FrameLayout {
        private Paint mPaint;

        public GridBackgroundView(@NonNull Context context) {
            super(context);
            // FrameLayout skips onDraw unless this flag is cleared, and without it no lanes would
            // appear.
            setWillNotDraw(false);
            mPaint = new Paint();
            mPaint.setColor(UiStyles.colorHex1E1E1E);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A lane is drawn only while its bottom stays above the measured height. Each lane
            // spans handleWidth to width minus handleWidth, the same range as the clip spans.
            for (int y = UiStyles.dimen4dp; y < getMeasuredHeight() - trackHeight; y+=(trackHeight+UiStyles.dimen14dp)) {
                canvas.drawRoundRect(EditorDimens.handleWidth, y, getMeasuredWidth() - EditorDimens.handleWidth, y + trackHeight, UiStyles.dp5, UiStyles.dp5, mPaint);
            }
        }

    }
}
