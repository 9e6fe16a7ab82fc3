/*
 * Wraps the MaterialCenter client and a sticker search endpoint behind list, category and download
 * calls for the material panels. currentTid holds the tid of the download in flight.
 * downloadMaterial, downloadMaterialIfNeeded and downloadNewMaterial skip a call for that same
 * tid; the download methods set currentTid before starting, and their listeners compare the
 * finishing tid against it. downloadMaterial, downloadMaterialFiles and downloadMaterialIfNeeded
 * first look for cached files in the material's cache directory, and a hit reports the result at
 * once without onStart. The companion builds cache paths, lists files and parses detail JSON.
 */
package com.taobao.tixel.magicwand.business.edit.material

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
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener
import com.taobao.taopai.material.request.materialfile.MaterialFileParams
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.taopai.material.request.materiallist.MaterialListParams
import com.taobao.taopai.material.utils.file.FileUtil
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.taopai2.material.business.res.MaterialResDownloader
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import java.io.File

class MaterialRequest(context: Context) {

    /**
     * Shared by every download method, so only one tid is tracked at a time, and starting a
     * download for another tid overwrites it.
     */
    internal var currentTid: String? = null
    val TAG = "MaterialRequest"
    private val mMaterialCenter: MaterialCenter = MaterialCenter(context, "qinpai", "qinpai")

    fun loadMaterialList(
        page: Int,
        pageSize: Int,
        categoryId: Long,
        materialType: Int,
        listener: IMaterialListListener
    ) {
        val params = MaterialListParams(page, pageSize, materialType, 138001L, categoryId, 207)
        mMaterialCenter.getMaterialList(
            params,
            DelegatingMaterialListListener(listener)
        )
    }

    fun loadCategoryList(materialType: Int, categoryId: Long, listener: ICategoryListListener?) {
        val params = CategoryListParams(materialType, categoryId)
        // Allows a cached category list for a cacheTime of 1800.
        params.cacheTime = 1800
        mMaterialCenter.getCategoryList(params, listener)
    }

    fun loadCategories(materialType: Int, listener: ICategoryListListener?) {
        // Fixes the categoryId argument to 138001L, the same constant that loadMaterialList
        // passes.
        loadCategoryList(materialType, 138001L, listener)
    }

    fun downloadMaterial(detail: MaterialDetail?, listener: MaterialFileCallback) {
        // A null detail returns without calling the listener.
        if (detail == null) {
            return
        }
        // A repeat call for the tid already downloading is dropped without calling this listener.
        if (TextUtils.equals(
                detail.tid.toString(),
                currentTid
            )
        ) {
            return
        }
        // A cached material.json means the material was downloaded before; the listener gets that
        // path, and currentTid is left as it is.
        val preDownloadJsonPath = getMaterialJsonPath(getMaterialFileCachePath(detail))
        if (FileUtil.isFileExist(preDownloadJsonPath)) {
            listener.onResult(true, preDownloadJsonPath)
            return
        }
        // Set before the request, so the listener can tell whether the finishing tid is still the
        // current one.
        currentTid = detail.tid.toString()
        listener.onStart()
        val params = MaterialFileParams(
            detail.materialType,
            detail.version,
            detail.tid.toString(),
            detail.resourceUrl
        )
        mMaterialCenter.getMaterialFile(params, TidCheckedFileListener(this, listener))
    }

    fun downloadMaterialFiles(detail: MaterialDetail, listener: MaterialFilesCallback) {
        // The material's cache directory is listed. File.list returns null when that path
        // is not a directory, which counts as a cache miss.
        val preDownloadPngPathes = listPngFiles(getMaterialFileCachePath(detail))
        // An empty directory also counts as a miss, so the files are fetched again.
        if (preDownloadPngPathes != null && preDownloadPngPathes.isNotEmpty()) {
            // listPngFiles yields full paths.
            listener.onResult(true, mutableListOf(*preDownloadPngPathes))
            return
        }
        // Unlike the other download methods, this one does not skip a repeat of the current tid.
        currentTid = detail.tid.toString()
        listener.onStart()
        val params = MaterialFileParams(
            detail.materialType,
            detail.version,
            detail.tid.toString(),
            detail.resourceUrl
        )
        val tid = detail.tid.toString()
        mMaterialCenter.getMaterialFile(params, FilePathListFileListener(object : MaterialFilesCallback {
            override fun onStart() {
                listener.onStart()
            }

            override fun onResult(isSuccess: Boolean, filePaths: List<String>) {
                // Clears currentTid only if no other download replaced it in the meantime; for
                // example, tid 7 finishing after tid 9 started leaves currentTid at 9.
                if (TextUtils.equals(tid, currentTid)) {
                    currentTid = null
                }
                listener.onResult(isSuccess, filePaths)
            }
        }))
    }

    /**
     * Turns a downloaded directory into the list of its .png file paths.
     */
    class FilePathListFileListener(private val callback: MaterialFilesCallback) : IMaterialFileListener {
        override fun onSuccess(tid: String?, path: String?) {
            if (path == null) {
                callback.onResult(false, listOf())
                return
            }
            val pngPathes = listPngFiles(path)
            // A path that is not a directory gives a failure, while an existing directory with no
            // png files gives a success with an empty list.
            if (pngPathes == null) {
                callback.onResult(false, listOf())
                return
            }
            callback.onResult(true, listOf(*pngPathes))
        }

        override fun onProgress(tid: String?, process: Int) {

        }

        override fun onFail(tid: String?, code: String?, message: String?) {
            callback.onResult(false, listOf())

        }
    }

    interface MaterialFilesCallback {
        fun onStart()
        fun onResult(isSuccess: Boolean, filePaths: List<String>)
    }

    /**
     * The search does not go through MaterialCenter: it is an mtop request, and its response is
     * mapped by MaterialResponseMapper and given to MaterialListParser together with the caller's
     * listener.
     */
    fun searchMaterials(query: String?, page: Int, listener: IMaterialListListener?) {
        val params = JSONObject()
        params["query"] = query
        // The page number is sent as a string, so 2 becomes "2".
        params["page"] = page.toString()
        MtopRequest2(
            params,
            DefaultResponse::class.java
        )
            .api("mtop.alibaba.tspeditor.app.item.sticker", "1.0")
            .prepare()
            .build()
            .toSingle()
            .map(MaterialResponseMapper)
            .subscribe(MaterialListParser(listener), RequestErrorConsumer(this))
    }

    /**
     * Exposes the same MaterialCenter instance that these requests use.
     */
    val materialCenter: MaterialCenter
        get() = mMaterialCenter

    fun loadCachedMaterialList(
        page: Int,
        pageSize: Int,
        categoryId: Long,
        materialType: Int,
        listener: IMaterialListListener
    ) {
        // Differs from loadMaterialList in its fixed id argument and in allowing a cached list for
        // a cacheTime of 3 * 3600 = 10800.
        val params = MaterialListParams(page, pageSize, materialType, 218001L, categoryId, 207)
        params.cacheTime = 3 * 3600
        mMaterialCenter.getMaterialList(
            params,
            ForwardingMaterialListListener(listener)
        )
    }

    fun downloadMaterialIfNeeded(detail: MaterialDetail, listener: MaterialFileCallback) {
        if (TextUtils.equals(
                detail.tid.toString(),
                currentTid
            )
        ) {
            return
        }
        // Adds a trailing separator, so for a cache path /c/42 the font search runs in /c/42/.
        val preDownloadPath = "${getMaterialFileCachePath(detail)}${File.separator}"
        val fontPath = findFirstFontFile(preDownloadPath)
        // findFirstFontFile returns an empty string when no font exists, so an empty result means
        // a cache miss.
        if (!TextUtils.isEmpty(fontPath)) {
            listener.onResult(true, fontPath)
            return
        }
        currentTid = detail.tid.toString()
        listener.onStart()
        val params = MaterialFileParams(
            detail.materialType,
            detail.version,
            detail.tid.toString(),
            detail.resourceUrl
        )
        // MaterialFileListener clears currentTid, or reports onError if another tid replaced this
        // one before the download ended.
        mMaterialCenter.getMaterialFile(params, MaterialFileListener(this, listener))
    }

    /**
     * Always downloads, with no cache check, through MaterialCacheFileResolver instead of
     * MaterialCenter.
     */
    fun downloadNewMaterial(detail: MaterialDetail, listener: MaterialFileCallback) {
        if (TextUtils.equals(
                detail.tid.toString(),
                currentTid
            )
        ) {
            return
        }
        currentTid = detail.tid.toString()
        listener.onStart()
        val resolver: MaterialResDownloader = MaterialCacheFileResolver()
        resolver.setMaterialFileListener(
            TidMatchedFileListener(
                this,
                listener
            )
        )
        resolver.start("qinpai", detail.tid.toString(), detail.resourceUrl, detail.version)
    }


    interface MaterialFileCallback {
        fun onStart()
        fun onError()
        fun onResult(isSuccess: Boolean, path: String?)
    }

    companion object MaterialPaths {
        private fun listPngFiles(path: String): Array<String>? {
            // Prefixes each matching name with the directory, so "a.png" in /c/9 becomes
            // /c/9/a.png; a null from File.list is passed on as null.
            return File(path).list(PngFileFilter)?.map { path + File.separator + it }?.toTypedArray()
        }

        fun getMaterialFileCachePath(detail: MaterialDetail): String {
            // Only the tid and a fixed flag go into the path, so all versions of one material
            // resolve to the same directory.
            return PathConfig.getMaterialFileCachePath(detail.tid.toString(), true)
        }

        fun findFirstFontFile(path: String): String {
            val fontFiles = FileUtils2.listFiles(File(path), FontFileFilter, false)
            // Takes the first file in the order FileUtils2.listFiles returns them; a null or empty
            // listing gives "".
            return if (fontFiles != null && fontFiles.isNotEmpty()) fontFiles[0].absolutePath else ""
        }

        fun getExistingJsonPath(path: String): String {
            val file = File(getMaterialJsonPath(path))
            // Falls back to the path of marvel.json without checking that it exists, so the caller
            // may get a path with no file.
            return (if (file.exists()) file else File(
                getMarvelJsonPath(
                    path
                )
            )).absolutePath

        }

        fun parseMaterialDetails(array: JSONArray?): ArrayList<MaterialDetail> {
            val details =
                ArrayList<MaterialDetail>()
            // A null array gives an empty list.
            if (array != null) {
                for (i in 0 until array.size) {
                    val item = array.getJSONObject(i)
                    val extendValue = item.getString("extend")
                    val detail = MaterialDetail()
                    detail.tid = item.getIntValue("tid")
                    detail.name = item.getString("name")
                    detail.logoUrl = item.getString("logoUrl")
                    detail.resourceUrl = item.getString("resourceUrl")
                    detail.modifiedTime = item.getLongValue("lastModified")
                    detail.materialType = item.getIntValue("materialType")
                    val itemStickerId = item.getString("itemStickerId")
                    // A blank or missing extend starts as an empty object, and itemStickerId is
                    // merged into it. For example, {"a":1} with itemStickerId "5" yields one
                    // object holding both keys, which is stored back as a string.
                    val extend =
                        if (!extendValue.isNullOrBlank()) JSON.parseObject(extendValue) else JSONObject()
                    extend["itemStickerId"] = itemStickerId
                    detail.extend = extend.toString()
                    details.add(detail)
                }
            }
            return details
        }

        /**
         * Keeps the order of the input; null in gives null out, and an empty list gives an empty
         * list.
         */
        fun toCategoryNames(categories: List<MaterialCategoryBean>?): List<String>? {
            if (categories == null) {
                return null
            }
            val names = ArrayList<String>()
            for (category in categories) {
                names.add(category.name)
            }
            return names
        }

        fun getMaterialJsonPath(path: String): String {
            return path + File.separator + "material.json"
        }

        fun getMarvelJsonPath(path: String): String {
            return path + File.separator + "marvel.json"
        }

    }


}
