/*
 * Turns text clips into AAC speech files. A single-clip request goes through generateWord, which
 * reuses a path already recorded in audioDurations or picks an engine by TtsItem.type: 3 uses
 * audioGenerator, anything else uses huoShanGenerator. A multi-clip request builds one result
 * entry and one pending copy per non-empty clip. For type 3 it synthesizes serially, with
 * TtsDownloadCallback looping back into generateWordList. For other types it runs one DownloadTask
 * per clip on a thread pool. In both cases callbacks shrink the shared pending list and update a
 * shared progress holder, and the loading dialog closes on success or failure.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.magicwand.business.edit.tts.generator.TaoAudioTtsGenerator
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogView
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.taoaudio.config.AudioProcessingOptions
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadUtils
import kotlin.jvm.internal.Ref

/**
 * TTS语音合成管理器
 * 支持单字语音合成和多字并行语音合成
 */
class TtsManager(private val mContext: Context, mOperatorManager: TrackOperatorManager) {
    private val operatorManager: TrackOperatorManager = mOperatorManager
    private var dialog: Dialog? = null
    internal val TAG = "TTSManager"

    private val audioGenerator = TaoAudioTtsGenerator()
    internal val huoShanGenerator = HuoShanTTSGenerator()

    /**
     * Maps output path to duration. Only GenerateCallback fills it, and generateWord checks it to
     * skip synthesis for repeated text and tone.
     */
    internal val audioDurations = mutableMapOf<String, Long>()
    internal val cache = TtsPlayHelper()
    /**
     * Set by generateWord and read by GenerateCallback to label its single result.
     */
    internal var currentClipId = ""

    init {
        audioGenerator.setConfig(AudioProcessingOptions())
    }

    /**
     * 语音合成回调接口
     */
    interface TtsCallback {
        fun onSuccess(wordItems: List<TTSResultBean>)
        fun onFailed()
    }

    /**
     * 单字语音合成
     * @param ttsBean TTS音色配置
     * @param isApplyAll 生成成功后是否播放音频
     * @param listener 回调
     */
    fun synthesizeSingle(ttsBean: TtsItem, isApplyAll: Boolean, listener: TtsCallback?) {
        QPSession.putExtra("tts_tone", ttsBean.toneId)
        generateSingleWord(ttsBean, GenerateCallback(this, isApplyAll, ttsBean, listener))
    }

    /**
     * 多字语音合成
     * @param ttsBean TTS音色配置
     * @param listener 回调
     */
    fun synthesizeWords(ttsBean: TtsItem, listener: TtsCallback?) {
        // Both lists get one entry per non-empty clip, so the progress count starts at 0 of N.
        val resultList = ArrayList<TTSResultBean>()
        val wordList = ArrayList<WordItem>()

        // 收集所有文字片段
        val list = operatorManager.getClipsOfType(8)
        list.forEach {
            // The cast requires every clip returned for type 8 to be a WordItem.
            val wordItem = it as WordItem
            val text = wordItem.text

            if (!TextUtils.isEmpty(text)) {
                // A fresh item holds the newline-stripped text, so the clip's own text is left
                // unchanged.
                val item = WordItem()
                item.clipId = wordItem.clipId
                item.text = text.replace("\n", "")
                wordList.add(item)

                // The path uses the same formula as generateWord and the serial and parallel
                // paths. For example, text "hi" gives hashCode 3329, so tone "aijia" maps to
                // "<ttsDir>3329_aijia.aac". The duration stays 0 until a callback fills it.
                val item1 = TTSResultBean(
                    wordItem.clipId,
                    ttsBean.title,
                    StoragePaths.getTtsDir() + item.text.hashCode() + "_" + ttsBean.toneId + ".aac",
                    0
                )
                resultList.add(item1)
            }
        }

        // The single-word path here works on wordList[0], not on the currently selected clip.
        if (wordList.size == 1) {
            // 只有一个字，走单字逻辑
            QPSession.putExtra("tts_tone", ttsBean.toneId)
            // applyAll is false, so nothing is played after generation.
            generateWord(ttsBean, wordList[0], GenerateCallback(this, false, ttsBean, listener))
        } else {
            // With no non-empty clips, both branches report success with an empty list straight
            // away.
            if (ttsBean.type == 3) {
                generateWordList(ttsBean, resultList, wordList, listener)
            } else {
                generateWordsParallel(ttsBean, resultList, wordList, listener)
            }
        }
    }

    /**
     * 单个字语音合成
     */
    private fun generateSingleWord(a1: TtsItem?, b1: EncoderCallback) {
        if (a1 == null) {
            ToastUtils.toastShowOnceResId(mContext, R.string.choose_tts_type)
            return
        }

        // The selected clip must exist, have type 8 and have non-empty text before it is cast and
        // synthesized.
        val a2 = operatorManager.getSelectedClip()
        if (a2 == null || a2.type != 8) {
            ToastUtil.toastShowOnce(mContext, "未选中合法片段")
            return
        }

        val c1 = a2 as WordItem
        if (TextUtils.isEmpty(c1.text)) {
            ToastUtil.toastShowOnce(mContext, "未选中合法片段")
            return
        }
        generateWord(a1, c1, b1)
    }

    /** Synthesizes the clip's text, or reports the cached file of the same text and tone. */
    private fun generateWord(a1: TtsItem, c1: WordItem, b1: EncoderCallback) {
        // This is set before the cache check, so a cached result is also labelled with this clip.
        currentClipId = c1.clipId
        val text = c1.text.replace("\n", "")
        val s2 = StoragePaths.getTtsDir() + text.hashCode() + "_" + a1.toneId + ".aac"
        // A cache hit calls onEncodeFinished synchronously on the caller's thread and never calls
        // onStart, so no dialog is shown.
        if (audioDurations.containsKey(s2)) {
            val o1 = audioDurations[s2]!!
            b1.onEncodeFinished(s2, o1)
            return
        }

        cache.release()

        // 根据类型选择TTS引擎
        if (a1.type == 3) {
            audioGenerator.synthesize(a1.toneId, text, s2, b1)
        } else {
            // 火山TTS
            huoShanGenerator.synthesize(a1.toneId, text, s2, b1)
        }
    }

    /**
     * 多个字串行生成
     */
    internal fun generateWordList(
        a1: TtsItem,
        list: MutableList<TTSResultBean>,
        list1: MutableList<WordItem>,
        a2: TtsCallback?
    ) {
        // An empty pending list ends the serial chain with every result.
        if (list1.isEmpty()) {
            a2?.onSuccess(list)
            dismissDialog()
            return
        }

        // This method runs once per clip, so the dialog is only created if none is showing.
        // showDialog would otherwise replace the dialog reference on every step.
        if (dialog?.isShowing != true) {
            showDialog()
        }

        val progressText = Ref.ObjectRef<String>()
        progressText.element = ResourceUtils.getString(R.string.audio_downloading) +
                "(" + countUndownloaded(list, list1) + "/" + list.size + ")"

        val parentTemp = dialog?.window?.decorView
        val dialogView = findStateDialog(parentTemp as ViewGroup)
        dialogView?.setText(progressText.element)

        // 单个合成
        val c1 = list1[0]
        // c1.text is already stripped of newlines, so this path matches the one stored in the
        // results list.
        val s2 = StoragePaths.getTtsDir() + c1.text.hashCode() + "_" + a1.toneId + ".aac"
        audioGenerator.synthesize(
            a1.toneId,
            c1.text,
            s2,
            TtsDownloadCallback(
                this,
                list1,
                c1,
                list,
                progressText,
                dialogView,
                a1,
                a2
            )
        )
    }


    /**
     * 多字并行合成
     */
    private fun generateWordsParallel(a1: TtsItem, list: MutableList<TTSResultBean>, list1: MutableList<WordItem>, listener: TtsCallback?) {
        // With nothing to do, success is reported without showing a dialog.
        if (list1.isEmpty()) {
            listener?.onSuccess(list)
            return
        }
        // 显示进度对话框
        showDialog()

        val progressText = Ref.ObjectRef<String>()
        progressText.element = ResourceUtils.getString(R.string.audio_downloading) + "(" + countUndownloaded(list, list1) + "/" + list.size + ")"
        val decorView = dialog?.window?.decorView
        val stateDialogView = findStateDialog(decorView as ViewGroup)
        stateDialogView?.setText(progressText.element)

        // 并行合成所有字
        val wordClips = ArrayList<WordItem>()
        wordClips.addAll(list1)

        wordClips.forEach { wordClip ->
            val outputPath = StoragePaths.getTtsDir() + wordClip.text.hashCode() + "_" + a1.toneId + ".aac"

            // 创建任务并在线程池执行
            val task = DownloadTask(
                wordClip,
                outputPath,
                this,
                a1,
                list1,
                list,
                progressText,
                stateDialogView,
                listener
            )
            // Every task shares list1, list and progressText, so the last completion sees an empty
            // pending list.
            ThreadUtils.execute(task)
        }
    }


    internal fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Each call creates a new dialog and overwrites the reference. mContext must be an Activity.
     */
    internal fun showDialog() {
        dialog = StateDialogs.showLoadingWithMessage(
            mContext as Activity,
            R.string.audio_downloading,
            null
        )
    }

    /**
     * 统计已下载数量
     */
    internal fun countUndownloaded(list: List<TTSResultBean>, list1: List<WordItem>): Int {
        // Returns results minus pending, which is the number already finished. For example, 5
        // results and 2 pending gives 3.
        return list.size - list1.size
    }

    /**
     * 递归查找StateDialogView
     */
    private fun findStateDialog(group: ViewGroup): StateDialogView? {
        // Follows the first child at each level, so every view on that path must be a ViewGroup
        // until a StateDialogView is reached.
        if (group is StateDialogView) {
            return group
        }
        val childAt = group.getChildAt(0)
        return findStateDialog(childAt as ViewGroup)
    }

    fun getContext(): Context {
        return mContext
    }

    fun release() {
        cache.release()
        dismissDialog()
    }
}
