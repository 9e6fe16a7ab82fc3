/*
 * Refreshes the header's progress text, passing the track manager's duration as the current value
 * and the player's microsecond duration as the total.
 */
package com.taobao.tixel.pibusiness.edit.header;

final class ProgressTextRunnable implements Runnable {
    final EditorHeaderPresenter header;

    ProgressTextRunnable(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public void run() {
        this.header.getHeaderView().setPlayProgressText(this.header.getTrackManager().getDuration(), this.header.getEditor().player.getDurationUs());
    }
}
