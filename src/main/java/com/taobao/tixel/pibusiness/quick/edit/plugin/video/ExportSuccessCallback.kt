/*
 * Finishes a successful export. Given a usable cover, it broadcasts the video path and cover path
 * locally and then closes the editor activity. A missing cover only shows a toast and leaves the
 * screen open.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.publish.PublishHelper.CoverInfo

internal class ExportSuccessCallback(
        private val receiver: VideoEditorPluginPresenter.VideoExportSuccessReceiver,
        private val videoPath: String
) : (CoverInfo?) -> Unit {
    override fun invoke(coverInfo: CoverInfo?) {
        // A null CoverInfo and an empty or null cover path are both treated as failure.
        if (coverInfo == null || TextUtils.isEmpty(coverInfo.mCoverPath)) {
            ToastUtil.toastShowOnce(receiver.presenter.mContext, "获取视频封面信息失败")
        } else {
            // Local receivers registered for this action get both paths as string extras.
            val localBroadcastManager = LocalBroadcastManager.getInstance(receiver.presenter.mContext)
            val intent = Intent("action.publish.video.preview.save")
            intent.putExtra("video_path", videoPath)
            intent.putExtra("coverImage", coverInfo.mCoverPath)
            // The broadcast goes out before the activity finishes. The context is cast to
            // Activity, so it must be one.
            localBroadcastManager.sendBroadcast(intent)
            (receiver.presenter.mContext as Activity).finish()
        }
    }
}
