/*
 * Lets the user pick one video of at most 20 minutes from an album tab, extracts its audio to an
 * AAC file and returns it to the calling Activity. The album tab presenter reports item clicks
 * here, and this class keeps a single-item selection and enables the bottom button. A bottom click
 * starts the extractor and shows a loading dialog whose dismissal cancels extraction. On success
 * it builds a MusicInfo, adds it to the recent-extract cache through the manager, sets it as the
 * Activity result and finishes. mContext must be an Activity.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback
import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabPresenter
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil
import com.taobao.tixel.magicwand.common.audio.AudioExtractor
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.dialog.LoadingDialog
import com.taobao.tixel.magicwand.common.transcoder.ITranscoderResult
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.util.ToastUtils

class ExtractAudioSelectVideoPresenter(
    context: Context,
    val mManager: RecentExtractManager) : BasePresenter(context), IAlbumViewCallback, ExtractAudioBottomPresenter.OnViewCallback {
    
    private val mAlbumTabPresenter: AlbumTabPresenter = AlbumTabPresenter(context, 0, this)
    private val mBottomPresenter: ExtractAudioBottomPresenter = ExtractAudioBottomPresenter(context, this)
    /**
     * Built from both child presenters, so they must be declared above it for the property
     * initializers to see them.
     */
    private val mView: ExtractAudioSelectVideoView = ExtractAudioSelectVideoView(context, mAlbumTabPresenter, mBottomPresenter)
    /**
     * Holds at most one item, because each accepted click clears the list before adding.
     */
    private val mSelectMediaList: MutableList<LocalMediaShowBean> = ArrayList()
    private val mAudioExtractor: AudioExtractor
    /**
     * Assigned in init, then replaced with a new dialog on every extraction.
     */
    private var mLoadingDialog: LoadingDialog?
    
    override fun onCreate() {
        super.onCreate()
        mAlbumTabPresenter.performCreate()
        
    }
    
    override fun onEnterScope() {
        super.onEnterScope()
        mAlbumTabPresenter.performEnterScope()
    }
    
    override fun getView(): View {
        return mView
    }
    
    override fun getAlbumPageTitles(): List<Int> {
        return listOf( R.string.album_video)
    }
    
    override fun onAlbumItemClick(media: LocalMediaShowBean) {
        // Accepts up to exactly 1,200,000 ms; a video one millisecond longer shows a toast and
        // leaves the current selection untouched.
        if(media.duration > MAX_DURATION_MS) {
            ToastUtils.toastShowOnce(mContext, R.string.extract_audio_limit_msg)
            return
        }
        // Resets and re-notifies every previously selected item, so the album shows only the new
        // pick as selected.
        for(bean in mSelectMediaList) {
            bean.mSelectNo = 0
            bean.mSelectCount = 0
            mAlbumTabPresenter.notifySelect(bean.filePath, bean.mSelectNo)
        }
        mSelectMediaList.clear()
        media.mSelectNo = 1
        media.mSelectCount = 1
        mSelectMediaList.add(media)
        mAlbumTabPresenter.notifySelect(media.filePath, media.mSelectNo)
        mBottomPresenter.setBtnEnable(true)
        
    }
    
    override fun getAlbumItemSelectMode(): Int {
        return 2
    }
    
    override fun onAlbumItemPreviewClick(showBean: LocalMediaShowBean?) {
    }
    
    override fun isSupportPreview(): Boolean {
        return false
    }
    
    override fun getSelectMedias(): List<LocalMediaShowBean>? {
        return mSelectMediaList
    }
    
    override fun minDurationMs(): Long {
        return -1L
    }
    
    override fun onBottomClick() {
        if(mSelectMediaList.isNotEmpty()) {
            val media = mSelectMediaList[0]
            handleSelectResult(media.filePath)
        }
    }
    
    override fun onPageLoaded() {
    }

    private fun handleSelectResult(videoPath: String) {
        // Appends the current millisecond timestamp, so each extraction writes a new file in the
        // cache directory.
        val outPut = PathConfig.getExtraAudioCacheDir() + System.currentTimeMillis() + ".aac"
        // Extraction starts before the dialog below is created; the callbacks read mLoadingDialog
        // when they fire, so they act on whichever dialog is current then.
        mAudioExtractor.startExtractAudio(videoPath, outPut, object: ITranscoderResult {
            override fun onTranscoderResult(originPath: String, path: String, durationMs: Long) {
                mLoadingDialog?.dismiss()
                handleTranscoderResult(path, durationMs)
            }
            
            override fun onTranscoderFail(originPath: String, errorMsg: String) {
                mLoadingDialog?.dismiss()
                ToastUtils.toastShowOnce(mContext, R.string.retry_tip)
            }
            
            override fun onProgress(progress: Float) {
                // Text updates only while the dialog is showing; the progress float is appended as
                // is, followed by a percent sign.
                if(mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                    mLoadingDialog?.setText(mContext.getString(R.string.video_process_hint) + " " + progress + "%")
                }
            }
            
        })
        // Dismissing this dialog by any route, including the dismiss calls in the callbacks above,
        // calls cancelExtract.
        mLoadingDialog = LoadingDialog(mContext, R.string.video_process_hint, DialogInterface.OnDismissListener {
            mAudioExtractor.cancelExtract()
        })
        mLoadingDialog?.show()
    }
    
    private fun handleTranscoderResult(aacPath: String, durationMs: Long) {
        val musicInfo = MusicInfo().apply {
            filePath = aacPath
            name = mContext.getString(R.string.extract_audio_tip) + " " + TimeFormatUtils.getCurrentDateTime()
            // A non-positive reported duration falls back to reading the file and dividing by
            // 1000; for example, a retrieved 90,000,000 becomes 90,000.
            duration = if(durationMs <= 0) VideoRetrieveUtil.getAudioDuration(aacPath) / 1000 else durationMs
        }
        // Cached before the Activity finishes, so the recent-extract list includes this result.
        saveExtractCache(musicInfo)
        val result = Intent()
        // The caller reads the MusicInfo back under this key.
        result.putExtra("music_info", musicInfo)
        (mContext as Activity).setResult(Activity.RESULT_OK, result)
        (mContext as Activity).finish()
        
    }
    
    private fun saveExtractCache(musicInfo: MusicInfo) {
        mManager.addToCache(musicInfo)
    }

    init {
        mAudioExtractor = AudioExtractor()
        // Gives mLoadingDialog an initial non-null value before any extraction replaces it.
        mLoadingDialog = LoadingDialog(context)
    }

    companion object {
        /**
         * 20 minutes × 60 seconds × 1000 ms = 1,200,000 ms.
         */
        const val MAX_DURATION_MS = 20 * 60 * 1000
    }
}
