/*
 * Collects a collect text file and log files into a timestamped zip in the feedback directory,
 * then uploads that zip through OSS. uploadCollects checks that the collect file exists and
 * requests an OSS entry. UploadCollectsCallback goes on only with a ready entry and calls
 * packCollects. The zip callback starts the upload, and the collect file is deleted only when the
 * upload succeeds. Each pack first empties the feedback directory, so it holds only the newest
 * zip.
 */
package com.taobao.tixel.magicwand.business.collect

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.oss.OssEntry
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.zip.ZipUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object CollectManager {

    /**
     * The callback gets the zip path and runs only when ZipUtils reports success, through
     * CollectCallback.
     */
    private fun packCollects(userTxtPath: String, callback: (outputPath: String) -> Unit){
        val date = Date()
        // The time part uses underscores instead of colons, so the timestamp is safe to use as a
        // file name.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH_mm_ss")
        val format = dateFormat.format(date)

        val dirFile = File(StoragePaths.getFeedbackDir())
        if(!dirFile.exists()){
            dirFile.mkdirs()
        }
        else{
            // Every existing entry in the feedback directory is deleted, which removes zips left
            // by earlier runs.
            val fileList = dirFile.list()
            for(fileName in fileList){
                FileUtils2.delete(File(dirFile, fileName).absolutePath)
            }

        }

        val mutableListOf = mutableListOf<File>()
        mutableListOf.add(File(userTxtPath))

        val tlogDir = File(StoragePaths.getExternalDataDir(), "tlog_v9")
        // Log entries are added only when this directory exists and can be listed; each entry it
        // lists is added as is.
        if(tlogDir.exists() && tlogDir.list() != null && tlogDir.length() > 0){
            val listFiles = tlogDir.listFiles()
            for(tlogFile in listFiles!!){
                mutableListOf.add(tlogFile)
            }
        }

        //压缩专用目录
        var outPuth = StringBuilder("/android_collect_")
        outPuth.append(format)
        outPuth.append(".zip")

        // Although the name starts with "/", File(parent, child) resolves it inside the feedback
        // directory.
        val zipOutput = File(dirFile, outPuth.toString()).absolutePath
        ZipUtils.zip(mutableListOf.map { it.absolutePath }, zipOutput, CollectCallback(callback, zipOutput))
    }

    fun uploadCollects(){
        // The path is joined by plain concatenation, so the collect directory path must already
        // end with a separator.
        val userTxtFilePath = StoragePaths.getCollectDir() + "collect_info.txt"
        // With no collect file there is nothing to upload, and no OSS entry is requested.
        if(!File(userTxtFilePath).exists()){
            return
        }

        val app = MagicWandApplication.getContext()
        OssManager.requireOss(app, "qinpaiFeedback", UploadCollectsCallback(userTxtFilePath))
    }

    /**
     * Once OSS is ready, packs the collect file with the logs and uploads the zip under
     * "collect/"; the collect file is deleted after a successful upload.
     */
    private class UploadCollectsCallback(private val userTxtPath: String) : (OssEntry?) -> Unit {
        override fun invoke(ossEntry: OssEntry?) {
            // If no entry is ready, nothing happens and the collect file stays, so a later call
            // can retry.
            if (ossEntry == null || !OssManager.isReady(ossEntry)) {
                return
            }
            packCollects(userTxtPath) { zipPath ->
                OssManager.upload(ossEntry, "collect", zipPath) { success ->
                    if (success) {
                        FileUtils2.delete(userTxtPath)
                    }
                }
            }
        }
    }

    private val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")

}
