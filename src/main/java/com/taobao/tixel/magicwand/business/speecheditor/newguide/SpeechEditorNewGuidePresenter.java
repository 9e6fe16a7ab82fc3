/*
 * Builds a PlayCenterController for the given media path, routes its errors to the guide's toast
 * listener, and wraps its video view in the guide view this presenter exposes. Entering scope
 * starts playback, exiting scope pauses it, and destroy releases the player, so the player lives
 * exactly as long as this presenter.
 */
package com.taobao.tixel.magicwand.business.speecheditor.newguide;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class SpeechEditorNewGuidePresenter extends BasePresenter2 {
    private final SpeechEditorNewGuideView guideView;
    private final PlayCenterController player;

    SpeechEditorNewGuidePresenter(Context context, String mediaPath) {
        super(context);
        player = new PlayCenterController(context, mediaPath);
        player.setPlayerListener(new SpeechEditorNewGuidePlayerListener(this));
        // Must come after the player is created, because the guide view embeds the player's video
        // view.
        guideView = new SpeechEditorNewGuideView(mContext, player.getVideoView());
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        player.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        player.pause();
    }

    @Override
    public View getView() {
        return guideView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.destroy();
    }
}
