/*
 * Ends a segment's handling once its file move task reports back. On a true result it sends a
 * local broadcast with the moved file's path, the segment number, the live id and whether the live
 * has ended.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.thread.task.TaskCallback

internal class RecordFinishCallback(private val presenter: ShootCutRecordPresenter, private val path: String, private val num: String?) : TaskCallback<Boolean> {
    override fun onResult(result: Boolean?) {
        handleResult(result)
    }

    private fun handleResult(result: Boolean?) {
        if (!result!!) {
            return
        }
        val context = MagicWandApplication.getContext()
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val intent = Intent("action_record_liveitem_finish")
        intent.putExtra("path", path)
        // The live id and the finished flag are read from the presenter when the result arrives,
        // not when the move started. So the last segment, moved after the live ends, carries true.
        intent.putExtra("liveId", presenter.rtData.liveId)
        intent.putExtra("num", num)
        intent.putExtra("isLiveFinished", presenter.liveFinished)
        localBroadcastManager.sendBroadcast(intent)
    }
}
