/*
 * Upload task for a PNG image at a given path.
 */
package com.taobao.tixel.magicwand.business.edit.music.upload

import com.taobao.tixel.magicwand.business.select.speech.upload.UploadTask2
import org.json.JSONException
import org.json.JSONObject

/**
 * 图片文件上传请求
 */
internal class ImageUploadRequest(path: String) : UploadTask2() {
    private val mPath: String = path

    override fun getBizType(): String = "qinpai"

    override fun getFileType(): String = ".png"

    override fun getFilePath(): String = mPath

    override fun getMetaInfo(): MutableMap<String, String>? = null

    /**
     * Reads ossObjectKey from the JSON response. A missing key gives an empty string through
     * optString, and malformed JSON is logged and also yields an empty string.
     */
    override fun parseObjectKey(response: String): String {
        try {
            val jsonResult = JSONObject(response)
            return jsonResult.optString("ossObjectKey")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }
}
