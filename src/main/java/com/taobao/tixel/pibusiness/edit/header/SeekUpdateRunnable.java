/*
 * Runs on the header view's thread after a seek and shows the seek position l in the progress text
 * and the error view.
 */
package com.taobao.tixel.pibusiness.edit.header;

final class SeekUpdateRunnable implements Runnable {
    final SeekListener seekListener;
    final long l;

    SeekUpdateRunnable(final SeekListener seekListener, final long l) {
        this.seekListener = seekListener;
        this.l = l;
    }

    @Override
    public final void run() {
        this.seekListener.header.getHeaderView()
                .setPlayProgressText(l, this.seekListener.header.getEditor().player.getDurationUs());
        seekListener.header.updateErrorView(l);
    }
}
