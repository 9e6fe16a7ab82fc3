/*
 * Removes one track from the saved extracted-music list. It loads the owner's list, drops the
 * entries that match the target's file path, and writes what remains back as JSON to
 * extract_audio.json.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.alibaba.fastjson.JSON
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2

internal class ExtractedMusicRemover(
    private val owner: RecentExtractManager,
    private val targetMusic: MusicInfo
) : Runnable {

    override fun run() {
        val result = owner.loadSavedMusic()
        // Every entry with the same non-empty path is removed, duplicates included. A target with
        // an empty path matches nothing, but the file is still rewritten.
        val removed = result.filter { it.filePath.isNotEmpty() && it.filePath == targetMusic.filePath }
        result.removeAll(removed)
        FileUtils2.saveToFile(StoragePaths.getRecentFilesDir() + "extract_audio.json", JSON.toJSONString(result))
    }
}
