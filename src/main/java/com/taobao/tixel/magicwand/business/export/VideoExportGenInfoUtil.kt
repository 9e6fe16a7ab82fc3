/*
 * Collects per-clip colour-adjust and filter data from an edited video into a zipped folder, and
 * separately uploads that zip. genAdjustInfo works on a worker thread: for each qualifying
 * main-track clip it writes a thumbnail, then it writes adjust.json, zips the folder and stores
 * the zip path in the Session extra "adjust_upload". uploadAdjustGenFile reads that extra and
 * uploads the file, so it finds a path only after a zip callback has succeeded. Both methods first
 * check the enableCollectAdjustParam switch.
 */
package com.taobao.tixel.magicwand.business.export

import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper
import com.taobao.tixel.magicwand.business.edit.editor.business.GenerateFrameHelper
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.magicwand.common.oss.OssUploader
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager
import com.taobao.tixel.util.zip.IZipCallback
import com.taobao.tixel.util.zip.ZipManager

import java.io.File

class VideoExportGenInfoUtil {
    companion object {
        /**
         * 收集调色信息并压缩
         */
        fun genAdjustInfo(marvelBox: MarvelBox, publishType: Int) {
            if (!OrangeHelper.enableCollectAdjustParam()) {
                return
            }

            // Only template type 1 with publish type 2 is collected; any other combination returns
            // before touching files.
            if (SessionUtil.templateType() != 1 || publishType != 2) {
                return
            }
            // The work runs asynchronously, so the caller returns before the zip or the Session
            // extra exists.
            ThreadManager.execute {
                try {
                    // The previous adjust upload directory is deleted and the extra is reset, so a
                    // later upload finds no path unless this run's zip succeeds.
                    val fileDir = File(PathConfig.getAdjustUploadDir())
                    if (fileDir.exists()) {
                        FileUtil.delete(fileDir.absoluteFile)
                    }
                    Session.putExtra("adjust_upload", "")

                    // The timestamp suffix gives each run its own folder name, and the zip is
                    // later written as that name plus .zip.
                    val uploadDir = "${PathConfig.getAdjustUploadDir()}android_${System.currentTimeMillis()}"

                    val clips = JSONArray()

                    // Without a main-track clip list the task ends quietly and leaves the extra
                    // empty.
                    val mainClipIds = marvelBox.editor.mainTrackClipIds ?: return@execute

                    for (clipId in mainClipIds) {
                        val clipObj = JSONObject()
                        // A clip is recorded only if it has adjust values, a non-empty
                        // qinpai_filter_id extra, or both.
                        var needSave = false

                        if (AdjustHelper.hasAdjust(marvelBox, clipId)) {
                            val adjustValues = AdjustHelper.getAdjustEffectValues(marvelBox, clipId)
                            val adjustObj = JSONObject.parseObject(JSON.toJSONString(adjustValues))
                            clipObj.put("adjust", adjustObj)
                            needSave = true
                        }
                        val filterId = marvelBox.editor.getClipExtra(clipId, "qinpai_filter_id")
                        if (!TextUtils.isEmpty(filterId)) {
                            val filterObj = JSONObject()
                            filterObj.put("filterId", filterId)
                            clipObj.put("filter", filterObj)
                            needSave = true
                        }
                        if (needSave) {
                            val resId = marvelBox.editor.getClipResId(clipId)
                            val filePath = marvelBox.editor.getResPath(resId)
                            val startTime = marvelBox.editor.getClipSourceStartTimeUs(clipId)
                            val thumbNailFileName = "$clipId.png"
                            val thumbNailFile = "${uploadDir}${File.separator}${thumbNailFileName}"
                            // The thumbnail is the frame 1,000,000 us after the clip's source
                            // start, at canvas size: a clip starting at 2,500,000 us yields the
                            // frame at 3,500,000 us. Only the file name goes into the clip entry
                            // because the image sits beside adjust.json in the folder.
                            GenerateFrameHelper.generateFrameImageSync(filePath, marvelBox.editor.getCanvasWidth(), marvelBox.editor.getCanvasHeight(), startTime + 1000000, thumbNailFile)
                            clipObj.put("res", thumbNailFileName)
                            clips.add(clipObj)
                        }
                    }

                    // If no clip qualified, no json or zip is produced and the adjust_upload
                    // extra stays empty.
                    if (clips.size > 0) {
                        val adjustJSONObject = JSONObject()
                        adjustJSONObject.put("clips", clips)
                        FileUtil.saveToFile("${uploadDir}${File.separator}adjust.json", adjustJSONObject.toJSONString())

                        val zipFile = "${uploadDir}.zip"
                        // Zipping reports through a callback. The Session extra is set only on
                        // success, and the raw folder is deleted in either case.
                        ZipManager.zip(uploadDir, zipFile, "<zip-password>", object : IZipCallback {
                            override fun onStart() {
                            }

                            override fun onProgress(percentDone: Int) {
                            }

                            override fun onFinish(success: Boolean) {
                                if (success) {
                                    Session.putExtra("adjust_upload", zipFile)
                                    UTHelper.statControlClick("common_api", "api", "prepare_upload_data", mutableMapOf<String, String>().apply {
                                        this["result"] = "succeed"
                                    })
                                } else {
                                    UTHelper.statControlClick("common_api", "api", "prepare_upload_data", mutableMapOf<String, String>().apply {
                                        this["result"] = "failed"
                                        // Error code 1 marks a zip failure; code 2 below marks an
                                        // exception thrown while preparing the data.
                                        this["error_code"] = "1"
                                        this["error_msg"] = "zip fail"
                                    })
                                }
                                FileUtil.delete(uploadDir)
                            }
                        })
                    }
                } catch (e: Exception) {
                    Log.e("VideoExportGenInfoUtil", "genAdjustInfo fail", e)
                    UTHelper.statControlClick("common_api", "api", "prepare_upload_data", mutableMapOf<String, String>().apply {
                        this["result"] = "failed"
                        this["error_code"] = "2"
                        this["error_msg"] = e.message?:""
                    })
                }
            }
        }


        /**
         * 上传采样数据压缩包
         */
        fun uploadAdjustGenFile() {
            if (!OrangeHelper.enableCollectAdjustParam()) {
                return
            }

            // A valid login session is required because the user id forms part of the upload path.
            if (!Login.checkSessionValid()) {
                return
            }
            try {
                val path = Session.getStringExtra("adjust_upload")
                // An empty extra means no zip is available: nothing qualified, zipping failed, or
                // genAdjustInfo has not finished.
                if (TextUtils.isEmpty(path)) {
                    return
                }
                OssManager.requireOss(MagicWandApplication.getContext(), "qinpaiEdit") {
                    if (!OssUploader.check(it)) {
                        return@requireOss
                    }
                    // Files go under live_edit_sampling/<userId>; for example, user 42 uploads to
                    // live_edit_sampling/42.
                    val ossRoot = "${"live_edit_sampling"}/${Login.getUserId()}"
                    // The completion callback takes no action and the catch below ignores
                    // exceptions, so this method gives the caller no result.
                    OssUploader.upload(it, ossRoot, path!!) {}
                }
            } catch (e: Exception) {
            }
        }

    }
}
