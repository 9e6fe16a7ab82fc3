/*
 * Turns drag and resize events from one child clip view into calls on the owning track edit view.
 * Pixel positions become fractions of the track width before they reach the edit view's listener.
 * Row moves and horizontal moves go to its child scroll view. Each adapter belongs to one clip
 * view, whose layout params and track index it reads. The listener is read without a null check,
 * so it must be set before a drag begins.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.edit.editor.view.child.AbsChildClipView;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;

import java.util.List;

class ClipListenerAdapter implements AbsChildClipView.ClipViewDragListener {
    final EditorTrackCoverEditView trackEditView;
    final AbsChildClipView childClipView;

    ClipListenerAdapter(EditorTrackCoverEditView trackEditView, AbsChildClipView childClipView) {
        this.trackEditView = trackEditView;
        this.childClipView = childClipView;
    }

    @Override
    public boolean updateClipBounds(String id, int leftMargin, int width, boolean transform) {
        double start = leftMargin * 1.0 / trackEditView.getTrackViewWidth();
        double end = Math.min((leftMargin + width) * 1.0 / trackEditView.getTrackViewWidth(), 1.0);
        return trackEditView.listener.onClipRangeChanged(id, start, end, transform);
    }

    @Override
    public void notifyDragStart() {
        trackEditView.listener.onSoundHidden();
    }

    @Override
    public void commitClipMove(String clipId, boolean needRevert) {
        // Reports a position only when needRevert is true; otherwise the call does nothing.
        if (!needRevert) {
            return;
        }
        // Divides by the scroll view's width minus both handles: a 1036 px width with 18 px
        // handles and leftMargin 250 gives 0.25. The cast requires the clip's params to be
        // FrameLayout.LayoutParams.
        double res = ((FrameLayout.LayoutParams) childClipView.getLayoutParams()).leftMargin * 1.0 /
                (trackEditView.childScrollView.getMeasuredWidth() - ViewDimens.handleWidth * 2);
        trackEditView.listener.onClipChanged(clipId, res, trackEditView.childScrollView.getTrackIndex(childClipView));
    }

    @Override
    public void scrollTrack(boolean toRight) {
        // Vibrates only when the clip moved a row (up when toRight is true, the finger moved up).
        if ((toRight && trackEditView.childScrollView.moveViewUp(childClipView)) ||
                (!toRight && trackEditView.childScrollView.moveViewDown(childClipView))) {
            HapticUtils.Companion.performHaptic(trackEditView.childScrollView);
        }
    }

    @Override
    public int convertPosition(int index) {
        return trackEditView.listener.getFrameIndex(index);
    }

    @Override
    public void moveClip(int newPosition) {
        trackEditView.childScrollView.moveViewHorizontally(childClipView, newPosition);
    }

    @Override
    public List<Double> getSnapPositions(String clipId) {
        return trackEditView.listener.getClipValues(clipId);
    }

    @Override
    public void commitClipResize(boolean leftHover, boolean rightHover) {
        trackEditView.listener.onEditStateChanged(leftHover, rightHover);
    }
}
