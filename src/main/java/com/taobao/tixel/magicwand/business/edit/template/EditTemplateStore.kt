/*
 * Persists edit templates on local storage. One list.json under the template directory holds the
 * metadata of all templates, newest first, and each template also gets its own folder, named by
 * id, holding cover.jpg and marvel.json. saveTemplate writes these in order: the list entry, then
 * the cover, then the exported project. rename, delete and findById each reread the whole list
 * file, and rename and delete write the full list back.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

class EditTemplateStore {

    /**
     * Input to saveTemplate; all lateinit fields must be set before the call, and width and height
     * default to 720 by 1280.
     */
    class EditTemplateParam {
        lateinit var id: String
        lateinit var draftId: String
        var name: String? = null
        lateinit var videoPath: String
        lateinit var cover: String
        var durationMs: Long = 0
        var width: Int = 720
        var height: Int = 1280
    }

    private fun addTemplate(param: EditTemplateParam) {
        val jsonPath = getListFilePath()
        val json = FileUtils2.readFromFile(jsonPath)
        val bean = EditTemplateBean()
        bean.id = param.id
        bean.name = param.name ?: ""
        bean.cover = param.cover
        bean.durationMs = param.durationMs
        bean.width = param.width
        bean.height = param.height
        // newest template goes first
        val data: MutableList<EditTemplateBean> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {
            JSON.parseArray(json, EditTemplateBean::class.java)
        }
        data.add(0, bean)
        FileUtils2.saveToFile(jsonPath, JSON.toJSONString(data))
    }

    private fun getListFilePath(): String {
        // The file name is appended directly, so the directory string is expected to end with a
        // separator.
        return StoragePaths.getEditTemplateDir() + "list.json"
    }

    private fun saveCover(param: EditTemplateParam) {
        val coverPath =
            StoragePaths.getEditTemplateDir() + param.id + File.separator + "cover.jpg"
        // An old cover at this path is removed first; otherwise its parent folder is created so
        // the copy or frame grab has somewhere to write.
        if (FileUtils2.isFileExist(coverPath)) {
            FileUtils2.delete(coverPath)
        } else {
            FileUtils2.ensureParentDir(coverPath)
        }
        // reuse the draft's cover if present, otherwise grab a frame from the video
        val srcCover =
            File(DraftManager.getInstance().draftRootDir + param.draftId, "cover.jpg")
        if (srcCover.exists()) {
            FileUtils2.copyFile(srcCover.absolutePath, coverPath)
        } else {
            // The frame is requested at the template's width and height and written to coverPath
            // by FrameSaver.
            extractCoverFrame(param.videoPath, coverPath, param.width, param.height)
        }
    }

    private fun saveMarvelJson(param: EditTemplateParam, marvelBox: MarvelBox) {
        val projectPath =
            StoragePaths.getEditTemplateDir() + param.id + File.separator + "marvel.json"
        MarvelDraftAction(param.draftId).exportProject(marvelBox.project2, projectPath, null)
    }

    private fun extractCoverFrame(videoPath: String, outPath: String, width: Int, height: Int) {
        val frameParam = FrameParam(videoPath)
        frameParam.imgWidth = width
        frameParam.imgHeight = height
        ToolBox.generateVideoFrame(frameParam, FrameSaver(frameParam, outPath))
    }

    fun saveTemplate(param: EditTemplateParam, marvelBox: MarvelBox) {
        addTemplate(param)
        saveCover(param)
        saveMarvelJson(param, marvelBox)
    }

    @WorkerThread
    fun getAllTemplates(): List<EditTemplateBean> {
        val json = FileUtils2.readFromFile(getListFilePath())
        if (TextUtils.isEmpty(json)) {
            return emptyList()
        }
        return JSON.parseArray(json, EditTemplateBean::class.java)
    }

    @WorkerThread
    fun rename(id: String, name: String) {
        val list: List<EditTemplateBean> = getAllTemplates()
        // Only a matching id triggers a write, and the whole list is written back with the changed
        // entry; an unknown id leaves the file untouched.
        list.firstOrNull { it.id == id }?.run {
            this.name = name
            FileUtils2.saveToFile(getListFilePath(), JSON.toJSONString(list))
        }
    }

    @WorkerThread
    fun delete(id: String) {
        val list: MutableList<EditTemplateBean> = getAllTemplates().toMutableList()
        list.removeAll { it.id == id }
        // The list is written back even when no entry matched, so an unknown id only rewrites the
        // same content.
        FileUtils2.saveToFile(getListFilePath(), JSON.toJSONString(list))
    }

    @WorkerThread
    fun findById(id: String): EditTemplateBean? {
        val list: List<EditTemplateBean> = getAllTemplates()
        return list.firstOrNull { it.id == id }
    }
}
