/*
 * Handles the outcome of converting a video to an AAC file for TopicVideoPlayPresenter. On success
 * it registers the exported file as a recently extracted track and shows a success dialog. On
 * failure, or when the result path is empty, it shows a retry toast and logs the error.
 */
package com.taobao.tixel.magicwand.business.topic

import android.text.TextUtils
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.PublishWarnDialog
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.magicwand.common.video.TranscodeListener
import com.taobao.tixel.util.ToastUtils

class AudioTranscodeListener constructor(private val presenter: TopicVideoPlayPresenter,
        private val audioPath: String) : TranscodeListener {

    /**
     * Success is judged only by path being non-empty; the music entry itself uses the audioPath
     * given at construction, not path.
     */
    override fun onVideoReady(originPath: String, path: String, duration: Long) {
        TLog.loge("topic", presenter.TAG, "onTranscoderResult path = $path")
        if (TextUtils.isEmpty(path)) {
            ToastUtils.toastShowOnceResId(presenter.presenterContext, R.string.retry_tip)
        } else {
            val musicInfo = MusicInfo()
            musicInfo.filePath = audioPath
            musicInfo.name = presenter.presenterContext.getString(R.string.extract_audio_tip) + " " + TimeUtils2.currentDateTime()
            // The duration from VideoUtils is divided by 1000 before it is stored, e.g. 3500000
            // becomes 3500.
            musicInfo.duration = VideoUtils.getVideoDurationUs(audioPath) / 1000
            // The entry goes to the presenter's RecentExtractManager, whose list callback in the
            // presenter does nothing with the list.
            presenter.musicLoader.addMusic(musicInfo)
            PublishWarnDialog(presenter.presenterContext)
                    .setTitleText(ResourceUtils.getString(R.string.audio_save_success_title))
                    .setDescText(ResourceUtils.getString(R.string.audio_save_success_desc))
                    .setBgImageResource(R.drawable.extract_audio_success_pic).show()
        }
    }

    override fun onTranscodeFailed(originPath: String, errorMsg: String) {
        TLog.loge("topic", presenter.TAG, "onTranscoderFail errorMsg = $errorMsg")
        ToastUtils.toastShowOnceResId(presenter.presenterContext, R.string.retry_tip)
    }

    /**
     * Conversion progress is ignored, so nothing is shown while the export runs.
     */
    override fun onProgress(progress: Float) {

    }
}
