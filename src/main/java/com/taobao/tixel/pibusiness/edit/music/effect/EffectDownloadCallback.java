/*
 * Follows the download of one sound effect that MusicListPresenter.onPlay started because no
 * cached file was found. The row shows a loading state while the download runs. When the result
 * arrives, the returned path is played, and on success the item is marked downloaded and made the
 * current item.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.media.MediaPlayer;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialRequest;

class EffectDownloadCallback implements MaterialRequest.DownloadCallback {
    final MusicListPresenter presenter;
    final SoundEffectItem item;

    EffectDownloadCallback(MusicListPresenter presenter, SoundEffectItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    /**
     * When playback ends, the item stops showing as playing and the whole list is redrawn.
     */
    private void onPlaybackComplete(SoundEffectItem item,MediaPlayer mp) {
        item.isPlaying = false;
        presenter.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadStart() {
        presenter.setItemLoading(item,true);
    }

    @Override
    public void onLoadError() {
        presenter.setItemLoading(item,false);
    }

    @Override
    public void onLoadResult(boolean success,String path) {
        presenter.mediaPlayer.play(path,mp -> onPlaybackComplete(item,mp));
        presenter.setItemLoading(item,false);
        // Only a successful result records the path and the downloaded flag, so the row's use
        // button appears on the next redraw.
        if (success){
            item.mMaterialPath = path;
            item.isDownloaded = true;
            presenter.setCurrent(item);
        } else {
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail);
        }
    }
}
