/*
 * Opens the publish page once a video cover has been produced. When the session holds a
 * multiCoverImage JSON whose origin.path is non-empty, that path replaces the cover path. Parse
 * errors are swallowed, and the original cover is kept. A null cover shows a toast, and publishing
 * does not start.
 */
package com.taobao.tixel.pibusiness.publish

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.umipublish.tnode.UmiTNodePublishActivity

internal class GotoPublishWithGenCoverCallback(val videoPath: String, val baseActivity:Activity) : Function1<PublishHelper.CoverInfo?, Unit> {
    override fun invoke(coverInfo: PublishHelper.CoverInfo?) {
        if (coverInfo != null) {
            if (QPSession.contains("multiCoverImage")) {
                try {
                    val jsonObject = JSON.parseObject(QPSession.getString("multiCoverImage"))
                    val path = jsonObject?.getJSONObject("origin")?.getString("path") ?: ""
                    if (!TextUtils.isEmpty(path)) {
                        coverInfo.mCoverPath = path
                    }
                } catch (e: Throwable) {
                }
            }
            PublishHelper.buildPublishIntent(null, coverInfo, videoPath, null).apply {
                setClass(baseActivity, UmiTNodePublishActivity::class.java)

                // The result comes back to baseActivity with request code 7.
                baseActivity.startActivityForResult(this, 7)
            }

        } else {
            ToastUtil.toastShowOnce(baseActivity, "获取视频封面信息失败")
        }
    }

}
