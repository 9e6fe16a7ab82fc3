/*
 * Stores user-made edit templates as files under the edit template directory: one list.json index
 * shared by all templates, plus a folder per template id holding cover.jpg and marvel.json. save
 * writes the index entry, then the cover, then the exported Marvel project. readList, delete,
 * rename and find each re-read list.json through fastjson, and the ones that change it rewrite the
 * whole file.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.business.edit.editor.business.MainClipInfo
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean.Tag
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean.Target
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.io.FileUtil
import java.io.File
import java.nio.ByteBuffer
import java.util.Collections
import androidx.annotation.WorkerThread

class EditTemplateHelper {

    /**
     * The index entry is written before the cover and the project export, so a later step that
     * fails still leaves the entry in list.json.
     */
    fun save(param: SaverParam, marvelBox: MarvelBox) {
        saveListData(param)
        saveCoverData(param)
        saveMarvel(param, marvelBox)
    }

    //生成模板列表item数据
    private fun saveListData(param: SaverParam) {
        val path = listPath
        // A missing, empty or blank file falls to the else branch and starts a fresh one-item
        // list.
        var listData = FileUtil.readFromFile(path)
        val item = EditTemplateBean().apply {
            id = param.id
            name = param.name ?: ""
            cover = param.cover
            durationMs = param.durationMs
            width = param.width
            height = param.height
        }
        if (!listData.isNullOrBlank()) {
            var list = JSON.parseArray(listData, EditTemplateBean::class.java)
            // New items go to index 0, so the list reads newest first. Ids are not checked, so
            // saving the same id twice leaves two entries.
            list.add(0, item)
            val listData = JSON.toJSONString(list)

            FileUtil.saveToFile(path, listData)
        } else { // 新建列表数据
            val list = mutableListOf<EditTemplateBean>()
            list.add(item)
            val listData = JSON.toJSONString(list)
            FileUtil.saveToFile(path, listData)
        }
    }

    private fun saveCoverData(param: SaverParam) {
        val coverPath = PathConfig.getEditTemplateFileDir() + param.id + File.separator + "cover.jpg"
        // An old cover is removed so the copy or the new frame replaces it. If there is no cover,
        // the parent folders are created so the id folder exists.
        if (FileUtil.isFileExist(coverPath)) {
            FileUtil.delete(coverPath)
        } else {
            FileUtil.createParentsIfNeed(coverPath)
        }
        // The cover.jpg already in the draft folder is copied when present. Decoding a video frame
        // is only the fallback.
        val draftPath = DraftManager.getInstance().draftRootPath + param.draftId
        val coverFile = File(draftPath, "cover.jpg")
        if (coverFile.exists()) {
            // 复用草稿封面
            FileUtil.copyFile(coverFile.absolutePath, coverPath)
        } else {
            // 从视频生成封面
            tryGenerateCover(param.videoPath, coverPath, param.width, param.height)
        }
    }

    // 模板数据
    private fun saveMarvel(param: SaverParam, marvelBox: MarvelBox) {
        val path = PathConfig.getEditTemplateFileDir() + param.id + File.separator + "marvel.json"
        MarvelDraftAction(param.draftId).exportDraft(marvelBox.getProject(), path, null)
    }

    /**
     * Builds meta.json with one mediasPlaceHolder item per clip, each targeting that clip's id as
     * a clip.
     */
    private fun saveMetaData(id: String, list: List<MainClipInfo>) {
        val meta = TemplateMetaBean()
        meta.mType = "marvel"
        meta.mName = "用户模板"
        meta.mTag = Tag()
        meta.mTag.mItemList = mutableListOf()
        list.forEach {
            meta.mTag.mItemList.add(TemplateMetaBean.Item().apply {
                mItemType = "mediasPlaceHolder"
                mTarget = Target().apply {
                    mTargetId = it.clipId
                    mTargetType = "clip"
                }
                mSubVideo = SubVideoBean().apply {
                    // Integer division truncates microseconds to milliseconds, e.g. 2,500,900 us
                    // becomes 2500 ms.
                    mDurationMs = it.durationUs / 1000
                    // Any volume at or below zero marks the sub video as mute.
                    mIsMute = it.volume <= 0
                }
            })
        }
        val data = JSON.toJSONString(meta)
        FileUtil.saveToFile(PathConfig.getEditTemplateFileDir() + id + File.separator + "meta.json", data)
    }


    @WorkerThread
    fun readList(): MutableList<EditTemplateBean> {
        val data = FileUtil.readFromFile(listPath)
        // Returns an empty list when the index file is missing or empty.
        return if (TextUtils.isEmpty(data)) {
            Collections.emptyList()
        } else {
            JSON.parseArray(data, EditTemplateBean::class.java)
        }
    }

    @WorkerThread
    fun delete(id: String) {
        val list = readList()
        // Removes every entry with this id and rewrites the file even when nothing matched. Only
        // the index entry goes; the id folder is not touched.
        list.removeAll { it.id == id }
        FileUtil.saveToFile(listPath, JSON.toJSONString(list));
    }

    @WorkerThread
    fun rename(id: String, name: String) {
        val list = readList()
        // Only the first entry with this id is renamed, and the file is rewritten only when one is
        // found.
        val taget = list.firstOrNull {
            it.id == id
        }
        if (taget != null) {
            taget.name = name
            FileUtil.saveToFile(listPath, JSON.toJSONString(list))
        }
    }

    @WorkerThread
    fun find(id: String): EditTemplateBean? {
        val list = readList()
        return list.firstOrNull {
            it.id == id
        }
    }

    /**
     * Recomputed on each access from the template directory.
     */
    private val listPath: String
        get() {
            val dir = PathConfig.getEditTemplateFileDir()
            return dir + "list.json"
        }

    private fun tryGenerateCover(videoPath: String, coverPath: String, width: Int, height: Int) {
        // The frame is requested at the template's own width and height.
        val param = FrameParam(videoPath)
        param.imgWidth = width
        param.imgHeight = height
        ToolBox.generateVideoFrame(param, object : OnFrameCallback {
            override fun onFrame(buffer: ByteBuffer?, time: Long, index: Int): Boolean {
                // The bitmap is sized from the same param, so the buffer must hold width × height
                // × 4 bytes, e.g. 720 × 1280 gives 3,686,400.
                val bitmap = Bitmap.createBitmap(
                    param.imgWidth,
                    param.imgHeight,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
                BitmapUtil.saveBitmapToFileWithException(bitmap, coverPath)
                return true
            }

            override fun onEnd() {
            }
        })
    }

    /**
     * Every lateinit field must be set before save, or reading it throws. Width and height default
     * to a 720 × 1280 portrait size.
     */
    class SaverParam {
        lateinit var id: String
        lateinit var draftId: String
        var name: String? = null
        lateinit var cover: String
        lateinit var videoPath: String
        var durationMs: Long = 0
        var width: Int = 720
        var height: Int = 1280
    }
}
