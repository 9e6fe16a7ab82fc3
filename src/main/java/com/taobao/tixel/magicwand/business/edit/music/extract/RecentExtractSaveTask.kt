/*
 * Adds one extracted track to the saved recent list by reading it through loadSavedMusic and
 * rewriting the whole JSON file.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.alibaba.fastjson.JSON
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2

internal class RecentExtractSaveTask internal constructor(private val manager: RecentExtractManager, private val music: MusicInfo) : Runnable {
    override fun run() {
        val existingMusic = manager.loadSavedMusic()
        val matchingMusic = ArrayList<MusicInfo>()
        existingMusic.forEach {
            // Entries with the same non-empty filePath are dropped and the new one goes first.
            // E.g. [A(a.aac), B(b.aac)] plus A'(a.aac) becomes [A', B].
            if (it.filePath.isNotEmpty() && it.filePath == music.filePath) {
                matchingMusic.add(it)
            }
        }
        existingMusic.removeAll(matchingMusic)
        existingMusic.add(0, music)
        val json = JSON.toJSONString(existingMusic)
        FileUtils2.saveToFile(StoragePaths.getRecentFilesDir() + "extract_audio.json", json)
    }
}
