/*
 * On each seek, clears a pending restart once the target lies at least 0.5 s before the player's
 * end. It then posts the UI update for that position.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.alibaba.marvel.java.OnSeekListener;

final class SeekListener implements OnSeekListener {
    final EditorHeaderPresenter header;

    SeekListener(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void onSeek(final long l) {
        if (this.header.getNeedRestart() && this.header.getEditor().player.getDurationUs() - l >= 500000L) {
            this.header.setNeedRestart(false);
        }
        this.header.getHeaderView().post(new SeekUpdateRunnable(this, l));
    }
}
