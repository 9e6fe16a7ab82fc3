/*
 * Sends text or a local file to a chosen app through an ACTION_SEND intent. shareToApp first
 * checks that the target package is installed. It then builds the intent with plain text, or with
 * a FileProvider content URI whose MIME type comes from getMimeType, and narrows it to the
 * platform's package and class before starting it. Failures show a toast instead of propagating.
 */
package com.taobao.tixel.magicwand.business.share

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.taobao.tixel.util.system.AndroidUtil
import java.io.File

class ShareUtils {
    companion object {
        fun shareToApp(context: Context, shareTarget: String, isText: Boolean = true, sharePlatform: SharePlatform): Boolean {
            // Returns false without building any intent when the platform's package is not
            // installed.
            if (!AndroidUtil.checkApkExist(context, sharePlatform.pkgName)) {
                Toast.makeText(context, "未安装App，请安装后再试", Toast.LENGTH_SHORT).show()
                return false
            }
            var success = true
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                if (isText) {
                    shareIntent.setType("text/plain")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTarget)
                } else {
                    //文件方式通过FileProvider
                    val file = File(shareTarget)
                    if (!file.exists()) {
                        Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
                        return false
                    }
                    // The authority must match a FileProvider declared by the app, otherwise
                    // getUriForFile throws and the catch below shows the failure toast.
                    val imageFileUri: Uri = FileProvider.getUriForFile(context, "com.taobao.tixel.magicwand.fileProvider", file)
                    shareIntent.setType(getMimeType(file.absolutePath))
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri)
                }
                if (!TextUtils.isEmpty(sharePlatform.pkgName)) {
                    shareIntent.setPackage(sharePlatform.pkgName)
                }
                if (!TextUtils.isEmpty(sharePlatform.className)) {
                    // setClassName targets an explicit component inside the same package, so when
                    // both names are set only that activity can receive the intent.
                    shareIntent.setClassName(sharePlatform.pkgName, sharePlatform.className)
                }

                context.startActivity(shareIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
            return success
        }

        private fun getMimeType(filePath: String?): String? {
            // default mime type
            var mime = "*/*"
            if (filePath != null) {
                val mmr = MediaMetadataRetriever()
                try {
                    val lowerPath = filePath.toLowerCase()
                    if (lowerPath != null) {
                        if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") ||
                            lowerPath.endsWith("jpeg") || lowerPath.endsWith(".webp")
                        ) {
                            return "image/*"
                        } else if (lowerPath.endsWith(".mp4")) {
                            return "video/*"
                        }
                    }
                    mmr.setDataSource(filePath)
                    mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                } catch (e: RuntimeException) {
                    //ignore
                } finally {
                    // release runs in finally, so the retriever is freed on every path, including
                    // the early returns above.
                    mmr.release()
                }
            }
            return mime
        }
    }
}
