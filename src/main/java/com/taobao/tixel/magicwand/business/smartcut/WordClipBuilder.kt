/*
 * Turns smart-cut sentence data into editor clips. Sentences with useFlag 1 become text clips, and
 * touching runs of them become main video clips; other sentences are cut out, and later text moves
 * earlier by their length. buildTimeline calls addWordClips per preview item. It passes each
 * call's total main clip duration on as the next text offset and shares one text track id through
 * trackIdMap. addWordClipsAsync handles a single cut without offset and then loads media info with
 * ProjectInitListener.
 */
package com.taobao.tixel.magicwand.business.smartcut

import android.content.Context
import android.text.TextUtils
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.Sentence
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox

/**
 * 组装片段，生成时间线
 */
object WordClipBuilder {
    /**
     * Adds the main clips and text clips for one cut of path, and returns the summed length of the
     * added main clips, which buildTimeline uses as the next offset.
     */
    fun addWordClips(
        context: Context,
        path: String,
        cut: SmartCut?,
        offset: Long,
        trackIdMap: MutableMap<String, String>
    ): Long {
        val editor = MarvelBox.factory.build(context)
        EditorUtils.setupDefaultFont(context, editor)

        // cut must not be null. The cut start is truncated to whole thousands before scaling by
        // 1,000,000; e.g. beginTime 2500 gives 2 × 1,000,000 = 2,000,000. Main clip bounds below
        // are measured from this value.
        val timeOffset = ((cut!!.beginTime) / 1000).toLong() * 1000 * 1000

        if (cut.sentences != null) {
            // Closes gaps by setting each sentence's beginTime to the previous sentence's endTime,
            // changing the cut's own sentences in place. For example, [0,1000] then [1200,2000]
            // becomes [0,1000] then [1000,2000]; the first sentence is never moved.
            var lastEndTime = -1L
            for (cutSentence in cut.sentences!!) {
                if (cutSentence.beginTime != lastEndTime && lastEndTime != -1L) {
                    cutSentence.beginTime = lastEndTime
                }
                lastEndTime = cutSentence.endTime
            }
        }

        val wordItems: MutableList<WordItem> = ArrayList()
        var duration = 0L

        if (cut.sentences != null) {
            val sentences: MutableList<Sentence> = ArrayList()
            for (sentence in cut.sentences!!) {
                // Keeps only sentences lying wholly between the cut's begin and end times.
                if (sentence.beginTime >= cut.beginTime && sentence.endTime <= cut.endTime) {
                    sentences.add(sentence)
                }
            }

            // acc is subtracted from text times. It starts at the first kept sentence's beginTime
            // × 1000 and grows by each discarded sentence's length. beginUs and endUs hold the
            // open main clip run, where -1 means no run.
            var acc = -1L
            var beginUs = -1L
            var endUs = -1L

            for (sentence in sentences) {
                var needAdd = false
                // 初始化参考时间起点
                if (acc == -1L) {
                    acc = sentence.beginTime * 1000
                }

                // Example with cut 1000–4000 and sentences A 1000–2000 used, B 2000–3000 unused, C
                // 3000–4000 used. A gives text 0–1,000,000 and opens a run at 1,000,000. B raises
                // acc to 2,000,000 and closes that run at 2,000,000. C gives text
                // 1,000,000–2,000,000, and its run 3,000,000–4,000,000 closes because it reaches
                // the cut end.
                if (sentence.useFlag == 1) {
                    val startUs = sentence.beginTime * 1000 - acc
                    val endTimeUs = sentence.endTime * 1000
                    val text = EditorUtils.wrapText(EditorUtils.trimTrailingComma(sentence.text))

                    val item = WordItem()
                    item.text = text
                    item.startTimeUs = startUs
                    item.endTimeUs = endTimeUs - acc
                    wordItems.add(item)
                    if (beginUs == -1L) {
                        beginUs = sentence.beginTime * 1000
                    }
                    endUs = sentence.endTime * 1000
                    if (endUs >= cut.endTime * 1000) {
                        needAdd = true
                    }
                } else {
                    // A discarded sentence's length is added to acc even when no run is open.
                    acc += (sentence.endTime - sentence.beginTime) * 1000

                    if (beginUs >= 0) {
                        endUs = sentence.beginTime * 1000 // 取废弃部分的起点时间作为段落结束时间
                        needAdd = true
                    }
                }
                // １说明已经达到终点；2 当前段落结束，添加片段
                if (needAdd && beginUs >= 0 && endUs >= 0) {
                    editor.editor
                        .addMainClip(path, beginUs - timeOffset, endUs - timeOffset)
                    // duration counts only the run lengths and is unaffected by timeOffset.
                    duration += endUs - beginUs
                    beginUs = -1
                    endUs = -1
                }
            }
            // Adds a run still open after the last sentence, which ended before the cut's end.
            if (beginUs >= 0 && endUs >= 0) {
                editor.editor
                    .addMainClip(path, beginUs - timeOffset, endUs - timeOffset)
                duration += endUs - beginUs
            }
        }

        for (item in wordItems) {
            // Every text clip goes on the track whose id is in trackIdMap. The very first clip
            // gets an empty id, and its parent id is then stored, so later items and later calls
            // reuse that track.
            val baseTrackId = trackIdMap["id"] ?: ""

            // 加入word item时顺延
            val wordClipId = editor.editor
                .addTextClip(
                    baseTrackId,
                    item.text,
                    item.startTimeUs + offset, item.endTimeUs - item.startTimeUs
                )
            // A null or blank clip id skips the tag, the style and the track id steps for that
            // item only.
            if (wordClipId.isNullOrBlank()) continue

            editor.editor
                .setClipExtra(
                    wordClipId,
                    "qinpai_word_type",
                    5.toString()
                )

            // 添加文字编辑区默认样式
            ShootCutEditConfigHelper.applyConfigToClip(editor, wordClipId)

            if (TextUtils.isEmpty(trackIdMap["id"])) {
                trackIdMap["id"] = editor.editor.getParentId(wordClipId) ?: ""
            }
        }

        return duration
    }

    /**
     * Uses the same gap closing, filtering and run logic for a single cut. Here main clips take
     * the unshifted beginUs and endUs, text clips get no offset, the track id lives only in this
     * call, and nothing is returned. A null bean adds no clips but still loads media info.
     */
    fun addWordClipsAsync(
        context: Context, path: String,
        bean: SmartCut?,
        callback: (path: String) -> Unit
    ): Unit {
        val editor = MarvelBox.factory.build(context)
        EditorUtils.setupDefaultFont(context, editor)

        if (bean?.sentences != null) {
            var lastEndTime = -1L
            for (bean in bean.sentences!!) {
                if (bean.beginTime != lastEndTime && lastEndTime != -1L) {
                    bean.beginTime = lastEndTime
                }
                lastEndTime = bean.endTime
            }
        }
        val diffs: MutableList<WordItem> = ArrayList()
        if (bean?.sentences != null) {
            val diffBean: MutableList<Sentence> = ArrayList()
            bean.sentences!!.forEach { sentence ->
                if (sentence.beginTime >= bean.beginTime && sentence.endTime <= bean.endTime) {
                    diffBean.add(sentence)
                }
            }
            var acc = 0L
            var beginUs = -1L
            var endUs = -1L
            diffBean.forEach { sentence ->
                var needAdd = false
                // 初始化参考时间起点
                if (acc == 0L) {
                    acc += sentence.beginTime * 1000
                }
                if (sentence.useFlag == 1) {
                    val startUs = sentence.beginTime * 1000 - acc
                    val endTimeUs = sentence.endTime * 1000
                    val text = EditorUtils.wrapText(EditorUtils.trimTrailingComma(sentence.text))
                    val clipItem = WordItem().apply {
                        this.text = text
                        this.startTimeUs = startUs
                        this.endTimeUs = endTimeUs - acc
                    }
                    diffs.add(clipItem)
                    if ( beginUs == -1L ) {
                        beginUs = sentence.beginTime * 1000
                    }
                    endUs = sentence.endTime * 1000
                    // A run closes only here or at a discarded sentence; no step after the loop
                    // adds a run left open.
                    if (endUs >= (bean.endTime*1000)) {
                        needAdd = true
                    }
                } else {
                    acc += (sentence.endTime - sentence.beginTime) * 1000
                    // 取废弃部分的起点时间作为段落结束时间
                    if (beginUs >= 0) {
                        endUs = sentence.beginTime * 1000
                        needAdd = true
                    }
                }
                // １说明已经达到终点；2 当前段落结束，添加片段
                if (needAdd && beginUs >= 0 && endUs >= 0) {
                    editor.editor.addMainClip(path, beginUs , endUs)
                    beginUs = -1
                    endUs = -1
                }
            }
        }

        var wordTrackId = ""
        run {
            diffs.forEach {
                val wordClipId = editor.editor.addTextClip(wordTrackId, it.text, it.startTimeUs, it.endTimeUs - it.startTimeUs)
                if (wordClipId == null) {
                    // Skips only this item; the remaining items and loadMediaInfoAsync
                    // still run.
                    return@forEach
                }
                editor.editor
                    .setClipExtra(
                        wordClipId,
                        "qinpai_word_type",
                        5.toString()
                    )
                // 添加文字编辑区默认样式
                ShootCutEditConfigHelper.applyConfigToClip(editor, wordClipId)
                if (wordTrackId.isNullOrBlank()) {
                    wordTrackId = editor.editor.getParentId(wordClipId) ?: ""
                }
            }
            // Media info is loaded after every text item has been tried. ProjectInitListener then
            // sets the ratio, the canvas size and the draft actions.
            BoxLayoutHelper.loadMediaInfoAsync(path, ProjectInitListener(editor, callback))
        }

    }

    /**
     * Items are handled in list order, and offset grows by each item's main clip duration. For
     * example, durations 3,000,000 and 2,000,000 put the third item's text at +5,000,000.
     */
    fun buildTimeline(
        context: Context,
        dataList: List<GoodVideoPreviewInfo>,
        callback: (path: String) -> Unit
    ) {
        val trackIdMap = mutableMapOf<String, String>()
        var offset = 0L
        dataList.forEach {
            val add = addWordClips(context, it.filePath, it.smartCut, offset, trackIdMap)
            offset += add
        }
        // The first clip's resource path is read from the editor built here and passed with it to
        // loadMediaInfoAsync, whose PreviewInitListener then sets up the canvas and drafts.
        val editor = MarvelBox.factory.build(context)
        val path = editor.editor.firstClipResPath

        BoxLayoutHelper.loadMediaInfoAsync(
            editor,path,
            PreviewInitListener(editor, callback)
        )
    }
}
