/*
 * Runs text-to-speech for the editor's text clips. A single request takes the selected clip and
 * derives a cache file name from its text and voice. It then replays a known file or starts one of
 * two generators. TTSGenerateCallback then handles the dialog, the cache and playback. Batch
 * requests chain generation tasks with a word-duration adjustment, and the dialog stays open until
 * the chain finishes.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.gear.task.TaskChain
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pibusiness.common.dialog.state.StateDialogs
import com.taobao.tixel.pibusiness.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.LocalTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.result.AdjustWordDurationTask
import com.taobao.tixel.pibusiness.edit.tts.generator.result.TtsGenerateTask
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.util.PathUtil

/**
 * TTS的业务管理
 */
class TTSManager(private val mContext: Context, private val baseEnv: EditorModelHolder) {
    private var loadingDialog: Dialog? = null
    val tag = "TTSManager"
    private val chainGenerator = LocalTTSGenerator()
    private val huoShanGenerator = HuoShanTTSGenerator()
    /**
     * 保存文件Map
     */
    val fileDurations = mutableMapOf<String, Long>()
    /**
     * TTS 的播放器
     */
    val playHelper = TTSPlayHelper()

    private fun generateTTSInternal(ttsBean: TtsVoice, listener: EncoderListener) {
        val wordData = baseEnv.exporter.getSelectedClip<BaseClip>()
        // Only a selected clip of type 8 with non-empty text is spoken; every other case ends in
        // the toast below.
        if (wordData != null && wordData.clipType == 8) {
            val wordDataModel = wordData as WordTextData
            if (!TextUtils.isEmpty(wordDataModel.text)) {

                //  过滤掉字的换行符
                lastFilePath = wordData.clipId!!
                // Example: text "ab\ncd" with voiceName "v" becomes "abcd" and the file "tts dir +
                // hash of abcd + _v.aac", so the same text and voice always map to one file.
                val displayString = wordDataModel.text.replace("\n","")
                val filePath = PathUtil.getTtsDir()
                        .plus(displayString.hashCode())
                        .plus("_")
                        .plus(ttsBean.voiceName)
                        .plus(".aac")
                //如果文件存在了，直接播放
                if (fileDurations.containsKey(filePath)) {
                    // A cached file skips the generator, so the listener replays it without an
                    // onEncodeStart call.
                    listener.onFileSaved(filePath, fileDurations[filePath]!!)
                    return
                }
                //开启编码任务
                playHelper.release()

                // Voice id 3 uses the local generator; any other id goes to the HuoShan one.
                if (ttsBean.id == 3) {
                    chainGenerator.request(ttsBean.voiceName, displayString, filePath, listener)
                } else {
                    huoShanGenerator.request(ttsBean.voiceName, displayString, filePath, listener)
                }
                return
            }
        }
        ToastUtil.toastShowOnce(mContext, "未选中合法片段")
    }

    fun getContext(): Context {
        return mContext
    }

    fun getMBaseEnv(): EditorModelHolder {
        return baseEnv
    }

    /**
     * 创建编码Dialog
     */
    fun createLoadingDialog() {
        // mContext must be an Activity, or this cast throws.
        loadingDialog = StateDialogs.showDialog(mContext as Activity, R.string.audio_downloading, null)
    }

    /**
     * 关闭Dialog
     */
    fun dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * 最后操作的片段ID
     */
    private var lastFilePath = ""

    /**
     * 生成TTS
     */
    fun generateTTS(ttsBean: TtsVoice) {
        generateTTSInternal(ttsBean, TTSGenerateCallback(this))
    }

    /**
     * 批量生成TTS
     */
    fun generateTTSForWords(ttsVoice: TtsVoice, groupTexts: List<WordTextData>) {
        val resultBeans = mutableListOf<TTSResultBean>()
        for (wordData in groupTexts) {
            val filePath = PathUtil.getTtsDir()
                    .plus(wordData.text.hashCode())
                    .plus("_")
                    .plus(ttsVoice.voiceName)
                    .plus(".aac")
            // Duration starts at 0, and each bean has the same index as the task built for the
            // same text.
            val ttsResultBean = TTSResultBean(wordData.clipId!!, ttsVoice.name, filePath, 0L)
            resultBeans.add(ttsResultBean)
        }
        val steps = TaskChain.factory.create()
        val ttsGenerateStepList = mutableListOf<TtsGenerateTask>()
        for((index, wordData) in groupTexts.withIndex()) {
            ttsGenerateStepList.add(TtsGenerateTask(ttsVoice.voiceName, ttsVoice.id, wordData.text, resultBeans[index]))
        }
        // For id 3, each task and then the adjust task are added one at a time with
        // addCallbackOnce. Otherwise the tasks are added as a group and also given to the adjust
        // task as its child steps.
        if (ttsVoice.id == 3) {
            ttsGenerateStepList.forEach {
                steps.addCallbackOnce(it, true)
            }
            val taskCallback = AdjustWordDurationTask(baseEnv).apply { switchToMain() }
            steps.addCallbackOnce(taskCallback, true)
        } else {
            steps.addCallbacks(ttsGenerateStepList)
            val taskCallback = AdjustWordDurationTask(baseEnv).apply {
                switchToMain()
                addChildSteps(ttsGenerateStepList)
            }
            steps.addCallback(taskCallback)
        }
        // The dialog opens before the chain starts and is dismissed by both the success and the
        // finish handler.
        createLoadingDialog()
        steps.setOnSuccess {
            dismissLoadingDialog()
        }
        steps.setOnFinish {
            dismissLoadingDialog()
        }
                .start()
    }

    fun release() {
        // Called from EditorTTSView.onDestroy to stop playback and close any open dialog.
        playHelper.release()
        dismissLoadingDialog()
    }
}
