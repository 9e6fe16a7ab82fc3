/*
 * Wraps MaterialCenter requests for categories, material lists and material files, plus a network
 * sticker search, and reports downloads through DownloadCallback. The three download methods share
 * pendingTid. Each one returns at once if the same tid is already pending; otherwise it sets
 * pendingTid, calls onLoadStart and starts a download whose listener compares the returned tid
 * with pendingTid. There is only one slot, so starting a second download replaces the first tid,
 * and a later result for the first is reported through onLoadError, except a ResourceFileListener
 * success, which is not compared. loadMaterialFile and loadMaterialDirectory check the local cache
 * first and answer at once, without onLoadStart, when it already holds the file.
 */
package com.taobao.tixel.pibusiness.material

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.filecache.PathConfig
import com.taobao.taopai.material.request.materialcategory.CategoryListParams
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.taopai.material.request.materialfile.MaterialFileParams
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.taopai.material.request.materiallist.MaterialListParams
import com.taobao.taopai.material.utils.file.FileUtil
import com.taobao.taopai2.material.business.res.MaterialResDownloader
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import java.io.File

class MaterialRequest(context: Context) {

    /**
     * 下载素材监听接口
     */
    interface DownloadCallback {
        /**
         * 下载开始时回调
         */
        fun onLoadStart()

        /**
         * 返回结果不属于当前下载的素材时回调
         */
        fun onLoadError()

        /**
         * @param success 下载是否成功
         * @param path 下载成功的资源路径
         */
        fun onLoadResult(success: Boolean, path: String?)
    }


    //用于保存正在下载的材料id
    internal var pendingTid: String? = null
    val TAG = "MaterialRequest"
    /**
     * Every request in this class goes through this one instance, built with fixed strings and
     * also returned by getMaterialCenter.
     */
    private val materialCenter: MaterialCenter = MaterialCenter(context, "qinpai", "qinpai")

    /**
     * 分页获取素材列表
     * @param offset 获取开始位置
     * @param limit 获取数量
     * @param categoryId 分类id
     * @param listener 请求结果监听
     */
    fun loadMaterialList(offset:Int, limit:Int, categoryId:Long, type:Int, listener: IMaterialListListener){
        // All other arguments are fixed values. Compared with loadCachedMaterialList, this passes
        // 138001 instead of 218001 and sets no cacheTime.
        val params = MaterialListParams(offset, limit, type, 138001, categoryId, 207)
        materialCenter.getMaterialList(params, ForwardingListListener(listener))
    }

    fun loadCategoryList(type: Int, appId: Long, listener: ICategoryListListener?) {
        val params = CategoryListParams(type, appId)
        // 1800 is a sixth of the 3 * 60 * 60 = 10800 that loadCachedMaterialList uses.
        params.cacheTime = 1800
        materialCenter.getCategoryList(params, listener)
    }

    fun loadDefaultCategories(type: Int, listener: ICategoryListListener?) {
        // The same fixed app id that loadMaterialList passes to MaterialListParams.
        loadCategoryList(type, 138001, listener)
    }

    /**
     * 加载素材资源文件
     * @param material 素材内容
     * @param callback 请求结果回调
     */
    fun loadMaterialFile(material: MaterialDetail?, callback: DownloadCallback) {
        // A null material is ignored, and the callback is never called.
        material ?: return

        // A repeat request for the material already downloading is dropped, and only the first
        // caller's callback gets the result.
        if (TextUtils.equals(material.tid.toString(), pendingTid)) {
            return
        }
        // Cache check: if <cache dir>/material.json exists, success is reported at once with that
        // file path, with no onLoadStart and no request.
        val jsonFile = getMaterialJsonPath(PathConfig.getMaterialFileCachePath(material.tid.toString(), true))
        if (FileUtil.isFileExist(jsonFile)) {
            callback.onLoadResult(true, jsonFile)
            return
        }

        // pendingTid is set before the request starts, so MaterialFileForwarder can match the
        // reply to it.
        pendingTid = material.tid.toString()
        callback.onLoadStart()
        val params = MaterialFileParams(material.materialType, material.version, material.tid.toString(), material.resourceUrl)
        materialCenter.getMaterialFile(params, MaterialFileForwarder(this, callback))
    }

    @SuppressLint("CheckResult")
    fun searchMaterials(query: String?, page: Int, listener: IMaterialListListener?) {
        // The request body holds the query and the page as a string, so page 2 is sent as "2".
        val params = JSONObject()
        params["query"] = query
        params["page"] = page.toString()

        // ResponseDataMapper takes the response's data string and SearchResultParser parses it.
        // Errors go to RequestErrorConsumer together with this request.
        RequestBuilder<Any, String>(params, DefaultResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.item.sticker", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(ResponseDataMapper)
                .subscribe(SearchResultParser(listener), RequestErrorConsumer<Any>(this))
    }

    fun getMaterialCenter(): MaterialCenter {
        return materialCenter
    }

    /**
     * 分页获取素材列表
     * @param offset 获取开始位置
     * @param limit 获取数量
     * @param categoryId 分类id
     * @param listener 请求结果监听
     */
    fun loadCachedMaterialList(offset: Int, limit: Int, categoryId: Long, materialType: Int, listener: IMaterialListListener) {
        val params = MaterialListParams(offset, limit, materialType, 218001, categoryId, 207)
        // 3 * 60 * 60 = 10800, six times the cacheTime of loadCategoryList.
        params.cacheTime = 3 * 60 * 60
        materialCenter.getMaterialList(params, PassThroughListListener(listener))
    }

    /**
     * 加载素材资源目录
     * @param material 素材内容
     * @param callback 请求结果回调
     */
    fun loadMaterialDirectory(material: MaterialDetail, callback: DownloadCallback) {
        // The same duplicate-tid check as in loadMaterialFile.
        if (TextUtils.equals(material.tid.toString(), pendingTid)) {
            return
        }
        // Here the cache counts as present only when the cached directory already contains a font
        // file.
        var materialDir = PathConfig.getMaterialFileCachePath(material.tid.toString(), true) + File.separator
        var fontPath: String? = findFontFile(materialDir)
        // findFontFile returns "" rather than null when nothing matches, so the isEmpty check
        // covers both cases.
        if (!TextUtils.isEmpty(fontPath)) {
            callback.onLoadResult(true, fontPath)
            return
        }

        pendingTid = material.tid.toString()
        callback.onLoadStart()
        val params = MaterialFileParams(material.materialType, material.version, material.tid.toString(), material.resourceUrl)
        // MaterialFileCallback runs findFontFile again on the downloaded path to produce the
        // reported result.
        materialCenter.getMaterialFile(params, MaterialFileCallback(this, callback))
    }

    /**
     * 下载素材压缩包
     * @param material 素材内容
     * @param callback 请求结果回调
     */
    fun downloadMaterialResource(material: MaterialDetail, callback: DownloadCallback) {
        // This method does no cache lookup of its own. Any tid that differs from pendingTid starts
        // a new download.
        if (TextUtils.equals(material.tid.toString(), pendingTid)) {
            return
        }

        pendingTid = material.tid.toString()
        callback.onLoadStart()
        // MaterialResourceCache chooses the target file, and ResourceFileListener reports the
        // outcome.
        val resourceCache: MaterialResDownloader = MaterialResourceCache()

        resourceCache.setMaterialFileListener(ResourceFileListener(this, callback))
        // Passes the same fixed string used for the MaterialCenter constructor, together with the
        // tid, URL and version.
        resourceCache.start("qinpai", material.tid.toString(), material.resourceUrl, material.version)
    }

    companion object MaterialHelper {

        fun getCachePath(material: MaterialDetail): String {
            return PathConfig.getMaterialFileCachePath(material.tid.toString(), true)
        }

        /**
         * A null list gives null. Otherwise the names come back in the same order as the
         * categories.
         */
        fun getCategoryNames(categories: List<MaterialCategoryBean>?): List<String>?{
            if(categories == null){
                return null
            }
            val names: MutableList<String> = ArrayList()
            for (bean in categories) {
                names.add(bean.name)
            }
            return names
        }

        /**
         * 解析素材列表json数据
         * @param jsonArray 接口返回数据解析后的对象
         * @return 素材对象列表
         */
        fun parseMaterialDetails(jsonArray: JSONArray?): ArrayList<MaterialDetail> {
            // A null array gives an empty list, and each element becomes one MaterialDetail.
            val materials = ArrayList<MaterialDetail>()
            if (jsonArray != null) {
                val size = jsonArray.size
                for (i in 0 until size) {
                    val stickerJsonObj = jsonArray.getJSONObject(i)
                    val oldExtendJsonStr = stickerJsonObj.getString("extend")

                    val materialDetail = MaterialDetail()
                    // fastjson's getIntValue and getLongValue return 0 for a missing key, while
                    // getString returns null.
                    materialDetail.tid = stickerJsonObj.getIntValue("tid")
                    materialDetail.name = stickerJsonObj.getString("name")
                    materialDetail.logoUrl = stickerJsonObj.getString("logoUrl")
                    materialDetail.resourceUrl = stickerJsonObj.getString("resourceUrl")
                    materialDetail.modifiedTime = stickerJsonObj.getLongValue("lastModified")
                    materialDetail.materialType = stickerJsonObj.getIntValue("materialType")
                    val itemStickerId = stickerJsonObj.getString("itemStickerId")

                    val extendJsonObj: JSONObject
                    // A non-blank extend string is parsed as a JSON object and itemStickerId is
                    // added as a key. A blank or missing one starts from an empty object, so
                    // extend always ends up as JSON object text.
                    if (oldExtendJsonStr != null && oldExtendJsonStr.isNotBlank()) {
                        extendJsonObj = JSON.parseObject(oldExtendJsonStr)
                    } else {
                        extendJsonObj = JSONObject()
                    }
                    extendJsonObj["itemStickerId"] = itemStickerId
                    materialDetail.extend = extendJsonObj.toString()
                    materials.add(materialDetail)
                }
            }
            return materials
        }

        fun getMaterialJsonPath(path: String): String {
            // Appends the file name to the directory, so "/c/12" becomes "/c/12/material.json".
            return path + File.separator + "material.json"
        }

        fun getMarvelJsonPath(path: String): String {
            return path + File.separator + "marvel.json"
        }

        /**
         * 查找素材目录下的首个字体文件
         */
        fun findFontFile(dir: String): String {
            // Returns the absolute path of the first listed font file, or "" when the listing is
            // null or empty.
            val files = com.taobao.tixel.util.io.FileUtil.listFiles(File(dir), FontFileFilter, false)
            val result: String
            if (files == null || files.isEmpty()) {
                result = ""
            } else {
                result = files[0].absolutePath
            }
            return result
        }

        /**
         * 返回素材json描述文件路径，material.json 不存在时使用 marvel.json
         */
        fun getDescriptorPath(material: String): String {
            // marvel.json is used without checking that it exists, so the returned path may not
            // exist.
            var jsonFile = File(getMaterialJsonPath(material))
            if (!jsonFile.exists()) {
                jsonFile = File(getMarvelJsonPath(material))
            }
            return jsonFile.absolutePath
        }
    }
}
