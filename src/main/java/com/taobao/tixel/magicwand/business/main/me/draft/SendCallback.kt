/*
 * Runs after a draft export: it first signals that the export step is finished, then wraps the zip
 * in a content URI from the app's FileProvider and opens a system chooser to send it.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Offers the packed draft to other apps once the export is done.
 */
internal class SendCallback(private val listener: DraftMenuListener) : (String, Runnable) -> Unit {
    override fun invoke(zipPath: String, done: Runnable) {
        done.run()
        val context = listener.presenter.presenterContext
        val uri = FileProvider.getUriForFile(context, "com.taobao.tixel.magicwand.fileProvider", File(zipPath))
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "*/*"
        // Without this read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "发送给到"))
    }
}
