/*
 * Builds feedback archives in the feedback directory. exportDraft copies a non-empty draft into a
 * folder named by draftId, rewriting marvel.json so that extra source files are copied in and
 * referenced by file name. It then zips that folder with DraftZipCallback. exportTlog zips the
 * tlog_v9 folder with TlogZipCallback. Each export first empties the feedback directory, so only
 * the newest archive remains, and each archive name carries a timestamp.
 */
package com.taobao.tixel.magicwand.business.settings

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.zip.ZipUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ExportUtils {
    companion object {
        fun exportDraft(context: Context, draftId: String, callback: (String, Runnable) -> Unit) {
            val draftManager = DraftManager.getInstance()
            val contentRoot = draftManager.draftRootDir
            val draftRoot = File(contentRoot, draftId)
            // A missing, unreadable (list() null) or empty folder shows a toast and returns, and
            // no loading dialog or callback follows.
            if (!draftRoot.exists() || draftRoot.list() == null || draftRoot.list().size == 0) {
                ToastUtil.toastShow(MagicWandApplication.getContext(), "草稿文件丢失")
                return
            }
            // The pattern uses only hyphens and underscores as separators, so the timestamp fits
            // in a file name.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH_mm_ss")
            val date = Date()
            val time = dateFormat.format(date)
            val feedbackRoot = File(StoragePaths.getFeedbackDir())
            // An existing directory is emptied, including earlier zips and copies; mkdirs runs
            // only when the directory is missing.
            if (!feedbackRoot.exists()) feedbackRoot.mkdirs() else for (name in feedbackRoot.list()) {
                FileUtils2.delete(File(feedbackRoot, name).absolutePath)
            }
            val targetDir = File(feedbackRoot, draftId)
            // The context must be an Activity. The loading dialog is not dismissed here; it goes
            // to DraftZipCallback along with the zip job.
            val tips = StateDialogs.showDefaultLoading(context as Activity)
            val marvelJson = File(draftRoot.absolutePath, "marvel.json")
            if (marvelJson.exists()) {
                val text = FileUtils2.readFromFile(marvelJson.absolutePath)
                val json = JSON.parseObject(text)
                val sources = json.getJSONObject("sources")
                if (sources != null) {
                    val extras = sources.getJSONArray("extras")
                    if (extras != null) {
                        // Each extras object whose path names an existing file gets that file
                        // copied into targetDir, and its path is replaced by the bare file name.
                        // Non-object entries, empty paths and missing files are left as they are.
                        for (obj in extras) {
                            if (obj is JSONObject) {
                                val path = obj["path"]
                                val source = path?.toString() ?: ""
                                if (!TextUtils.isEmpty(source)) {
                                    val file = File(source)
                                    if (file.exists()) {
                                        FileUtils2.copyFilesTo(file, targetDir)
                                        obj["path"] = file.name
                                    }
                                }
                            }
                        }
                    }
                }
                // The rewritten JSON is written as targetDir/marvel.json, and the loop below adds
                // the unmodified original as marvel_bak.json.
                val marvel_bak = File(targetDir, "marvel.json")
                FileUtils2.saveToFile(marvel_bak.absolutePath, json.toJSONString())
            }
            val files = draftRoot.listFiles()
            for (file in files) {
                // Only marvel.json is copied under a new name, so it does not overwrite the
                // rewritten copy; every other file is copied as-is.
                if (TextUtils.equals("marvel.json", file.name)) {
                    FileUtils2.copyFile(file.absolutePath, File(targetDir, "marvel_bak.json").absolutePath)
                } else {
                    FileUtils2.copyFilesTo(file, targetDir)
                }
            }
            // The leading slash still resolves under feedbackRoot with File(parent, child); for
            // example, draftId abc gives android_draft_abc_<time>.zip inside that directory.
            val zipPath = "/android_draft_" + draftId + "_" + time + ".zip"
            val zipFile = File(feedbackRoot, zipPath).absolutePath
            ZipUtils.zipFolder(targetDir.absolutePath, zipFile, DraftZipCallback(targetDir, callback, zipFile, tips))
        }

        /**
         * Unlike exportDraft, this function makes no existence check and shows no loading dialog;
         * the folder is zipped as it is.
         */
        fun exportTlog(context: Context, callback: (String) -> Unit) {
            val feedbackRoot = File(StoragePaths.getFeedbackDir())
            if (!feedbackRoot.exists()) feedbackRoot.mkdirs() else for (name in feedbackRoot.list()) {
                FileUtils2.delete(File(feedbackRoot, name).absolutePath)
            }
            val tlogDir = File(StoragePaths.getExternalDataDir(), "tlog_v9")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH_mm_ss")
            val date = Date()
            val time = dateFormat.format(date)
            val zipPath = File(feedbackRoot, "/android_tlog_$time.zip").absolutePath
            ZipUtils.zipFolder(tlogDir.absolutePath, zipPath, TlogZipCallback(callback, zipPath))
        }
    }
}
