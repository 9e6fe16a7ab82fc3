/*
 * Receives download events for the trial video and reposts each one to thread 2, where it updates
 * or closes the presenter's progress dialog. Each handler acts only while that dialog is showing,
 * so events after a dismissal are ignored. A finished download selects the trial item, moves to
 * the next step and clears the preference, so the trial entry is not offered again.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.common.download.DownloadCallback;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

class TrialDownloadCallback implements DownloadCallback {

    TrialDownloadCallback(SpeechLocalPresenter presenter, LocalMediaShowBean localMediaShowBean) {
        this.presenter = presenter;
        this.bean = localMediaShowBean;
    }

    final SpeechLocalPresenter presenter;
    final LocalMediaShowBean bean;


    @Override
    public void onFail(String url, String message) {
        // The url and message are not used; every failure shows the same hint.
        ThreadUtils.post(2, this::onDownloadFail);
    }

    @Override
    public void onProgress(int progress) {
        ThreadUtils.post(2, () -> updateProgress(progress));
    }

    @Override
    public void onSuccess(String path) {
        // The returned path is not used, since the item's mediaPath was already the download
        // target.
        ThreadUtils.post(2, () -> onDownloadDone(bean));
    }


    private void onDownloadFail() {
        if (presenter.progressDialog.isShowing()) {
            presenter.progressDialog.dismiss();
            ToastUtils.toastShowOnceResId(presenter.mContext, R.string.download_extra_fail_hint);
        }
    }

    private void onDownloadDone(LocalMediaShowBean localMediaShowBean) {
        if (presenter.progressDialog.isShowing()) {
            presenter.progressDialog.dismiss();
            presenter.select(localMediaShowBean);
            presenter.onNextClicked();
            SpeechEditorTracker.trackTrialImportEnd();
            // With this off, SpeechLocalPresenter.clearSelection no longer adds the trial entry.
            PrefsHelper.putBoolean(presenter.mContext, "need_show_speech_trial_video", false);
        }
    }

    private void updateProgress(int progress) {
        if (presenter.progressDialog.isShowing()) {
            // Progress 45 is shown as the progress label followed by "45%".
            presenter.progressDialog.setText(ResourceUtils.getString(R.string.progress) + progress + "%");
        }
    }
}
