/*
 * Receives events from the audio export that ReferencePlayerPresenter.extractAudio starts, and
 * shows them in that presenter's loading dialog and listener. It reads the presenter's
 * package-visible fields directly, so the export's progress, failure and ready events all act on
 * the presenter's current progressDialog, player and listener.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.video.TranscodeListener;
import com.taobao.tixel.util.ToastUtils;

class ReferenceDownloadListener implements TranscodeListener {
    final ReferencePlayerPresenter presenter;

    ReferenceDownloadListener(ReferencePlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(float progress) {
        // Progress can arrive before the dialog exists, because extractAudio starts the export
        // before it builds the dialog.
        if (null != presenter.progressDialog && presenter.progressDialog.isShowing()) {
            // The float is appended as Java prints it, so 42 gives "... 42.0%".
            String text = presenter.mContext.getString(R.string.video_process_hint) + " " + progress + "%";
            presenter.progressDialog.setText(text);
        }
    }

    @Override
    public void onTranscodeFailed(String code, String message) {
        presenter.progressDialog.dismiss();
        ToastUtils.toastShowOnceResId(presenter.mContext, R.string.retry_tip);
    }

    @Override
    public void onVideoReady(String sourcePath, String outputPath, long costTime) {
        if (presenter.listener != null) {
            // The duration is multiplied by 1000, the same factor that
            // ReferencePlayerPresenter.seekTo divides by when it converts to the player's units.
            presenter.listener.onDownloaded(outputPath, presenter.player.getDuration()* 1000 );
        }
        presenter.progressDialog.dismiss();
    }
}
