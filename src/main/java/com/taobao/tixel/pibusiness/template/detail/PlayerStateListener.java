/*
 * Mirrors player events onto the detail page. A pause shows the play icon and play hides it. A
 * start fades out the cover and records the time that getPlayDuration measures from.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.tixel.pibusiness.common.player.MediaListenerAdapter;

class PlayerStateListener extends MediaListenerAdapter {
    final TemplateDetailPage page;

    PlayerStateListener(TemplateDetailPage page) {
        this.page = page;
    }

    @Override
    public void onMediaPause(boolean isUser) {
        page.view.showPlayIcon();
    }

    @Override
    public void onMediaPlay() {
        page.view.hidePlayIcon();
    }

    @Override
    public void onMediaStart() {
        page.view.hideCover();
        page.playStartTime = System.currentTimeMillis();
    }
}
