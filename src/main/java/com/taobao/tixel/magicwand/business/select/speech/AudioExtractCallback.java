/*
 * Handles the result of extracting audio from one item of the presenter's media list. On success,
 * each extracted file becomes a speech source that is recorded and submitted for recognition. The
 * presenter's index then advances, so the next item is extracted or, after the last one, the
 * completion check runs. On failure, the progress dialog is replaced by a failure dialog and an
 * error is reported.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.app.Activity;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;
import com.taobao.tixel.magicwand.business.select.speech.extract.ExtractCallback;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;

import java.io.File;
import java.util.List;

class AudioExtractCallback implements ExtractCallback {
    final SpeechTabPickPresenter presenter;
    final LocalMediaShowBean bean;

    AudioExtractCallback(SpeechTabPickPresenter presenter, LocalMediaShowBean bean) {
        this.presenter = presenter;
        this.bean = bean;
    }

    @Override
    public void onComplete(AudioExtractParam param, List<File> audio2) {
        // One media item can yield several audio files, and each gets its own source with the
        // item's input path as media id and the item's full duration.
        for (File audio : audio2) {
            SpeechSource speechSource = SpeechResultUtils.createSource(param.inputPath,
                    audio.getAbsolutePath(), bean.getDuration());
            presenter.addResult(speechSource);
            presenter.identifier.submit(speechSource);
        }
        // Extraction runs one item at a time: with 3 items, index 2 becomes 3 here, which equals
        // the size, so the check runs instead of another extraction.
        presenter.currentIndex++;
        if (presenter.currentIndex >= presenter.mediaList.size()) {
            //提取全部完成
            presenter.checkTask.run();
        } else {
            presenter.extractAudio();
        }
    }

    @Override
    public void onFail() {
        TLog.loge("PickMedia", "SpeechPickPresenter", "extraAudio fail");
        presenter.dismissDialog();
        // The context is cast to Activity, so the presenter must hold an Activity context.
        presenter.loadingDialog = StateDialogs.showFailure((Activity) presenter.mContext, R.string.audio_extra_fail_hint);
        presenter.reportResult(1, "-1", "extraAudio onFail");
    }
}
