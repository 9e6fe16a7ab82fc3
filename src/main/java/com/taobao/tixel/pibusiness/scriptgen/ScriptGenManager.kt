/*
 * Keeps a process-wide cache of generated-video results per item id, loaded from result.json files
 * in per-item folders under script_gen. loadItem admits an item only if each result entry is
 * valid, and loadData evicts items that fail. Preview, edit and publish share one pattern: look up
 * the cached item, find the result entry whose projectId matches, and treat the first name listed
 * in its projectPath folder as the draft folder. Handlers for edit, publish and export are
 * injected through setters. The entry check and the generation task go through a remote request
 * and GearManager.
 */
package com.taobao.tixel.pibusiness.scriptgen

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.marvel.java.ScaleType
import com.taobao.android.nav.Nav
import com.taobao.login4android.Login
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.tnode.TNodeDslResolver
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.arch.isNotEmpty
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File
import java.io.IOException

object ScriptGenManager {

    /**
     * Each item id gets a subfolder here holding its result.json.
     */
    private val basePath: String = PathUtil.getExternalFilesDirPath() + File.separator + "script_gen"

    /**
     * Maps item id to parsed result JSON. getItemCache hands out this live map, so outside changes
     * affect every lookup here.
     */
    private val itemCache: MutableMap<String, JSONObject> = mutableMapOf()

    /**
     * Set only by ensureLoaded; calling loadData directly leaves it false.
     */
    private var loaded: Boolean = false


    /**
     * Editing, publishing and export handlers stay null until their setters run; steps that use
     * them are skipped while null.
     */
    private var editHandler: ScriptGenInstaller? = null

    private var publishHandler: ScriptGenDraftLoader? = null

    private var zipHandler: ScriptGenExporter? = null

    fun getItemCache(): MutableMap<String, JSONObject> {
        return itemCache
    }

    /**
     * Within this object only getItemsByIds triggers this lazy disk load.
     */
    private fun ensureLoaded() {
        if (!loaded) {
            loadData()
            loaded = true
        }
    }

    fun getItem(itemId: String): JSONObject? {
        return itemCache[itemId]
    }

    fun getItemBasePath(itemId: String): String {
        return File(basePath, itemId).absolutePath
    }

    fun getProjectPath(
        itemId: String,
        projectId: String
    ): String {
        return File(getItemBasePath(itemId), projectId).absolutePath
    }

    fun getResultFilePath(itemId: String): String {
        return File(getItemBasePath(itemId), "result.json").absolutePath
    }

    /**
     * Returns true and caches the JSON only when it has a result array and every entry has status
     * 3 or 10 with an existing projectPath. A cached item is revalidated too: if a project folder
     * was deleted, this returns false and loadData then evicts it.
     */
    fun loadItem(itemId: String): Boolean {
        var json: JSONObject? = null
        if (itemCache[itemId] != null) {
            json = itemCache[itemId]
        } else {
            val resultFile = File(getResultFilePath(itemId))
            if (!resultFile.exists()) {
                return false
            }

            val data = FileUtil2.readFromFile(resultFile.absolutePath)

            if (TextUtils.isEmpty(data)) {
                return false
            }

            // A parse failure leaves json null, so the method falls through to false.
            try {
                json = JSONObject.parseObject(data)
            } catch (e: Throwable) {
                // an unreadable result file counts as not loaded
            }
        }

        if (null != json) {
            val result = json.getJSONArray("result")

            if (null != result) {
                if (result.size < 0) {
                    return false
                }
                // An empty result array skips this loop, so an item with zero entries is cached
                // and reported as loaded.
                for (i in 0 until result.size) {
                    val item = result.getJSONObject(i)
                    val status = item.getIntValue("status")
                    val projectPath = item.getString("projectPath")
                    //status为3或10时有效，否则认为无效
                    if (!(status == 3 || status == 10) || TextUtils.isEmpty(projectPath)) {
                        return false
                    }
                    // Only existence is checked; an empty folder passes here and later stops
                    // preview, edit or publish.
                    val thisFile = File(projectPath)
                    if (!thisFile.exists()) {
                        return false
                    }
                }
                itemCache[itemId] = json
                return true
            }
        }
        return false
    }

    /**
     * Reads the publish result from the umi_publish_success_data extra and follows
     * result.request._publishParams.itemGenVideoId. It then drops the cached item whose result
     * list has an entry with that id and deletes that item's folder.
     */
    fun handlePublishSuccess(data: Intent?) {
        if (null == data) {
            return
        }
        val resultStr = data.getStringExtra("umi_publish_success_data")
        if (null == resultStr) {
            return
        }
        runCatching {
            val jsonObject = JSON.parseObject(resultStr)
            val itemGenVideoId =
                jsonObject?.getJSONObject("result")?.getJSONObject("request")
                    ?.getJSONObject("_publishParams")?.getString("itemGenVideoId")
            // If several items match, the last one iterated wins; if none match, the id stays
            // empty and nothing is removed.
            var itemId: String = ""
            itemCache.entries.forEach { entry:MutableMap.MutableEntry<String, JSONObject> ->
                val results: JSONArray = entry.value.getJSONArray("result")
                val matched = results.firstOrNull { item ->
                    TextUtils.equals(itemGenVideoId, (item as JSONObject).getString("id"))
                }
                if (matched != null) {
                    itemId = entry.key
                }
            }
            if (itemId.isNotEmpty()) {
                itemCache.remove(itemId)
                val itemDir = File(getItemBasePath(itemId))
                if (itemDir.exists()) {
                    FileUtil2.delete(itemDir)
                }
            }
        }.onFailure {
            GearLog.loge("ScriptGenManager", "handle publish data error")
        }
    }

    /**
     * Expects {itemIds:[...]} and returns an object keyed by each cached id. For example, itemIds
     * [a, b] with only a cached gives {a: itemA}, and a missing itemIds array gives an empty
     * object.
     */
    fun getItemsByIds(obj: JSONObject): JSONObject {
        ensureLoaded()

        val idArr: JSONArray = obj.getJSONArray("itemIds") ?: return JSONObject()
        val result = JSONObject()
        idArr.forEach { id ->
            var key: String = id.toString()
            var item: JSONObject? = itemCache[key]
            if (item != null) {
                result[key] = item
            }
        }

        return result
    }

    fun setEditHandler(handler: ScriptGenInstaller) {
        this.editHandler = handler
    }

    fun setPublishHandler(handler: ScriptGenDraftLoader) {
        this.publishHandler = handler
    }

    fun setZipHandler(handler: ScriptGenExporter) {
        this.zipHandler = handler
    }

    fun getZipHandler(): ScriptGenExporter? {
        return zipHandler
    }

    /**
     * Opens a preview of the matching project's draft.json, adding clip_id when draftTrackClipIds
     * is set. For example, projectPath /p listing [d1] with clip id c gives path /p/d1/draft.json
     * after clip_id=c&.
     */
    fun openPreview(context: Context, obj: JSONObject) {
        val itemId = obj.getString("itemId")
        val media = obj.getJSONObject("media")
        val trackClipId: String? = media?.getString("draftTrackClipIds")
        val projectId = obj.getString("projectId")
        val item = itemCache[itemId] ?: return
        val result = item.getJSONArray("result") ?: return
        for (it in result) {
            it as JSONObject
            val id = it.getString("projectId")
            if (TextUtils.equals(id, projectId)) {

                val path = it.getString("projectPath")
                // File.list gives no ordering guarantee, so list[0] is the draft folder only when
                // it holds a single entry; a missing or empty folder ends the search without
                // navigating.
                val list = File(path).list() ?: break
                if (list.isEmpty()) {
                    break
                }
                // Center-crop scaling is set globally before the preview opens.
                ProjectParams.setScaleType(ScaleType.kCenterCrop.value())
                val projectPath = path + File.separator + list[0] + File.separator + "draft.json"
                val clipIds = StringBuilder()
                clipIds.append("native://preview.example/simple_marvel_preview?")
                if (!(trackClipId.isNullOrEmpty())) {
                    clipIds.append("clip_id=").append(trackClipId).append("&")
                }

                clipIds.append("path=").append(projectPath)
                Nav.cg(context).nG(TNodeDslResolver.resolveDsl(clipIds.toString()))
                break
            }
        }
    }

    /**
     * Replaces the cached JSON and deletes any existing item folder on disk. The new JSON reaches
     * disk only when persistItem runs afterwards.
     */
    fun putItem(itemId: String, obj: JSONObject) {
        itemCache[itemId] = obj

        val itemDir = File(getItemBasePath(itemId))
        if (itemDir.exists()) {
            FileUtil2.delete(itemDir)
        }
    }

    /**
     * The JSON is serialised now on the calling thread, so cache edits made after this call are
     * not in the string handed to ScriptSaveTask.
     */
    fun persistItem(itemId: String) {
        val obj = itemCache[itemId] ?: return
        val jsonStr = obj.toJSONString()
        ThreadManager.postOnce(0, ScriptSaveTask(jsonStr, itemId))
    }

    /**
     * Copies the optional pubData fields ugc_scene, items and publishExtra into QPSession extras
     * for the later publish flow; the last two are stored as JSON strings, and absent fields are
     * skipped.
     */
    private fun applyPublishExtras(obj: JSONObject) {
        val pubData = obj.getJSONObject("pubData") ?: return

        pubData.getString("ugc_scene")?.let { ugcScene ->
            QPSession.putExtra("ugcScene", ugcScene)
        }
        pubData.getJSONArray("items")?.let { items ->
            QPSession.putExtra("taopai_select_goods", items.toJSONString())
        }
        pubData.getJSONObject("publishExtra")?.let { publishExtra ->
            QPSession.putExtra("publish_extra", publishExtra.toJSONString())
        }
    }

    @Throws(IOException::class)
    fun copyDraftForEdit(context: Context, obj: JSONObject) {
        applyPublishExtras(obj)

        val itemId = obj.getString("itemId")
        val projectId = obj.getString("projectId")

        val item = itemCache[itemId] ?: return
        val result = item.getJSONArray("result") ?: return
        for (it in result) {

            it as JSONObject
            val id = it.getString("projectId")
            if (TextUtils.equals(id, projectId)) {
                val path = it.getString("projectPath")

                val list = File(path).list() ?: break
                if (list.isEmpty()) {
                    break
                }
                ProjectParams.setScaleType(ScaleType.kCenterCrop.value())
                // The millisecond timestamp names the copied folder and is the only key
                // unzipTemplate receives to find it.
                val tempFolderName = System.currentTimeMillis().toString()
                val tempFolder = path + File.separator + list[0]
                // draftRootDir is joined without a separator, so the path relies on it ending with
                // one.
                val dest = DraftManager.getInstance().draftRootDir + tempFolderName
                FileUtil2.copyDirectory(File(tempFolder), File(dest))

                FileUtil2.rename(
                    dest + File.separator + "draft.json",
                    dest + File.separator + "marvel.json"
                )

                editHandler?.unzipTemplate(context, tempFolderName)

                break
            }
        }
    }

    /**
     * Loads the matching draft.json into an editor model from the factory and hands its marvel to
     * the publish handler, if one is set.
     */
    fun publishDraft(context: Context, obj: JSONObject) {
        applyPublishExtras(obj)

        val itemId = obj.getString("itemId")
        val projectId = obj.getString("projectId")
        val item = itemCache[itemId] ?: return
        val result = item.getJSONArray("result") ?: return

        for (item in result) {
            item as JSONObject
            val id = item.getString("projectId")
            if (TextUtils.equals(id, projectId)) {
                val path = item.getString("projectPath")
                val list = File(path).list() ?: break
                if (list.isEmpty()) {
                    break
                }
                val projectPath = path + File.separator + list[0] + File.separator + "draft.json"
                val editorModel = EditorModelHolder.factory.obtain(context)
                editorModel.exporter.loadFromFile(projectPath)

                publishHandler?.loadDraft(context, editorModel.marvel)
                break
            }
        }
    }

    /**
     * Passes false when there is no valid login session, and otherwise the showEntry boolean from
     * the response. A missing field, an unparseable body or a request error also give false.
     */
    fun checkEnable(callback: (Boolean) -> Unit) {
        if (!Login.checkSessionValid()) {
            callback(false)
            return
        }
        val data = JSONObject()
        // The source sent to the server depends on the current business line.
        val source = if (QPSession.isQinpaiBizLine()) "qinpaiApp" else "qnApp"
        data["source"] = source

        MtopApi.request(
            "mtop.alibaba.tspeditor.itemGenVideo.showEntry",
            data,
            { response ->
                runCatching {
                    val json = JSON.parseObject(response)
                    json?.getBoolean("showEntry")?.let { it1 -> callback(it1) } ?: callback(false)
                }.onFailure {
                    callback(false)
                }
            },
            {
                callback(false)
            }
        )
    }

    /**
     * Builds a ScriptGenVideoTask request with obj as its params and schedules it with a
     * ScriptGenListener built from the same obj and context.
     */
    fun runGearTask(context: Context, obj: JSONObject) {
        val request = ScriptGenVideoTask.newRequest(true).putParams(obj).build()

        GearManager.schedule(request, ScriptGenListener(obj, context))
    }

    /**
     * Treats every entry under basePath as an item id, runs loadItem on it and evicts any that
     * fail validation. If basePath does not exist, list returns null and nothing happens.
     */
    fun loadData() {

        val basePath = basePath
        val dirFiles = File(basePath).list()
        dirFiles?.forEach { dirFile ->
            dirFile.toString().let { itemId ->
                val result = this.loadItem(itemId)
                if (!result) {
                    itemCache.remove(itemId)
                }
            }
        }
    }

    fun sendStatusBroadcast(context: Context, item: JSONObject) {
        // The broadcast carries only the item id, not its status or result.
        val intent = Intent("QPItemGenVideoTaskStatusUpdate")

        intent.putExtra("itemId", item.getString("itemId"))

        val broadcastManager = LocalBroadcastManager.getInstance(context)
        broadcastManager.sendBroadcast(intent)
    }

}
