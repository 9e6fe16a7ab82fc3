/*
 * Keeps the recently extracted tracks in extract_audio.json under the recent-files directory.
 * loadSavedMusic reads and parses that file. Loading, adding and removing are each wrapped in a
 * task object and handed to ThreadUtils.execute.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.alibaba.fastjson.JSON
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

class RecentExtractManager(val callback: (List<MusicInfo>) -> Unit) {

    internal fun loadSavedMusic(): ArrayList<MusicInfo> {
        val list = ArrayList<MusicInfo>()
        val value = FileUtils2.readFromFile(StoragePaths.getRecentFilesDir() + "extract_audio.json")
        // Reading an empty file yields an empty list without any parsing.
        if (value.isNotEmpty()) {
            val musicList = JSON.parseArray(value, MusicInfo::class.java)
            list.addAll(musicList)
        }
        return list
    }

    fun loadAsync() {
        ThreadUtils.execute(1, ExtractCallbackTask(this))
    }

    fun addMusic(music: MusicInfo) {
        ThreadUtils.execute(1, RecentExtractSaveTask(this, music))
    }

    fun removeMusicEntry(music: MusicInfo) {
        ThreadUtils.execute(1, ExtractedMusicRemover(this, music))
    }
}
