/*
 * Upload task for one PNG file at the given path, reporting the .png type, a fixed business type
 * and no metadata.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

/**
 * PNG 图片文件上传任务。
 */
class PngFileMaterial(private val path: String) : UploadTask2() {

    override fun getMetaInfo(): MutableMap<String?, String?>? {
        return null;
    }

    override fun getFileType(): String {
        return ".png"
    }

    override fun getBizType(): String {
        return ("qinpai")
    }

    override fun getFilePath(): String {
        return path;
    }
}
