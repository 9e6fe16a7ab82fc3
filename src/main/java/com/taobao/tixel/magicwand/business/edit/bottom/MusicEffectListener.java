/*
 * Adds a chosen sound effect as a new music clip at the current cursor time. When a clip id comes
 * back, it refreshes editor data, track layers and the timeline, then passes the clip id and tag
 * to editor.replaceMedia. Closing the dialog does nothing.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicHelper;
import com.taobao.tixel.magicwand.business.edit.music.effect.SoundEffectListener;

class MusicEffectListener implements SoundEffectListener {

    final BottomNavPresenter presenter;

    MusicEffectListener(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEffectSelected(String name, String path, String tag, long duration) {
        // The same duration is passed for two arguments, followed by 0 and SOURCE_TYPE_4, with the
        // clip placed at getCursorTimeUs.
        String clipId = MusicHelper.addMusicClip(
                presenter.trackOperatorManager,
                name, tag, path,
                presenter.trackOperatorManager.getCursorTimeUs(),
                duration,
                duration,
                0,
                MusicClip.SOURCE_TYPE_4);
        // A null or empty id means no clip was added, so nothing is refreshed.
        if (!TextUtils.isEmpty(clipId)) {


            presenter.editor.onDataChanged();

            // This mask is 67108864L, the mask the other listeners invalidate, plus 33554432L.
            presenter.trackOperatorManager.invalidateLayers(100663296L);

            presenter.editor.updateTimeline();

            presenter.editor.replaceMedia(clipId, tag);
        }

    }

    @Override
    public void onDialogClose(int trigger) {

    }
}
