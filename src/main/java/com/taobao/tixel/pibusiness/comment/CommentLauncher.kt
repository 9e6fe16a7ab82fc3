/*
 * Builds a comment-list page URL for a video and routes to it from an activity. showCommentList
 * initializes the render manager, fills a fixed query template with the encoded video id, and adds
 * the anchor comment when one is given. It then clears Stats, tags the intent with a show way and
 * hands it to CommentRouter.open.
 */
package com.taobao.tixel.pibusiness.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager
import com.taobao.tixel.pibusiness.comment.router.CommentRouter
import com.taobao.tixel.pibusiness.comment.util.Stats

class CommentLauncher {

    companion object {

        fun showCommentList(
            context: Context, videoId: String,
            anchorCommentId: String?,
        ) {
            RenderManager.initialize(context)
            val intent: Intent = Intent()
            // videoId goes into the query encoded as targetId.
            var url =
                "http://h5.comments.example/comment/poplist.htm?targetId=${Uri.encode(videoId)}&comment_showNew=true&itemIds=%5B%22613698817944%22%5D&extParams=%7B%22objectType%22%3A%22VIDEO%22%7D&useCommentV3=true&pageName=Page_videointeract&extendParameters=%7B%7D&commentSourceType=1&spm=a310p.13800399.0.0&features=guangguang%7CPage_GuangGuangVideo_guangguang%7C%7B%22spm-cnt%22%3A%22a310p.13800399.0.0%22%2C%22spm-url%22%3A%22a21afv.19776901.1.1%22%2C%22pvid%22%3A%22e9fc127f-7065-4131-bc77-e452dd67a8a7%22%2C%22pvid-url%22%3A%22bff580ec-a6c4-4bc5-ae44-67bd359147d6%22%2C%22product_type%22%3A%22videointeract%22%2C%22cid%22%3A%22386568925568%22%2C%22videoId%22%3A%22386568925568%22%2C%22source%22%3A%22guangguang%22%2C%22app_key%22%3A%22APP_KEY_PLACEHOLDER%22%7D&spm-url=a21afv.19776901.1.1&namespace=20002&useForce=true&sessionId=1668412839014"
            // TextUtils.isEmpty is true for both null and "", so the anchor parameter is added
            // only for a non-empty id. Uri.encode escapes it the same way as targetId.
            if (!TextUtils.isEmpty(anchorCommentId)) {
                url += "&anchorCommentId=${Uri.encode(anchorCommentId)}"
            }
            intent.data = Uri.parse(url)
            Stats.clear()
            CommentRouter.putShowWay(intent, "2")
            // The unchecked cast throws ClassCastException if context is not an Activity, such as
            // an application context, so callers must pass an activity.
            CommentRouter.open(intent, context as Activity)
        }

    }

}
