/*
 * Collects frames that the editor hands in, and once the configured count is exceeded it saves
 * them as PNG files on a background thread, uploads them and requests recommended music for the
 * returned URLs. When a non-empty recommendation arrives, it shows either a one-time guide bubble
 * on the music entry or a bubble for the first recommended track, with play, apply and close
 * controls. The shared state is mMusicList, the selected track, the play and download flags, and
 * the live bubble. A showBubble call made before the data arrives is parked in
 * mShowBubbleEntryView and replayed by onSuccess. Playback goes through the MusicPlayManager
 * singleton, whose listener loops the refrain.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.business.music.play.IAudioPlayListener
import com.taobao.taopai.business.music.play.MusicPlayManager
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.request.musicreport.MusicReportHelper
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.taopai2.material.business.res.MusicResource
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.BottomNavItemVisibleListener
import com.taobao.tixel.magicwand.business.edit.music.recommend.GeneralUploadHelper
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.network.muscirecommend.MusicRecommendModel
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.magicwand.common.view.bubble.Bubble
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager
import io.reactivex.disposables.Disposable

/**
 * Receives the recommendation result through onSuccess and onFail, and bottom navigation
 * visibility through onBottomNavItemVisible. The callback supplies the entry view, adds the chosen
 * track to the timeline and pauses other playback.
 */
class EditorMusicRecommendPresenter(context: Context, listener: IMusicRecommendCallback) : MusicRecommendModel.IMusicRecommendListener, BottomNavItemVisibleListener, BasePresenter(context) {

    private val mListener: IMusicRecommendCallback = listener

    /**
     * 正在下载音乐？
     */
    private var mIsDownloading = false

    /**
     * 正在播放？
     */
    private var mIsPlaying = false

    /**
     * 是否已经展示过推荐音乐
     */
    private var mIsShownMusic = false

    /**
     * 保存推荐数据
     */
    private var mMusicList: ArrayList<MusicItemBean>? = null

    /**
     * 点击使用后选中的需要用的音乐
     */
    private var mSelectMusic: MusicItemBean? = null

    /**
     * 气泡视图
     */
    private var mBubble: Bubble? = null

    /**
     * 是否正在处理上传、请求检测结果
     */
    private var mIsHandling = false

    /**
     * 是否已经上传过视频帧
     */
    private var mHasUpload = false

    internal var mUploadHelper: GeneralUploadHelper? = null
    internal var mMusicRecommendModel: MusicRecommendModel? = null
    private var mMusicDownloadTask: Disposable? = null
    /**
     * Read once at construction. Zero or a negative value turns off the whole frame pipeline in
     * frameChanged.
     */
    private val mFrameTotalCount = OrangeHelper.getMusicRecommendFrameCount()
    /**
     * Keyed by the bitmap hash string, so the same Bitmap handed in twice takes only one slot.
     * Filled by frameChanged and later read by the background saving task.
     */
    internal val mFrameMap: MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * Set only when showBubble runs before the list has arrived; onSuccess then calls showBubble
     * again with it.
     */
    private var mShowBubbleEntryView: View? = null      //用于在加载数据完成后直接展示气泡避免重复逻辑

    /**
     * Sets dataFrom to recommend on every item in place and returns that same list. Returns null
     * until onSuccess has stored a result.
     */
    fun getRecommendList() : ArrayList<MusicItemBean>? {
        val list = mMusicList ?: return null
        list.forEach { it.dataFrom = "recommend" }
        return mMusicList
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached first, so no refrain callbacks reach this presenter while the
        // player is released.
        MusicPlayManager.getInstance().setAudioPlayListener(null)
        // The player is released only when the first recommended track already has a local file
        // path, which updateMusicInfo sets after a download.
        if (mMusicList?.get(0)?.filePath.isNullOrEmpty().not()) {
            MusicPlayManager.getInstance().release()
        }
        // Deletes the frames cache path, then cancels any pending upload, recommendation request
        // and music download.
        FileUtil.delete(PathConfig.getMusicRecommendFramesCache())
        mUploadHelper?.cancelUpload()
        mMusicRecommendModel?.cancel()
        if (mMusicDownloadTask?.isDisposed == false) {
            mMusicDownloadTask?.dispose()
        }
    }

    fun frameChanged(bitmap: Bitmap) {
        if (mFrameTotalCount <= 0) {
            //配置不合法，不进行流程
            return
        }

        // The upload starts on the first call after the map is full, not on the call that fills
        // it. For example, with a count of 3 the fourth call uploads and its bitmap is not stored.
        // Later calls reach onFrameResult again, where mHasUpload blocks a second upload.
        if (mFrameMap.size >= mFrameTotalCount) {
            //够了
            onFrameResult()
            return
        }

        //根据Bitmap的hashcode来保证唯一
        val key = "${bitmap.hashCode()}}"
        Log.d(TAG, "put frame key $key")
        mFrameMap[key] = bitmap
    }

    fun onMusicLibraryShow(anchorView: View?) {
        anchorView ?: return
        showBubble(anchorView)
    }


    /**
     * Runs at most once per presenter, because mHasUpload is set before the background work
     * starts. Returns early after destroy or when no frames were collected.
     */
    private fun onFrameResult() {

        if (isDestroy() || mHasUpload || mFrameMap.isEmpty()) {
            return
        }
        mHasUpload = true
        // The path is built from the current time in milliseconds. Each frame file is this path
        // plus its map key plus .png.
        val fileDir = PathConfig.getVideoFramesResultFilePath(System.currentTimeMillis().toString())
        // Saving the bitmaps and starting the upload both happen inside the posted task.
        ThreadManager.post(1) {
            val fileList = mutableListOf<String>()
            mFrameMap.forEach {
                val filePath = "$fileDir${it.key}.png"
                BitmapUtil.saveBitmapToFile(it.value, filePath)
                fileList.add(filePath)
            }
            GeneralUploadHelper(object : GeneralUploadHelper.IUploadListener {
                // On success, the URL list goes to a new MusicRecommendModel, whose result comes
                // back to this presenter through onSuccess or onFail.
                override fun onUploadSuccess(urlList: MutableList<String>?) {
                    if (isDestroy()) return
                    urlList ?: return
                    Log.d(TAG, "onUploadSuccess url = $urlList[0]")

                    //根据上传的帧请求推荐音乐
                    mMusicRecommendModel = MusicRecommendModel(urlList, this@EditorMusicRecommendPresenter)
                    mMusicRecommendModel?.request()
                }

                // Failure is only logged. Because mHasUpload stays true, this presenter makes no
                // second attempt.
                override fun onUploadFail(errorCode: String?, errorInfo: String?) {
                    Log.d(TAG, "onUploadFail $errorCode msg = $errorInfo")
                }

                override fun onUploadProgress(progress: Int) {

                }

            }).also {
                it.uploadImage(fileList)
                // Kept so that onDestroy can cancel the upload.
                mUploadHelper = it
            }
        }
    }

    override fun onSuccess(list: ArrayList<MusicItemBean>?) {
        Log.i(TAG, "get music list success ")
        if (isDestroy()) return
        // Null or empty results are ignored, so mMusicList is non-empty whenever it is set; the
        // index 0 reads below rely on this.
        if (list.isNullOrEmpty()) return
        mMusicList = list


        // If a bubble request was parked earlier, the recommendation bubble is shown. Otherwise
        // the guide bubble is shown, but only when the entry view exists and the preference flag
        // is still false.
        if (mShowBubbleEntryView != null) {
            showBubble(mShowBubbleEntryView!!)

        } else {

            if (mListener.getMusicEntryView() != null
                && PreferencesUtils.getBoolean(mContext, "key_edit_page_shown_recommend_music", false).not()) {
                showMusicGuideBubble(mListener.getMusicEntryView()!!)
            }
        }
    }

    override fun onBottomNavItemVisible(itemView: View?) {
        if (itemView != null) {
            checkShowFirstBubble(itemView)
        }
    }

    /**
     * Shows the guide bubble only if the preference flag is unset and a non-empty list has already
     * arrived. When the list arrives later, onSuccess covers that case.
     */
    private fun checkShowFirstBubble(itemView: View) {
        if (isDestroy()) return
        // This value becomes true once showMusicGuideBubble has stored the flag, so the guide
        // shows at most once while the preferences are kept.
        val isFirstTime = PreferencesUtils.getBoolean(mContext, "key_edit_page_shown_recommend_music", false)
        if (isFirstTime.not()) {
            //如果用户第一次进入编辑
            if (mMusicList != null && mMusicList?.isEmpty()?.not() == true) {
                showMusicGuideBubble(itemView)
            }
        }
    }

    override fun onFail(error: String?) {
        Log.e(TAG, "request data error $error")
    }

    /**
     * Inflates the guide layout, shows it with a five-second auto-dismiss and stores the
     * preference flag. Does nothing when the remote switch turns bubbles off.
     */
    private fun showMusicGuideBubble(entryView: View) {


        if (OrangeHelper.enableMusicRecommendBubble().not()) {
            return
        }

        val layoutInflater = LayoutInflater.from(mContext)
        // The entry view must be a ViewGroup, or this cast throws.
        val musicView = layoutInflater.inflate(R.layout.layout_bubble_music_entry, entryView as ViewGroup, false)
        Bubble(mContext)
                .show(Bubble.Config()
                        .priority(200)
                        .anchorView(entryView)
                        .bubbleView(musicView)
                        .topPaddingDiff(entryView.height - UIConst.dp70)
                        .cornerRadius(10)
                        .showClose(false)
                        .autoDismissMs(5 * 1000L))
        PreferencesUtils.putBoolean(mContext, "key_edit_page_shown_recommend_music", true)
    }

    /**
     * Shows the recommendation bubble once per presenter, since mIsShownMusic blocks repeats. A
     * call made before the data arrives only stores the anchor.
     */
    fun showBubble(entryView: View) {

        if (OrangeHelper.enableMusicRecommendBubble().not()) {
            return
        }

        if (mIsShownMusic) return

        if (mMusicList == null) {
            mShowBubbleEntryView = entryView
            return
        }

        val layoutInflater = LayoutInflater.from(mContext)
        val musicView = layoutInflater.inflate(R.layout.lay_bubble_recommend_music, entryView as ViewGroup, false)
        // The bubble is created before its handlers can fire, so the download callback's null
        // check sees it as live until closeBubble clears it.
        mBubble = Bubble(mContext)
        mIsShownMusic = true
        // The bubble stays until close or apply is pressed, because its auto-dismiss is
        // Long.MAX_VALUE and clicks on it do not dismiss it.
        setBubbleData(musicView)




        //注意这里如果设置cornerradius，topPadding 需要实时更改，高度修改注意这里
        mBubble!!.show(
                Bubble.Config().priority(200)
                        .anchorView(entryView)
                        .bubbleView(musicView)
                        .cornerRadius(23)
                        .topPaddingDiff(entryView.height - UIConst.dp70)
                        .autoDismissMs(Long.MAX_VALUE)
                        .showClose(false)
                        .autoClickDismiss(false))

        // Reports the display with the id of the first recommended track.
        UTHelper.statControlDisplay("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend", hashMapOf<String, String>().apply {
            this["recommend_audio_id"] = mMusicList!![0].id
        })
    }

    /**
     * Binds only the first recommended track: its title, plus the close, apply and play handlers.
     */
    private fun setBubbleData(musicView: View) {
        if (mMusicList == null) {
            return
        }
        val music = mMusicList!![0]


        musicView.findViewById<TextView>(R.id.tv_music_title).also {
            it.text = music.name
        }

        val closeBtn = musicView.findViewById<ImageView>(R.id.iv_music_bubble_close)
        closeBtn.setOnClickListener {
            onCloseButtonClick()
        }


        val applyBtn = musicView.findViewById<TextView>(R.id.tv_apply_music)
        applyBtn.setOnClickListener {
            onApplyButtonClick()
        }

        val playBtn = musicView.findViewById<View>(R.id.ll_music_play_container)
        playBtn.setOnClickListener {
            if (onPlayButtonClick(musicView, music)) return@setOnClickListener
        }
    }

    /**
     * Toggles the preview. It returns true when the click is settled by state alone, either
     * pausing while playing or keeping the playing indicator while a download runs. It returns
     * false after starting a download or playback.
     */
    private fun onPlayButtonClick(musicView: View, music: MusicItemBean): Boolean {
        mListener.pauseExternalPlay()

        UTHelper.statControlClick("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_play", hashMapOf<String, String>().apply {
            this["recommend_audio_id"] = mMusicList!![0].id
            // The type is 2 when this click pauses and 1 otherwise.
            this["type"] = if (mIsPlaying) "2" else "1"
        })
        if (mIsPlaying) {
            mIsPlaying = false
            MusicPlayManager.getInstance().pause()
            showStartPlayView(musicView)
            return true

        } else if (mIsDownloading) {
            showPlayingView(musicView)
            return true
        }
        if (TextUtils.isEmpty(music.filePath)) {
            // Set before subscribing, so further clicks during the download fall into the branch
            // above.
            mIsDownloading = true
            mMusicDownloadTask = MaterialCenter(mContext, "video_plus", "qinpai").getMusicRes(music.id, music.audioId, music.vendorType)
                    .subscribe({ res ->
                        mIsDownloading = false
                        // The result is dropped after destroy or once closeBubble has cleared
                        // mBubble, but mIsDownloading is cleared first in both cases.
                        if (isDestroy() || mBubble == null) {
                            return@subscribe
                        }
                        updateMusicInfo(res)
                        playMusic(musicView, music)
                    }, {
                        it.printStackTrace()
                        mIsDownloading = false
                        // On error the user sees a toast and the play icon is restored.
                        ToastUtils.toastShow(mContext, "音乐播放失败，请稍后重试")
                        showStartPlayView(musicView)
                    })

        } else {
            playMusic(musicView, music)
        }
        return false
    }

    /**
     * Adds the track to the timeline, then closes the bubble and reports the click.
     */
    private fun onApplyButtonClick() {

        applyMusic()
        closeBubble()

        UTHelper.statControlClick("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_use", hashMapOf<String, String>().apply {
            this["recommend_audio_id"] = mMusicList!![0].id
        })

    }

    private fun onCloseButtonClick() {

        closeBubble()

        UTHelper.statControlClick("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_close", hashMapOf<String, String>().apply {
            this["recommend_audio_id"] = mMusicList!![0].id
        })

    }

    /**
     * Detaches the listener, then pauses and releases the shared player and hides the bubble.
     * Clearing mBubble tells a pending preview download not to play.
     */
    private fun closeBubble() {
        //把监听者置空
        MusicPlayManager.getInstance().setAudioPlayListener(null)
        MusicPlayManager.getInstance().pause()
        MusicPlayManager.getInstance().release()
        mBubble?.hide()
        mBubble = null
    }

    /**
     * mSelectMusic is the item that updateMusicInfo last filled. When it asks for the refrain
     * directly and has a positive end time, the refrain listener is attached and the refrain start
     * is passed to playAudio.
     */
    private fun playMusic(musicView: View, music: MusicItemBean) {
        showPlayingView(musicView)
        mIsPlaying = true

        if (mSelectMusic!!.directUseRefrain && mSelectMusic!!.refrainEndTime > 0) {
            MusicPlayManager.getInstance().setAudioPlayListener(mMusicPlayListener)
            MusicPlayManager.getInstance().playAudio(music.filePath, true, 0, mSelectMusic!!.refrainStartTime)

        } else {
            MusicPlayManager.getInstance().playAudio(music.filePath, true, 0)
        }
    }

    /**
     * 播放的状态的监听者
     */
    private val mMusicPlayListener = object : IAudioPlayListener {
        override fun audioPlay(position: Int) {

        }

        // Once prepared, playback jumps to the refrain start if that start is positive.
        override fun audioPrepared(position: Int) {
            if (null != mSelectMusic && mSelectMusic!!.directUseRefrain && mSelectMusic!!.refrainStartTime > 0) {
                MusicPlayManager.getInstance().seekTo(mSelectMusic!!.refrainStartTime)
            }
        }

        override fun audioPause(position: Int) {

        }

        override fun audioReset(position: Int) {

        }

        // Loops the refrain. With a start of 30000 and an end of 45000, a progress time of 45100
        // seeks back to 30000.
        override fun audioProgress(position: Int, time: Int) {
            if (null != mSelectMusic && mSelectMusic?.directUseRefrain == true && mSelectMusic!!.refrainStartTime >= 0
                    && mSelectMusic!!.refrainEndTime > 0 && mSelectMusic!!.refrainEndTime < time) {
                MusicPlayManager.getInstance().seekTo(mSelectMusic!!.refrainStartTime)
            }
        }

        override fun audioComplete(position: Int) {

        }

        override fun audioReleased(position: Int) {

        }
    }

    /**
     * Shows the play icon and hides the playing indicator.
     */
    private fun showStartPlayView(musicView: View) {
        musicView.findViewById<ImageView>(R.id.iv_music_play_icon).apply {
            visibility = View.VISIBLE

        }
        musicView.findViewById<View>(R.id.view_music_playing).apply {
            visibility = View.GONE
        }
    }

    /**
     * The reverse of showStartPlayView: hides the play icon and shows the playing indicator.
     */
    private fun showPlayingView(musicView: View) {
        musicView.findViewById<ImageView>(R.id.iv_music_play_icon).apply {
            visibility = View.GONE

        }
        musicView.findViewById<View>(R.id.view_music_playing).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Stops and releases the preview, then fetches the resource again whether or not it was
     * already downloaded. Errors are only printed, so the track is not added.
     */
    private fun applyMusic() {

        //保存音乐
        MusicPlayManager.getInstance().pause()
        MusicPlayManager.getInstance().release()

        val music = mMusicList!![0]
        // This replaces the reference to any earlier preview download, so onDestroy disposes only
        // this one.
        mMusicDownloadTask = MaterialCenter(mContext, "video_plus", "qinpai").getMusicRes(music.id, music.audioId, music.vendorType)
                .subscribe({ res ->
                    if (isDestroy()) {
                        return@subscribe
                    }
                    // The first item gets its path and refrain fields before the callback adds it
                    // to the track and the download is reported.
                    updateMusicInfo(res)
                    mListener.addRecommendMusicToTrack(music)
                    MusicReportHelper.reportDownload("video_plus", "qinpai", music)

                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Copies the resource path and refrain fields into the first list item and makes that item the
     * selected music, which playMusic and the refrain listener read.
     */
    private fun updateMusicInfo(res: MusicResource) {
        mMusicList!![0].apply {
            filePath = res.musicPath
            directUseRefrain = res.directUseRefrain
            refrainStartTime = res.refrainStartTime
            refrainEndTime = res.refrainEndTime
        }
        mSelectMusic = mMusicList!![0]
    }

    companion object {
        const val TAG = "MusicRecommend"
    }

    interface IMusicRecommendCallback {
        fun getMusicEntryView() : View?
        fun addRecommendMusicToTrack(music: MusicItemBean)
        fun pauseExternalPlay()
    }


    /**
     * Returns null; the bubbles inflate their own layouts.
     */
    override fun getView(): View? {
        return null
    }
}
