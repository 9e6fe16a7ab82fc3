/*
 * Links a clip's progress bar effect to the editor. It writes the font plus the caller's time and
 * text strings as clip properties, rebuilds the ProgressPos curve, and reads the strings back into
 * markers. Assets are copied into the data root only when the material JSON is missing. The time
 * string holds fractions of the clip duration, one fewer than the texts, since the first text
 * always starts at zero.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.file.AssetUtils
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

object ProgressBarAssets {

    private val ASSETS_DIR = "progressBarjs"

    private fun copyAssets() {
        AssetUtils.copyAssetDir(MagicWandApplication.getContext(), ASSETS_DIR, StoragePaths.getDataRoot())
    }

    fun applyProgressBar(marvelBox: MarvelBox, clipId: String, times: String, texts: String) {
        val duration = marvelBox.player.getDurationUs()

        val font = EditorUtils.getDefaultFontPath()

        marvelBox.editor.setStringProperty(clipId, "progressBar", "FontFile", font)

        marvelBox.editor.setStringProperty(clipId, "progressBar", "time", times)
        marvelBox.editor.setStringProperty(clipId, "progressBar", "text", texts)

        // remove origin progress anchors
        val anchorList = ArrayList<Long>()
        marvelBox.project2.editor.getClipCurvePropertyAnchorList(clipId, "progressBar","ProgressPos",anchorList)
        // Clears all existing anchors so the curve holds only the two set below.
        for (anchor in anchorList){
            marvelBox.project2.editor.removeClipCurvePropertyAnchor(clipId, "progressBar","ProgressPos",anchor)
        }
        // ProgressPos goes from 0.0 at time 0 to 1.0 at the clip duration.
        marvelBox.project2.editor.setClipCurvePropertyAnchorValue(clipId, "progressBar","ProgressPos",0, 0.0)
        marvelBox.project2.editor.setClipCurvePropertyAnchorValue(clipId, "progressBar","ProgressPos",duration,1.0)
        // Slope of that ramp per microsecond: a 10,000,000 µs clip gives 1e-7, which is passed as
        // both attribute values on both anchors.
        val pracs = 1.0 / duration
        marvelBox.project2.editor.setClipCurvePropertyAnchorAttribute(clipId, "progressBar","ProgressPos",0, pracs, pracs)
        marvelBox.project2.editor.setClipCurvePropertyAnchorAttribute(clipId, "progressBar","ProgressPos",duration,pracs, pracs)

        marvelBox.editor.setSourceEndTimeUs(clipId, duration)
    }

    fun ensureAssetsReady() {
        // The material JSON at getPath marks that the assets were already copied.
        if (!FileUtils2.isFileExist(getPath())) {
            copyAssets()
        }
    }
    fun getAssetDir():String{
        return StoragePaths.getDataRoot() + File.separator + ASSETS_DIR + File.separator
    }
    fun getPath(): String{
        return getAssetDir() + "progressBarMaterial.json"
    }

    fun parseProgressMarkers(marvelBox: MarvelBox, clipId: String):List<ProgressDataModel.ProgressMarker>{
        val time = marvelBox.editor.getStringProperty(clipId, "progressBar", "time")
        val text = marvelBox.editor.getStringProperty(clipId, "progressBar", "text")
        if (time.isNullOrBlank() || text.isNullOrBlank()){
            return emptyList()
        }
        val times = time?.split("^")!!
        val texts = text?.split("^")!!
        // the first text starts at 0, each following one at a fraction of the clip duration
        if (times.size != texts.size - 1){
            return emptyList()
        }
        val clipDuration = marvelBox.player.getDurationUs()
        val markers = ArrayList<ProgressDataModel.ProgressMarker>()
        for (index in texts.indices){
            // With a 10,000,000 µs clip and times "0.5^0.8", the second and third texts start at
            // 5,000,000 and 8,000,000.
            val time = if (index == 0) 0L else (clipDuration * times[index-1].toFloat()).toLong()
            markers.add(ProgressDataModel.ProgressMarker(time, texts[index], false))
        }

        return markers
    }
}
