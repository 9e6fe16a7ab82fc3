/*
 * Turns drag and trim events from one child clip view into calls on the owning editor view's
 * second callback, converting pixel positions into fractions of the track width. A bounds change
 * becomes start and end fractions. A finished move becomes a position fraction plus the clip's row
 * index. Vertical moves reorder rows through the child scroll view, with haptic feedback. Snap
 * queries and the drag start are passed straight to the callback.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.widget.FrameLayout;

import com.taobao.tixel.pibusiness.edit.editor.view.child.AbsChildClipView;
import com.taobao.tixel.pifoundation.util.style.HapticHelper;

import java.util.List;

class ChildClipViewListener implements AbsChildClipView.ClipViewDragListener {

    final EditorTrackCoverEditView view;
    final AbsChildClipView childClipView;

    ChildClipViewListener(EditorTrackCoverEditView view, AbsChildClipView childClipView) {
        this.view = view;
        this.childClipView = childClipView;
    }

    @Override
    public boolean updateClipBounds(String trackId, int left, int width, boolean fromUser) {
        // Start is the left pixel divided by the track width; for example, left 150 on a 600-pixel
        // track gives 0.25.
        double start = (double) left * 1.0D / (double) this.view.getTrackViewWidth();
        // End is capped at 1.0 so a clip reaching past the right edge reports the full width; for
        // example, left 500 plus width 200 on 600 gives 1.17, which is clamped to 1.0.
        double end = Math.min((double) (left + width) * 1.0D / (double) this.view.getTrackViewWidth(), 1.0D);
        return this.view.viewCallback2.onClipRangeChanged(trackId, start, end, fromUser);
    }

    @Override
    public void commitClipMove(String trackId, boolean moved) {
        if (moved) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.childClipView.getLayoutParams();
            // The divisor leaves out both handles, so the margin is mapped over the draggable span
            // only; for example, margin 100 in a 236-pixel view with handleWidth 18 gives 100 /
            // 200 = 0.5.
            double position = (double) params.leftMargin * 1.0D / (double) (this.view.childScrollView.getMeasuredWidth() - EditorDimens.handleWidth * 2);
            this.view.viewCallback2.onClipValueChanged(trackId, position, this.view.childScrollView.getRowIndex(this.childClipView));
        }

    }

    @Override
    public void commitTrim(boolean first, boolean second) {
        this.view.viewCallback2.onSelectionToggle(first, second);
    }

    @Override
    public void scrollTrack(boolean left) {
        // A left scroll moves the clip up a row and any other scroll moves it down; haptic
        // feedback fires only when that move reports success.
        if (left && this.view.childScrollView.moveClipUp(this.childClipView) || !left && this.view.childScrollView.moveClipDown(this.childClipView)) {
            HapticHelper.Companion.performHaptic(this.view.childScrollView);
        }

    }

    @Override
    public int getSnapValue(int value) {
        return this.view.viewCallback2.resolveClipIndex(value);
    }

    @Override
    public List<Double> getSnapPoints(String trackId) {
        return view.viewCallback2.getClipValues(trackId);
    }

    @Override
    public void setLeftMargin(int leftMargin) {
        this.view.childScrollView.moveClipHorizontally(this.childClipView, leftMargin);
    }

    @Override
    public void beginDrag() {
        this.view.viewCallback2.onCoverClick();
    }
}
