/*
 * Opens the extract-audio selection page whenever its dialog is dismissed, however it closes,
 * using the host context of the held ExtractAudioPresenter.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.content.DialogInterface;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

/**
 * 对话框关闭时打开提取音频选择页的 {@link android.content.DialogInterface.OnDismissListener}
 */
final class MusicDismissListener implements DialogInterface.OnDismissListener {
    final ExtractAudioPresenter musicCallback;

    /**
     * @param musicCallback 提供跳转所需上下文的 ExtractAudioPresenter
     */
    MusicDismissListener(ExtractAudioPresenter musicCallback) {
        this.musicCallback = musicCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Navigator.openExtractAudioSelect(musicCallback.getHostContext());
    }
}
