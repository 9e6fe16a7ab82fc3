/*
 * Tracks one row's material download. The row's loading state is set when the download starts and
 * cleared on error. On completion the file at the given path is played and loading is cleared; on
 * success the path is stored, the row is marked downloaded and becomes the selected row, otherwise
 * a failure toast is shown.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.media.MediaPlayer;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class MaterialDownloadCallback implements MaterialRequest.MaterialFileCallback
{
    final SoundEffectData data;
    final SoundEffectPanel2 panel;

    MaterialDownloadCallback(SoundEffectPanel2 panel, SoundEffectData data) {
        this.panel = panel;
        this.data = data;
    }

    @Override
    public void onStart() {
        this.panel.setLoading(this.data, true);
    }

    @Override
    public void onError() {
        this.panel.setLoading(this.data, false);
    }

    /**
     * Runs when playback finishes: clears this row's playing flag and redraws the whole list so
     * the play indicator goes away.
     */
    private void resetPlaying(SoundEffectData data, MediaPlayer player) {
        data.isPlaying = false;
        panel.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(boolean bool, String destPath) {

        this.panel.musicPlayer.play(destPath, (player -> resetPlaying(this.data, player)));

        this.panel.setLoading(this.data, false);

        if (bool) {
            this.data.mMaterialPath = destPath;
            this.data.isDownloaded = true;
            this.panel.markSelected(this.data);
        } else {
            ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
        }
    }
}
