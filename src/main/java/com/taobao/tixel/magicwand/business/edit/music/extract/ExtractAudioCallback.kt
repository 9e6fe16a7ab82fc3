/*
 * Relays one audio conversion's events to its ExtractAudioPage. Progress rewrites the loading
 * dialog text, failure closes the dialog and shows a retry toast, and success closes it and hands
 * the new file and duration back through the page.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.video.TranscodeListener
import com.taobao.tixel.util.ToastUtils

internal class ExtractAudioCallback internal constructor(internal val host: ExtractAudioPage) : TranscodeListener {
    override fun onProgress(progress: Float) {
        if (host.progressDialog != null && host.progressDialog.isShowing) {
            // A progress of 42.5 shows the hint string, a space, then "42.5%".
            host.progressDialog.setText(host.getHostContext().getString(R.string.video_process_hint).toString() + " " + progress + "%")
        }
    }

    override fun onTranscodeFailed(oldPath: String, errMsg: String) {
        host.progressDialog.dismiss()
        ToastUtils.toastShowOnceResId(host.getHostContext(), R.string.retry_tip)
    }

    override fun onVideoReady(oldPath: String, path: String, duration: Long) {
        host.progressDialog.dismiss()
        host.returnMusicResult(path, duration)
    }
}
