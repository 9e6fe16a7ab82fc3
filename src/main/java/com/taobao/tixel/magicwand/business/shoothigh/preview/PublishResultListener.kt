/*
 * Task callback for the video export. It clears the presenter's publishing flag. On success it
 * sends a local broadcast saying whether the export leads to edit or to publish, then passes the
 * output path to the given action.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.thread.task.TaskCallback

internal class PublishResultListener<T>(private val presenter: ShootHighPreviewPresenter,
                                        private val toEdit: Boolean,
                                        private val callback: (String) -> Unit,
                                        private val targetPath: String
                                        ) : TaskCallback<T> {
    override fun onResult(result: T) {
        // The result is cast to Boolean, so the wrapped task must produce a Boolean.
        handleResult(result as Boolean)
    }

    fun handleResult(success: Boolean) {
        // The flag is cleared before the success check, so a failed export also lets exportVideo
        // run again.
        presenter.publishing = false
        if (success) {
            var action: String = if (true == toEdit) {
                "action_record_hdvideo_finish_with_to_edit"
            } else {
                "action_record_hdvideo_finish"
            }
            LocalBroadcastManager.getInstance(MagicWandApplication.getContext())
                    .sendBroadcast(Intent(action))
            callback.invoke(targetPath)
        }
    }
}
