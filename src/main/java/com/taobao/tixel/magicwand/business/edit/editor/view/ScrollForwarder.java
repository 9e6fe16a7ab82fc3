/*
 * Forwards horizontal-scroll callbacks to the track edit view's listener and drops them while no
 * listener is set. Scroll offsets become track-width fractions, so offset 300 on a 1200 px track
 * sends 0.25.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class ScrollForwarder implements HScrollview.ScrollCallback {
    final EditorTrackCoverEditView trackEditView;

    ScrollForwarder(EditorTrackCoverEditView trackEditView) {
        this.trackEditView = trackEditView;
    }

    @Override
    public void onScaleChanged(float scale) {
        if (trackEditView.listener != null) {
            trackEditView.listener.onTrackScroll(scale);
        }
    }

    @Override
    public void onScrolled(int offset) {
        if (trackEditView.listener != null) {
            trackEditView.listener.onSeekStart(offset * 1.0f / trackEditView.getTrackViewWidth());
        }
    }
}
