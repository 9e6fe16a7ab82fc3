/*
 * Exposes an engine call that opens the comment list for a target, optionally anchored on one
 * comment.
 */
package com.taobao.tixel.pibusiness.tnode.module

import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pibusiness.comment.CommentLauncher
import com.taobao.tixel.pifoundation.util.ToastUtils

class QpCommentModule {
    companion object {
        /**
         * Reads targetId and anchorCommentId from the call's arguments. A missing or empty
         * targetId shows a toast and returns without opening anything, and no response is sent
         * through ResponseHolder on either path.
         */
        @Keep
        @JvmStatic
        fun openCommentDialog(context: EngineHost.DispatchEvent) {
            // The cast throws if args is not a JSONObject.
            val args: JSONObject = context.args as JSONObject
            Log.i("QpCommentModule", "args = " + args.toJSONString())
            val anchorCommentId = args.getString("anchorCommentId")
            val targetId = args.getString("targetId")
            if (TextUtils.isEmpty(targetId)) {
                ToastUtils.toastShow(context.context, "参数有误，打开失败")
                return
            }
            CommentLauncher.showCommentList(context.context, targetId, anchorCommentId)
        }
    }
}
