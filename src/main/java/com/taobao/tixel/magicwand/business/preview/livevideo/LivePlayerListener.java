/*
 * Player listener that reacts only to playback start, telling the presenter's view to fade out the
 * cover image once video is playing.
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;

class LivePlayerListener extends EmptyPlayerListener {

    final LivePreviewPresenter presenter;

    LivePlayerListener(LivePreviewPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onMediaStart() {
        super.onMediaStart();
        presenter.view.hideCover();
    }
}
