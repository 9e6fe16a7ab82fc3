/*
 * Writes the transcription batches collected under "SentencesList" in the data center onto the
 * editor's tracks. It may first call removeUnusedClips on each WordModel track of type 8. It then
 * seeks the exporter, updates the editor view if one is registered, and cleans up its helper.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.taoaudio.ftrans.FTransHelper
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.ftrans.SentencesCache
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordModel

/**
 * 存储转写结果到对应台词轨道，清理转写模块
 */
class SaveSentencesTask(
    private val mBaseEnv: EditorModelHolder,
    private val clearWordTrack: Boolean,
    private val type: Int
) : AbsTaskStep() {

    override suspend fun execute(): Boolean {
        // The cast throws if the key holds null or another type. An empty list fails the step
        // before any track changes.
        val sentencesList = getDataCenter().get("SentencesList") as ArrayList<SentencesCache>
        if (sentencesList.isEmpty()) {
            return false
        }

        if (clearWordTrack) {
            val wordTracks = mBaseEnv.exporter.getTracksOfType<WordModel>(8)
            if (!wordTracks.isEmpty()) {
                for (track in wordTracks) {
                    track.removeUnusedClips()
                }
            }
        }

        val recognizeHelper = FTransHelper()
        for (sentences in sentencesList) {
            // One call per cached batch, in list order, each with its own start time and speed;
            // type is passed through unchanged.
            recognizeHelper.addSentencesToTrack(mBaseEnv.exporter,
                sentences.mStartTimeUs, sentences.mSpeed, sentences.mSentenceList, type)
        }

        mBaseEnv.exporter.seekTo(67108864L)
        // The view is looked up as the "EditCallBack" extra. When it is absent, the state change
        // and panel hiding are skipped, but cleanup and the true result still happen.
        val editorViewRef = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        editorViewRef?.let {
            it.setState(25)
            it.hideMusicPanel()
        }

        recognizeHelper.cleanUp()

        return true
    }
}
