/*
 * Sets up and reads back a progress-bar clip in a MarvelBox project. checkRes copies the bundled
 * asset folder into private storage when the material file under dir is missing. setProgressBar
 * stores the font and the SPLIT_CHAR-joined times and texts as string properties, then rebuilds
 * the ProgressPos curve as a ramp over the viewer duration. getProgressInfo parses those two
 * strings back into ProgressInfo entries with start times in microseconds.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.progress.ProgressClipInfo.ProgressInfo
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.file.AssetUtils
import com.taobao.tixel.util.io.FileUtil
import java.io.File

object EditProgressHelper {

    const val CLIP_TYPE = "progressBar"
    const val PROGRESSPOS = "ProgressPos"
    const val SPLIT_CHAR = "^"

    private const val ASSETS_DIR = "progressBarjs"

    /**
     * checkRes only tests whether this file exists to decide whether the assets need copying.
     */
    val path: String
        get() = dir + "progressBarMaterial.json"

    val dir: String
        get() = PathConfig.getBasePrivateFileDirPath() + File.separator + ASSETS_DIR + File.separator

    private fun copyAssets() {
        AssetUtils.copyAssetDir(
            MagicWandApplication.getContext(),
            ASSETS_DIR,
            PathConfig.getBasePrivateFileDirPath()
        )
    }

    fun checkRes() {
        if (!FileUtil.isFileExist(path)){
            copyAssets()
        }
    }

    fun setProgressBar(marvelBox: MarvelBox, clipId: String, times: String, texts: String) {
        val duration = marvelBox.viewer.durationUs
        val ttfPath = EditorUtils.getDefaultFontPath()
        marvelBox.editor.setStringProperty(clipId, CLIP_TYPE, "FontFile", ttfPath)
        marvelBox.editor.setStringProperty(clipId, CLIP_TYPE, "time", times)
        marvelBox.editor.setStringProperty(clipId, CLIP_TYPE, "text", texts)

        // Existing anchors are collected and removed so that only the two anchors set below remain
        // on the curve.
        val times = mutableListOf<Long>()
        marvelBox.project.editor.getClipCurvePropertyAnchorList(clipId, CLIP_TYPE, PROGRESSPOS, times)
        for (time in times) {
            marvelBox.project.editor.removeClipCurvePropertyAnchor(clipId, CLIP_TYPE, PROGRESSPOS, time)
        }

        // ProgressPos rises from 0.0 at time 0 to 1.0 at the full duration.
        marvelBox.project.editor.setClipCurvePropertyAnchorValue(clipId, CLIP_TYPE, PROGRESSPOS, 0, 0.0)
        marvelBox.project.editor.setClipCurvePropertyAnchorValue(clipId, CLIP_TYPE, PROGRESSPOS, duration, 1.0)

        // The same value is used for both attributes; for a duration of 10,000,000 µs, delta is
        // 1e-7.
        val delta = 1.0 / duration
        marvelBox.project.editor.setClipCurvePropertyAnchorAttribute(clipId, CLIP_TYPE, PROGRESSPOS, 0, delta, delta)
        marvelBox.project.editor.setClipCurvePropertyAnchorAttribute(clipId, CLIP_TYPE, PROGRESSPOS, duration, delta, delta)

        marvelBox.editor.setSourceEndTimeUs(clipId, duration)
    }

    fun getProgressInfo(marvelBox: MarvelBox, clipId: String): List<ProgressInfo> {
        val times = marvelBox.editor.getStringProperty(clipId, CLIP_TYPE, "time")
        val texts = marvelBox.editor.getStringProperty(clipId, CLIP_TYPE, "text")
        // If either property is missing or blank, the result is an empty list.
        if (times.isNullOrBlank() || texts.isNullOrBlank()) {
            return emptyList()
        }
        val timeList = times.split(SPLIT_CHAR)
        val textList = texts.split(SPLIT_CHAR)
        // There must be exactly one more text than times, because the first text always starts at
        // 0.
        if (timeList.size != textList.size - 1) {
            return emptyList()
        }
        val duration = marvelBox.viewer.durationUs
        val list = ArrayList<ProgressInfo>()
        for (i in 0 until textList.size) {
            val time = if (i == 0) {
                0L
            } else {
                (timeList[i - 1].toFloat() * duration).toLong()
            }
            list.add(ProgressInfo(time, textList[i], false))
        }
        return list
    }
}
