/*
 * Turns the text of subtitle clips (clip type 8) from the track operator manager into AAC files
 * and reports the results through OnTTSManagerCallback. The generator is chosen by tone type: type
 * 3 uses mAliYunTTSGenerator and every other type uses mHuoShanTTSGenerator. The single path
 * (generateTTS, then startTTS) works on the selected clip, reuses durations kept in mAacCache and
 * can play the result. The batch path builds a result bean for every non-empty clip, then fills in
 * durations either one clip at a time (type 3) or with all clips generating at once on worker
 * threads, showing progress in a loading dialog. Call release to stop playback and dismiss the
 * dialog.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.magicwand.business.edit.tts.generator.TaoAudioTTSGenerator
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean
import com.taobao.tixel.magicwand.common.audio.pcm.IPCMEncode
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogView
import com.taobao.tixel.magicwand.common.taoaudio.tts.TaoAudioTTSConfig
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadManager
import java.util.Collections

/**
 * mContext must be an Activity, because showLoadingDialog casts it.
 */
class TTSHander(val mContext: Context, val mOperatorManager: TrackOperatorManager) {

    private val TAG = "TTSManager"

    /**
     * Initialised once with a default config and shared by the single and batch paths for tone
     * type 3.
     */
    private val mAliYunTTSGenerator = TaoAudioTTSGenerator().apply {
        init(TaoAudioTTSConfig())
    }
    /**
     * Used for every tone type other than 3, in both the single and batch paths.
     */
    private val mHuoShanTTSGenerator = HuoShanTTSGenerator()

    //aac路径跟时长映射
    private val mAacCache = mutableMapOf<String, Long>()

    /**
     * Playback is stopped before each new single generation that misses the cache, and in release.
     */
    private val mTTSPlayHelper = TTSPlayHelper()

    /**
     * Replaced on every showLoadingDialog call, so hideLoadingDialog only dismisses the most
     * recently shown dialog.
     */
    private var mLoadingDialog: Dialog? = null

    //当前合成的字幕id
    private var mWordClipId = ""

    /**
     * The duration is cached only here, so batch results never fill mAacCache. The result bean
     * takes mWordClipId, which startTTS sets before calling the generator or the cache.
     */
    fun generateTTS(ttsBean: EditorTTSBean, isRead: Boolean, callback: OnTTSManagerCallback?) {

        Session.putExtra("tts_tone", ttsBean.tone as Object?)

        startTTS(ttsBean, object : IPCMEncode {
            override fun onEncodeStart() {
                // The cache-hit path in startTTS skips this call, so no dialog appears for cached
                // audio.
                showLoadingDialog()
            }

            override fun onEncodeSuccess(filePath: String, durationUs: Long) {
                hideLoadingDialog()
                mAacCache[filePath] = durationUs
                //是否播放
                if (isRead) {
                    mTTSPlayHelper.play(filePath)
                }
                //在成功的 TTS 回调中加入字幕信息
                val ttsResultBean = TTSResultBean(mWordClipId, ttsBean.hintText, filePath, durationUs)
                //回调出去，业务方自行处理。
                callback?.onGenerateTTSSuccess(Collections.singletonList(ttsResultBean))
            }

            override fun onEncodeFail(errorCode: Int) {
                hideLoadingDialog()
                TLog.loge("deepediting", TAG, "onEncodeFail errorCode = $errorCode")
                ToastUtils.toastShowOnce(mContext, R.string.build_audio_success_fail)
                callback?.onGenerateTTSFail()
            }

        })
    }

    /**
     * 批量合成
     * 通过回调返回 ttsResultList，业务处理。
     */
    fun generateTTSList(ttsBean: EditorTTSBean, callback: OnTTSManagerCallback?) {
        // ttsResultList keeps every non-empty clip, while wordClipList holds the clips still
        // pending. Progress is the difference in size between the two.
        val ttsResultList = ArrayList<TTSResultBean>()
        val wordClipList = ArrayList<WordClipInfo>()
        // 8: word clip type
        val clipSet = mOperatorManager.getChildClips(8)
        for (clipInfo in clipSet) {
            val wordClipInfo = clipInfo as WordClipInfo
            val text = wordClipInfo.text
            if (!TextUtils.isEmpty(text)) {
                val listBean = WordClipInfo()
                listBean.clipId = (wordClipInfo.clipId)
                // Newlines are stripped the same way as in startTTS, so both paths hash the text
                // to the same file name.
                listBean.text = (text.replace("\n", ""))
                wordClipList.add(listBean)
                // For example, the text "hi" has hashCode 104*31+105 = 3329, so its file is
                // "3329_<tone>.aac". Clips with the same text and tone share one path.
                val filePath = PathConfig.getTTSAacDir() + listBean.text.hashCode() + "_" + ttsBean.tone + ".aac"
                // The duration starts at 0 and is filled in later by matching filePath when each
                // clip finishes.
                ttsResultList.add(TTSResultBean(wordClipInfo.clipId, ttsBean.hintText, filePath, 0))
            }
        }
        //如果批量合成只合成一条字幕，使用单条合成的接口
        if (wordClipList.size == 1 && wordClipList[0].clipId == mOperatorManager.selectClipInfo?.clipId) {
            // isRead is false here, so the audio is not played.
            generateTTS(ttsBean, false, callback)
            return
        }
        // 3: AliYun tone type
        if (ttsBean.toneType == 3) {
            generateALiYunTTSList(ttsBean, ttsResultList, wordClipList, callback)
        } else {
            generateHuoShanTTSList(ttsBean, ttsResultList, wordClipList, callback)
        }

    }

    /**
     * Generates the first pending clip. On success it removes that clip and calls itself again,
     * and an empty list ends the chain with the full result list. With 3 clips the dialog reads
     * (0/3), (1/3), (2/3), and then success fires.
     */
    private fun generateALiYunTTSList(ttsBean: EditorTTSBean, ttsResultList: MutableList<TTSResultBean>, wordClipList: MutableList<WordClipInfo>, callback: OnTTSManagerCallback?) {
        if (wordClipList.isEmpty()) {
            callback?.onGenerateTTSSuccess(ttsResultList)
            hideLoadingDialog()
            return
        }
        // Recursive calls keep the dialog that is already showing instead of opening another one.
        if (mLoadingDialog?.isShowing != true) {
            showLoadingDialog()
        }
        var totalText = ResourceUtil.getString(R.string.audio_downloading) + "(" + getCompleteCount(ttsResultList, wordClipList) + "/" + ttsResultList.size + ")"
        // The StateDialogView is found by walking first children down from the dialog's decor
        // view.
        var stateDialogView = getStateDialogView(mLoadingDialog?.window?.decorView as ViewGroup)
        stateDialogView?.setText(totalText)
        val wordClip = wordClipList[0]
        val aacFile = PathConfig.getTTSAacDir() + wordClip.text.hashCode() + "_" + ttsBean.tone + ".aac"
        mAliYunTTSGenerator.generate(ttsBean.tone, wordClip.text, aacFile, object : IPCMEncode {
            override fun onEncodeStart() {
            }

            override fun onEncodeSuccess(filePath: String?, durationUs: Long) {
                wordClipList.remove(wordClip)
                totalText = ResourceUtil.getString(R.string.audio_downloading) + "(" + getCompleteCount(ttsResultList, wordClipList) + "/" + ttsResultList.size + ")"
                for (ttsResultBean in ttsResultList) {
                    // Matching is by path, so clips with the same text and tone all receive this
                    // duration.
                    if (ttsResultBean.filePath == filePath) {
                        ttsResultBean.durationUs = durationUs
                    }
                }
                stateDialogView?.setText(totalText)
                generateALiYunTTSList(ttsBean, ttsResultList, wordClipList, callback)
            }

            // A failure ends the chain, and the remaining clips are never generated.
            override fun onEncodeFail(errorCode: Int) {
                hideLoadingDialog()
                callback?.onGenerateTTSFail()
            }

        })
    }

    /**
     * Starts one ThreadManager task for each pending clip. Success is reported once the last
     * removal empties wordClipList.
     */
    private fun generateHuoShanTTSList(ttsBean: EditorTTSBean, ttsResultList: MutableList<TTSResultBean>, wordClipList: MutableList<WordClipInfo>, callback: OnTTSManagerCallback?) {
        showLoadingDialog()
        var totalText = ResourceUtil.getString(R.string.audio_downloading) + "(" + getCompleteCount(ttsResultList, wordClipList) + "/" + ttsResultList.size + ")"
        val stateDialogView = getStateDialogView(mLoadingDialog?.window?.decorView as ViewGroup)
        stateDialogView?.setText(totalText)
        // The loop runs over a copy because the callbacks remove entries from wordClipList.
        val tempWordClipList: List<WordClipInfo> = ArrayList(wordClipList)
        for (wordclip in tempWordClipList) {
            val aacFile = PathConfig.getTTSAacDir() + wordclip.text.hashCode() + "_" + ttsBean.tone + ".aac"
            ThreadManager.execute {
                mHuoShanTTSGenerator.generate(ttsBean.tone, wordclip.text, aacFile, object : IPCMEncode {
                    override fun onEncodeStart() {

                    }

                    override fun onEncodeSuccess(filePath: String?, durationUs: Long) {
                        // Posting to the main looper means removals and the completed count are
                        // only changed on one thread.
                        Handler(Looper.getMainLooper()).post {
                            wordClipList.remove(wordclip)
                            totalText = ResourceUtil.getString(R.string.audio_downloading) + "(" + getCompleteCount(ttsResultList, wordClipList) + "/" + ttsResultList.size + ")"
                            for (ttsResultBean in ttsResultList) {
                                if (ttsResultBean.filePath == filePath) {
                                    ttsResultBean.durationUs = durationUs
                                }
                            }
                            stateDialogView?.setText(totalText)
                            if (wordClipList.isEmpty()) {
                                callback?.onGenerateTTSSuccess(ttsResultList)
                                hideLoadingDialog()
                            }
                        }
                    }

                    // A failure does not cancel the other tasks. Each failing clip posts its own
                    // onGenerateTTSFail.
                    override fun onEncodeFail(errorCode: Int) {
                        Handler(Looper.getMainLooper()).post {
                            callback?.onGenerateTTSFail()
                            hideLoadingDialog()
                        }
                    }
                })
            }
        }
    }

    /**
     * The count is total minus pending, so 5 results with 2 pending gives 3. wordClipList must not
     * be null.
     */
    private fun getCompleteCount(ttsResultList: List<TTSResultBean>, wordClipList: List<WordClipInfo>?): Int {
        return ttsResultList.size - wordClipList!!.size
    }

    //开始合成声音
    private fun startTTS(ttsBean: EditorTTSBean?, pcmEncode: IPCMEncode) {
        if (ttsBean == null) {
            ToastUtils.toastShowOnce(mContext, R.string.choose_tts_type)
            return
        }
        val baseClipInfo = mOperatorManager.selectClipInfo
        // 8: word clip type
        if (baseClipInfo != null && baseClipInfo.clipType == 8) {
            val wordClipInfo = baseClipInfo as WordClipInfo?
            if (TextUtils.isEmpty(wordClipInfo!!.text)) {
                ToastUtil.toastShowOnce(mContext, "未选中合法片段")
                return
            }
            // The id is set before the cache check, so a cache hit also reports the right clip.
            mWordClipId = baseClipInfo.clipId
            val text = wordClipInfo.text.replace("\n", "")
            // Uses the same naming as the batch path, so cache keys and batch files line up for
            // the same text and tone.
            val aacFile = PathConfig.getTTSAacDir() + text.hashCode() + "_" + ttsBean.tone + ".aac"
        //判断是否已经存在缓存
        if (mAacCache.containsKey(aacFile)) {
                val durationUs = mAacCache[aacFile]!!
                // Success is reported at once, without onEncodeStart, using the duration already
                // stored.
                pcmEncode.onEncodeSuccess(aacFile, durationUs)
                return
            }
            mTTSPlayHelper.release()
        // 3: AliYun tone type
        if (ttsBean.toneType == 3) {
                mAliYunTTSGenerator.generate(ttsBean!!.tone, text, aacFile, pcmEncode)
            } else {
                mHuoShanTTSGenerator.generate(ttsBean!!.tone, text, aacFile, pcmEncode)
            }
        } else {
            ToastUtil.toastShowOnce(mContext, "未选中合法片段")
        }
    }

    private fun showLoadingDialog() {
        // Creates a new dialog on every call. The generator calls this through onEncodeStart for
        // each single generation.
        mLoadingDialog = StateDialogHelper.showLoadingDialog(mContext as Activity, R.string.audio_downloading, null)
    }

    private fun getStateDialogView(viewGroup: ViewGroup): StateDialogView? {
        if (viewGroup is StateDialogView) {
            return viewGroup
        } else {
            // Each level down to the StateDialogView must be a ViewGroup, because the first child
            // is cast without a check.
            val childAt = viewGroup.getChildAt(0) as ViewGroup
            return getStateDialogView(childAt)
        }
    }

    private fun hideLoadingDialog() {
        // Dismisses only a dialog that is showing, so it can be called when no dialog exists or
        // when it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    /**
     * Stops playback and dismisses the current dialog. It does not cancel generation that is
     * already running.
     */
    fun release() {
        mTTSPlayHelper.release()
        hideLoadingDialog()
    }


    /**
     * TTS的回调
     */
    interface OnTTSManagerCallback {
        /**
         * 文字合成TTS失败的回调
         */
        fun onGenerateTTSFail()

        /**
         * 文字合成TTS成功之后大回调
         *
         * @param results 返回合成的TTS List
         */
        fun onGenerateTTSSuccess(results: List<TTSResultBean>)
    }

}
