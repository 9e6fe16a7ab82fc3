/*
 * Runs a full-screen video slide page. onCreate removes the title, sets full screen, keeps the
 * screen on and makes the status bar transparent, then copies every string extra of the intent
 * into paramMap before calling super.onCreate. The presenter reads video_id, all_video_ids,
 * category, url, publish_edit and comment_id from that map, and checkData accepts only a non-empty
 * video_id.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.ScreenUtil
import com.taobao.tixel.pifoundation.util.style.ViewUtils

class ShopVideoSlideActivity : BaseBusinessActivity() {

    override fun createPresenter(): BasePresenter2 {
        return createSlidePresenter()
    }

    protected fun createSlidePresenter(): ShopVideoSlidePresenter {
        // Throws if video_id is absent from paramMap.
        val videoId = paramMap["video_id"]!!
        val allVideoIds = paramMap["all_video_ids"]
        val category = paramMap["category"]
        // Only the exact string "true" gives true; any other value or absence gives false.
        val publishEdits = TextUtils.equals(paramMap["publish_edit"] as CharSequence?, "true")
        val commentId = paramMap["comment_id"]
        val url = paramMap["url"]
        return ShopVideoSlidePresenter(
            this,
            videoId,
            allVideoIds,
            category,
            url,
            publishEdits,
            commentId
        )
    }

    override fun checkData(): Boolean {
        val videoId = paramMap["video_id"]
        return !TextUtils.isEmpty(videoId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before a content view is set, which is why it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ScreenUtil.setKeepScreenOn(this, true)
        ViewUtils.setStatusBarColor(this, Color.TRANSPARENT)
        intent?.extras?.apply {
            for (key in this.keySet()) {
                // getString returns null for non-string extras, so those keys are not copied.
                getString(key)?.apply {
                    paramMap[key] = this
                }
            }
        }
        super.onCreate(savedInstanceState)
    }
}
