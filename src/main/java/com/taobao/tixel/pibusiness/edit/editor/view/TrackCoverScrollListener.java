/*
 * Forwards scroll and zoom from the horizontal scroll view to the editor view's second callback
 * when one is set, converting scroll pixels into a fraction of the track width.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

class TrackCoverScrollListener implements HScrollview.OnViewCallback {

    final EditorTrackCoverEditView view;

    TrackCoverScrollListener(EditorTrackCoverEditView view) {
        this.view = view;
    }

    @Override
    public void onScaleChanged(float scale) {
        if (this.view.viewCallback2 != null) {
            this.view.viewCallback2.onZoomChanged(scale);
        }

    }

    @Override
    public void onScrolled(int scrollX) {
        if (this.view.viewCallback2 != null) {
            this.view.viewCallback2.onSeekStart((float) scrollX * 1.0F / (float) this.view.getTrackViewWidth());
        }

    }
}
