/*
 * Hands text or a local file to one chosen app through an ACTION_SEND intent. share first checks
 * that the platform's package is installed. For files it builds a FileProvider content URI and
 * asks getMimeType for the intent type, which guesses from the extension and then prefers the type
 * read by MediaMetadataRetriever. Failures are reported with short toasts. The result is false
 * only when the app is missing or the file does not exist.
 */
package com.taobao.tixel.magicwand.business.share

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.taobao.tixel.util.system.AppUtils
import java.io.File

class ShareHelper {
    companion object {
        fun share(
            context: Context,
            shareTarget: String,
            isShareText: Boolean,
            sharePlatform: SharePlatform
        ): Boolean {
            // The installed check runs before any intent work, so a missing app only shows a toast
            // and returns false.
            if (AppUtils.isPackageInstalled(context, sharePlatform.pkgName)) {
                try {
                    val intent = Intent().apply { action = Intent.ACTION_SEND }
                    if (isShareText) {
                        intent.run {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareTarget)
                        }
                    } else {
                        // In file mode shareTarget is read as a local filesystem path, not a URI.
                        val file = File(shareTarget)
                        if (!file.exists()) {
                            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
                            return false
                        }
                        // FileProvider requires this authority to match a provider declared in the
                        // manifest; a mismatch or a path outside its configured roots throws,
                        // which the catch below turns into a failure toast.
                        val uri = FileProvider.getUriForFile(
                            context,
                            "com.taobao.tixel.magicwand.fileProvider",
                            file
                        )
                        intent.run {
                            type = getMimeType(file.absolutePath)
                            putExtra(Intent.EXTRA_STREAM, uri)
                        }
                    }

                    if (!TextUtils.isEmpty(sharePlatform.pkgName))
                        intent.setPackage(sharePlatform.pkgName)
                    // setClassName pins a specific activity inside pkgName, so both fields must
                    // name the same app; with an empty className only the package restricts the
                    // chooser.
                    if (!TextUtils.isEmpty(sharePlatform.className))
                        intent.setClassName(sharePlatform.pkgName, sharePlatform.className)

                    context.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }

                // This runs whenever the package is installed, including after the catch block has
                // handled an exception.
                return true
            } else {
                Toast.makeText(context, "未安装App，请安装后再试", Toast.LENGTH_SHORT)
                    .show()
                return false
            }
        }

        /**
         * Falls back to the wildcard type for a null path, or an unrecognised extension whose
         * media type cannot be read. If setDataSource throws, the extension-based type is kept.
         */
        private fun getMimeType(url: String?): String? {
            val media = MediaMetadataRetriever()
            var type: String? = "*/*"

            // A null url skips detection entirely and leaves the wildcard type.
            url?.run {
                try {
                    type = when {
                        endsWith(".png", true) or endsWith(".jpg", true)
                                or endsWith("jpeg", true)
                                or endsWith(".webp", true) -> "image/*"
                        endsWith(".mp4", true) -> "video/*"
                        else -> "*/*"
                    }
                    media.setDataSource(url)
                    // A non-null metadata MIME type, such as "video/mp4", replaces the extension
                    // guess.
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)?.let {
                        type = it
                    }
                } catch (e: RuntimeException) {
                    // keep the type derived from the file extension
                } finally {
                    // The retriever holds native resources, so it is released on both the success
                    // and the exception path.
                    media.release()
                }
            }
            return type
        }
    }
}
