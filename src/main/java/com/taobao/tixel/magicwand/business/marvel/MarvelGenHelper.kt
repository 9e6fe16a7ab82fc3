/*
 * Builds a video editing project from timed speech sentences and saves it as a draft.
 * genMarvelInfo handles one video in five steps: it snaps sentence times together, keeps the
 * sentences inside the SmartCut's range, turns each sentence with useFlag 1 into a caption, merges
 * runs of those sentences into main clips of the source video, and loads the media asynchronously
 * so MarvelGenHelperGenMarvelInfoCallback can size the canvas and export the draft.
 * genMultiVideoMarvelInfo runs genSegmentMarvelInfo once per video. It adds each segment's
 * returned duration to the caption offset of the next segment, and all segments share one track id
 * map. Sentence and SmartCut times are compared as milliseconds and converted to microseconds for
 * clips.
 */
package com.taobao.tixel.magicwand.business.marvel

import android.content.Context
import android.text.TextUtils

import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.Sentence
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper

object MarvelGenHelper {

    /**
     * When set, each method forwards its arguments to this object's ipc$dispatch and returns
     * without running its own body.
     */
    @JvmField
    @Volatile
    @Transient
    var `$ipChange`: IpChange? = null

    /**
     * Captions and main clips are added to a new MarvelBox before the asynchronous media load, so
     * the draft exported later contains them; callback receives the draft id only if that export
     * succeeds.
     */
    fun genMarvelInfo(context: Context, path: String, editInfo: SmartCut?, callback: (String) -> Unit) {
        val change = `$ipChange`
        if (change != null && change is IpChange) {
            //<editor-fold desc="Long Arg">
            change.`ipc$dispatch`("caed2afc", arrayOf(this, context, path, editInfo, callback))
            return //</editor-fold>
        }
        val marvelBox = MarvelBox.create(context)
        EditorUtils.setupDefaultFont(context, marvelBox)

        if (editInfo != null) {
            //Adjust Time
            val smartCutList = editInfo.sentences ?: emptyList()
            // Holds the previous sentence's endTime; -1 means no sentence has been seen yet, so
            // the first sentence keeps its beginTime.
            var temp: Long = -1
            for (item in smartCutList) {
                // Each later sentence is made to start where the previous one ended, closing gaps
                // and overlaps; for example, a sentence beginning at 3200 after one ending at 3000
                // now begins at 3000. This changes editInfo's own sentence objects.
                if (item.beginTime != temp && temp != -1L) {
                    item.beginTime = temp
                }
                temp = item.endTime
            }
        }

        val wordClipList: MutableList<WordClipInfo> = ArrayList()
        if (editInfo != null) {
            val sentences = ArrayList<Sentence>()
            // Only sentences lying fully inside editInfo.beginTime..editInfo.endTime are used,
            // judged on the adjusted times.
            for (item in editInfo.sentences ?: emptyList()) {
                if (item.beginTime >= editInfo.beginTime && item.endTime <= editInfo.endTime) {
                    sentences.add(item)
                }
            }
            var mainClipBeginTime: Long = -1//us
            var mainClipEndTime: Long = -1
            // Subtracted from source times to get positions in the cut output: it starts at the
            // first filtered sentence's start and grows by the length of every skipped sentence.
            var timeAccumulation: Long = 0//us
            for (item in sentences) {
                // Identity check, so only the first filtered sentence seeds the offset.
                if (item === sentences[0]) {
                    timeAccumulation += item.beginTime * 1000
                }
                var isAddClip = false
                if (item.useFlag == 1) {
                    // Example: A 1000–3000 ms kept, B 3000–5000 skipped and C 5000–6000 kept give
                    // an offset of 1,000,000 µs, so A's caption is 0–2,000,000. After B the offset
                    // is 3,000,000, so C's caption is 2,000,000–3,000,000.
                    val beginTime = item.beginTime * 1000 - timeAccumulation
                    val endTime = item.endTime * 1000 - timeAccumulation

                    val text = EditorUtils.wrapText(EditorUtils.trimTrailingComma(item.text))
                    val wordClipInfo = WordClipInfo()
                    wordClipInfo.text = text
                    wordClipInfo.startTimeUs = beginTime
                    wordClipInfo.endTimeUs = endTime
                    wordClipList.add(wordClipInfo)

                    // Consecutive kept sentences merge into one main clip in source time. It is
                    // flushed when a skipped sentence starts or when a kept sentence reaches
                    // editInfo.endTime or is the last sentence.
                    if (mainClipBeginTime == -1L) {
                        // Main clip bounds stay in source time, unlike the caption times; in the
                        // example, A opens a main clip at 1,000,000.
                        mainClipBeginTime = item.beginTime * 1000
                    }
                    mainClipEndTime = item.endTime * 1000
                    isAddClip = mainClipEndTime >= editInfo.endTime * 1000 || item === sentences.last()
                } else {
                    // In the example, B adds 2,000,000 to the offset and closes A's main clip at
                    // B's start, 3,000,000; C, being last, then adds 5,000,000–6,000,000.
                    timeAccumulation += (item.endTime - item.beginTime) * 1000
                    if (mainClipBeginTime >= 0) {
                        mainClipEndTime = item.beginTime * 1000
                        isAddClip = true
                    }
                }
                if (isAddClip && mainClipBeginTime >= 0 && mainClipEndTime >= 0) {
                    marvelBox.editor.addMainClip(path, mainClipBeginTime, mainClipEndTime)
                    // Both bounds return to -1 so the next kept sentence opens a new main clip.
                    mainClipBeginTime = -1
                    mainClipEndTime = -1
                }
            }
        }

        // Empty for the first caption; once a clip reports its track id, that id is passed to
        // every later addTextClip call.
        var trackId = ""

        for (item in wordClipList) {
            // A null clip id skips that caption.
            val clipId = marvelBox.editor.addTextClip(trackId, item.text, item.startTimeUs, item.endTimeUs - item.startTimeUs) ?: continue
            // Every caption clip gets this extra and ShootCutEditConfigHelper's config.
            marvelBox.editor.setClipExtra(clipId, "qinpai_word_type", 5.toString())
            ShootCutEditConfigHelper.applyConfigToClip(marvelBox, clipId)

            if (trackId.isNullOrBlank()) {
                // If no track id comes back, trackId stays blank and the lookup is repeated after
                // the next caption.
                trackId = marvelBox.editor.getTrackIdOfClip(clipId) ?: continue
            }
        }
        // The resolution is reported to MarvelGenHelperGenMarvelInfoCallback, which sizes the
        // canvas, exports the draft and destroys marvelBox.
        BoxLayoutHelper.loadMediaInfoAsync(path, MarvelGenHelperGenMarvelInfoCallback(marvelBox, callback))

    }

    /**
     * Segments are laid out in dataList order; mainClipStartTime is the sum, in µs, of the
     * durations returned for earlier segments and offsets each segment's captions.
     */
    fun genMultiVideoMarvelInfo(context: Context, dataList: List<GoodVideoPreviewInfo>, callback: (String) -> Unit) {
        val change = `$ipChange`
        if (change != null && change is IpChange) {
            //<editor-fold desc="Long Arg">
            change.`ipc$dispatch`("981bc999", arrayOf(this, context, dataList, callback))
            return //</editor-fold>
        }

        //计算
        var mainClipStartTime = 0L
        // Shared by all segments: the first segment that obtains a track id stores it under "id",
        // and later segments add their captions with it.
        val trackIdMap: MutableMap<String, String> = mutableMapOf()
        for (item in dataList) {
            val durationUs = genSegmentMarvelInfo(context, item.filePath, item.smartCut, mainClipStartTime, trackIdMap)
            mainClipStartTime += durationUs
        }

        val marvelBox = MarvelBox.create(context)
        // This box's first clip path and resolution drive MultiVideoMarvelCallback, which sizes
        // the canvas and exports the draft.
        BoxLayoutHelper.loadMediaInfoAsync(marvelBox, marvelBox.editor.firstClipResPath, MultiVideoMarvelCallback(marvelBox, callback))
    }


    /**
     * Returns the summed length in µs of the main clips it adds, which the caller uses as the next
     * segment's offset; caculateMain is added to every caption start. editInfo must be non-null,
     * because the !! below throws NullPointerException otherwise.
     */
    fun genSegmentMarvelInfo(context: Context, path: String, editInfo: SmartCut?, caculateMain: Long, trackIdMap: MutableMap<String, String>): Long {
        val change = `$ipChange`
        if (change != null && change is IpChange) {
            //<editor-fold desc="Long Arg">
            return (change.`ipc$dispatch`("38cf075e", arrayOf(this, context, path, editInfo, caculateMain, trackIdMap)) as Number).toLong()
        }

        val marvelBox = MarvelBox.create(context)
        EditorUtils.setupDefaultFont(context, marvelBox)

        //算出真实起始时间
        val beginTime = editInfo!!.beginTime
        // Truncates editInfo.beginTime from milliseconds to whole seconds; for example, 12345
        // becomes 12, so segmentBeginTime is 12,000,000 µs.
        val mainClipBeginTimeOfMs = beginTime / 1000
        val segmentBeginTime = mainClipBeginTimeOfMs * 1000 * 1000//us

        //Adjust Time
        val smartCutList = editInfo.sentences ?: emptyList()
        // Same snapping as in genMarvelInfo: each later sentence now starts at the previous
        // sentence's endTime.
        var temp: Long = -1
        for (item in smartCutList) {
            if (item.beginTime != temp && temp != -1L) {
                item.beginTime = temp
            }
            temp = item.endTime
        }

        val wordClipList: MutableList<WordClipInfo> = ArrayList()
        var clipDuration: Long = 0
        //筛选需要时间内的字符
        val sentences = ArrayList<Sentence>()
        for (item in editInfo.sentences ?: emptyList()) {
            if (item.beginTime >= editInfo.beginTime && item.endTime <= editInfo.endTime) {
                sentences.add(item)
            }
        }
        var mainClipBeginTime: Long = -1//us
        var mainClipEndTime: Long = -1
        var timeAccumulation: Long = 0//us 由于选取片段，导致原始时间序列缺少一段，寻找单顾变起的模式是需要减掉这个缺省时间
        for (item in sentences) {
            if (item === sentences[0]) {
                timeAccumulation += item.beginTime * 1000
            }
            var isAddClip: Boolean = false
            if (item.useFlag == 1) {
                val beginTime = item.beginTime * 1000 - timeAccumulation
                val endTime = item.endTime * 1000 - timeAccumulation

                val text = EditorUtils.wrapText(EditorUtils.trimTrailingComma(item.text))
                val wordClipInfo = WordClipInfo()
                wordClipInfo.text = text
                wordClipInfo.startTimeUs = beginTime
                wordClipInfo.endTimeUs = endTime
                wordClipList.add(wordClipInfo)

                if (mainClipBeginTime == -1L) {
                    mainClipBeginTime = item.beginTime * 1000
                }
                mainClipEndTime = item.endTime * 1000
                isAddClip = mainClipEndTime >= editInfo.endTime * 1000 || item === sentences.last()

            } else {
                timeAccumulation += (item.endTime - item.beginTime) * 1000
                if (mainClipBeginTime >= 0) {
                    mainClipEndTime = item.beginTime * 1000
                    isAddClip = true
                }
            }
            if (isAddClip && mainClipBeginTime >= 0 && mainClipEndTime >= 0) {
                // Main clip bounds are shifted back by segmentBeginTime, while clipDuration adds
                // the unshifted length.
                marvelBox.editor.addMainClip(path, mainClipBeginTime - segmentBeginTime, mainClipEndTime - segmentBeginTime)
                clipDuration += (mainClipEndTime - mainClipBeginTime)
                mainClipBeginTime = -1
                mainClipEndTime = -1
            }
        }


        for (item in wordClipList) {
            // A caption starts at its position in this segment's cut output plus caculateMain; its
            // length is unchanged.
            val clipId = marvelBox.editor.addTextClip(trackIdMap["id"] ?: "", item.text, item.startTimeUs + caculateMain, item.endTimeUs - item.startTimeUs)
            if (clipId.isNullOrBlank()) {
                continue
            }
            marvelBox.editor.setClipExtra(clipId, "qinpai_word_type", 5.toString())
            ShootCutEditConfigHelper.applyConfigToClip(marvelBox, clipId)

            // TextUtils.isEmpty is true for both a missing and an empty value. A null track id is
            // stored as "", so the next caption tries again.
            if (TextUtils.isEmpty(trackIdMap["id"])) {
                trackIdMap["id"] = marvelBox.editor.getTrackIdOfClip(clipId) ?: ""
            }
        }
        // Zero when no sentence with useFlag 1 falls inside the range.
        return clipDuration

    }
}
