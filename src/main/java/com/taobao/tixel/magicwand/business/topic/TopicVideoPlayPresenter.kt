/*
 * Drives the topic video screen. It builds the pager view around one shared PlayCenterController,
 * gives it the video list and the starting index on create, pauses and resumes playback as the
 * scope changes, and releases the controller on destroy. The follow-cut action downloads a video
 * and hands AudioSaveCallback this presenter, which can reach transcodeToAac through the companion
 * functions. AudioTranscodeListener then reports the result back through presenterContext and
 * musicLoader.
 */
package com.taobao.tixel.magicwand.business.topic

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.business.edit.music.extract.RecentExtractManager
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.TopVideoView
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.audio.AacExporter
import com.taobao.tixel.magicwand.common.download.FileDownloadHandler
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession

class TopicVideoPlayPresenter constructor(context: Context, private val goodTopVideosInfo: GoodTopVideosInfo?,
        private val selectIndex: Int) : BasePresenter2(context), TopVideoView.Callback {

    /**
     * Also used by AudioTranscodeListener as the tag for its log calls.
     */
    val TAG = "TopicVideoPlayPresenter"
    /**
     * One controller is shared by the view and every page holder, and this presenter owns its
     * lifecycle.
     */
    private val videoPlayerManager = PlayCenterController(context)
    /**
     * Declared after videoPlayerManager because property initializers run in order and the view
     * needs the controller in its constructor; it exists before onCreate, so getView can return it
     * at any time.
     */
    private val topicVideoPlayView = TopicVideoPlayView(context, videoPlayerManager, this)
    private val transcoder = AacExporter()
    /**
     * Must be initialized before musicLoader, which receives it; the lambda ignores the list it is
     * given.
     */
    private var musicListCallback: (List<MusicInfo>) -> Unit = { }
    internal val musicLoader = RecentExtractManager(musicListCallback)

    // Exposes the presenter's context to the transcode listener
    internal val presenterContext: Context
        get() = mContext

    override fun getView(): View {
        return topicVideoPlayView
    }

    override fun onCreate() {
        super.onCreate()
        // With null info the pager stays empty and selectIndex goes unused.
        if (goodTopVideosInfo != null) {
            topicVideoPlayView.setData(goodTopVideosInfo)
            // The selection is made after setData so that the pager already has items to jump to.
            topicVideoPlayView.setSelectItem(selectIndex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before the controller is destroyed.
        videoPlayerManager.setPlayerListener(null)
        videoPlayerManager.destroy()
    }

    override fun isCollected(videoInfo: VideoInfo): Boolean {
        // Collecting is not supported on this screen: this always returns false, and
        // onCollectChanged ignores changes.
        return false
    }

    override fun onCollectChanged(videoInfo: VideoInfo) {

    }

    override fun onFollowCut(videoInfo: VideoInfo) {
        // Without a URL, nothing is downloaded or tracked.
        if (TextUtils.isEmpty(videoInfo.videoUrl)) {
            TLog.loge("topic", TAG, "onSaveAudio videoId is null")
            return
        }
        // mContext must be an Activity, since the cast throws ClassCastException otherwise.
        val downloadHandler = FileDownloadHandler(mContext as Activity, videoInfo.videoId, videoInfo.videoUrl)
        downloadHandler.setCallback(AudioSaveCallback(this))
        TLog.loge("topic", TAG, "onSaveAudio downloadVideo start")
        downloadHandler.start()
        // The exposure event is sent as soon as the download starts, not when the audio is saved.
        TrackUtils.sendPageExposureSimple("reference_case", "save_music", mapOf(Pair("case_id", videoInfo.videoId)))
    }

    /**
     * Stores a session extra, opens the shoot scene and tracks the tap with the video id as
     * case_id.
     */
    override fun onTagClick(videoId: String) {
        QPSession.putExtra("from_type", 8)
        Navigator.openShootHighRecordScene(mContext)
        TrackUtils.sendPageExposureSimple("reference_case", "goto_shoot", mapOf(Pair("case_id", videoId)))
    }

    override fun isHotMode(): Boolean {
        return true
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Playback follows the scope: it resumes on entering and pauses on leaving.
        videoPlayerManager.resume()
    }

    override fun onExitScope() {
        super.onExitScope()
        videoPlayerManager.pause()
    }

    internal fun transcodeToAac(src: String) {
        // The output is named with the current time in milliseconds plus .aac inside the
        // extra-audio directory; e.g. a time of 1234 gives the directory path followed by
        // 1234.aac.
        val audioPath = StoragePaths.getExtraAudioDir() + System.currentTimeMillis() + ".aac"
        // The same audioPath is passed to the listener, so the saved music entry points at the
        // exported file.
        transcoder.startConvert(src, audioPath, AudioTranscodeListener(this, audioPath))
    }

    /**
     * Lets the Java save callback reach the transcoder and the log tag.
     */
    companion object {
        @JvmStatic
        fun transcodeAudio(presenter: TopicVideoPlayPresenter, path: String) {
            presenter.transcodeToAac(path)
        }

        @JvmStatic
        fun getTag(presenter: TopicVideoPlayPresenter): String = presenter.TAG
    }
}
