/*
 * Supplies BaseUploadTask with the settings for uploading one image file, and pulls the stored
 * object key out of the upload reply.
 */
package com.taobao.tixel.magicwand.business.edit.music.recommend

import com.taobao.tixel.magicwand.business.select.speech.upload.BaseUploadTask
import org.json.JSONException
import org.json.JSONObject

class ImageUploadTask(val mPath: String) : BaseUploadTask() {
    override fun getFilePath(): String {
        return mPath
    }

    override fun getBizType(): String {
        return "qinpai"
    }

    override fun getMetaInfo(): Map<String, String>? {
        return null
    }

    override fun getSuccessInfo(bizInfo: String?): String? {
        // Stays empty if bizInfo is not valid JSON, so a failed parse returns an empty key.
        var key = ""
        try {
            val json = JSONObject(bizInfo)
            // optString returns an empty string when the ossObjectKey field is missing.
            key = json.optString("ossObjectKey")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return key
    }

    override fun getFileType(): String {
        return ".png"
    }
}
