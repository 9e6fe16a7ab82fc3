/*
 * Launches the comment list. On create it resolves the target id, registers a local dismiss
 * receiver and calls CommentLauncher, and it finishes itself when that broadcast arrives. The
 * receiver is unregistered in onDestroy.
 */
package com.taobao.tixel.pibusiness.comment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.pibusiness.startup.SceneInitializer
import com.taobao.tixel.pifoundation.arch.BaseActivity
import com.taobao.tixel.pifoundation.adapter.UiHelper

class CommentListActivity : BaseActivity() {

    private val dismissReceiver = DismissReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SceneInitializer.init("qncontent_wireless")
        // An explicit "targetId" extra wins, and the data URI query parameter is read only when
        // the extra is absent.
        var targetId: String? = intent?.getStringExtra("targetId")
        // getQueryParameter returns the decoded value, which showCommentList encodes again, so "a
        // b" is sent as "a%20b".
        val anchorCommentId: String? = intent?.data?.getQueryParameter("anchorCommentId")
        if (targetId == null) {
            targetId = intent?.data?.getQueryParameter("targetId")
        }

        // With no id from either source, the activity closes without registering the receiver or
        // opening the list.
        if (targetId == null) {
            finish()
            return
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                dismissReceiver,
                IntentFilter("action.comment.dialog.dismiss")
            )
            CommentLauncher.showCommentList(this, targetId!!, anchorCommentId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver)
    }

    override fun getStatusBarColor(): Int {
        // The literal 0xFFFFFFFF is a Long in Kotlin because it exceeds Int.MAX_VALUE, and toInt()
        // keeps the same 32 bits as a negative Int.
        return UiHelper.resolveColor(0xFFFFFFFF.toInt())
    }

    private inner class DismissReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action.comment.dialog.dismiss") {
                this@CommentListActivity.finish()
            }
        }
    }

}
