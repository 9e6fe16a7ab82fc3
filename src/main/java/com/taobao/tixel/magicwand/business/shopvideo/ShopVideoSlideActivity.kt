/*
 * Hosts the shop video slide presenter, which it builds from intent extras. checkData requires a
 * video_id or contentId extra. When both are missing, onCreate returns before changing the window
 * layout.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edittwice.PublishResultReporter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class ShopVideoSlideActivity : BasePresenterActivity<BasePresenter2>() {

    override fun createPresenter(): BasePresenter2 {
        return createPresenter21()
    }

    protected fun createPresenter21(): ShopVideoSlidePresenter {
        // video_id takes priority, and contentId is used only when video_id is null or empty. The
        // !! below relies on one of them being present, as checkData requires.
        var videoId = intent.getStringExtra("video_id")
        if (TextUtils.isEmpty(videoId)) {
            videoId = intent.getStringExtra("contentId")
        }
        // from_page defaults to 1 and is_allow_edit to "-1" when they are absent.
        return ShopVideoSlidePresenter(
            this,
            videoId!!,
            intent.getStringExtra("all_video_ids"),
            intent.getStringExtra("webview_id"),
            intent.getIntExtra("from_page", 1),
            intent.getStringExtra("is_allow_edit") ?: "-1",
            intent.getStringExtra("anchorCommentId")
        )
    }

    override fun checkData(): Boolean {
        return !TextUtils.isEmpty(intent.getStringExtra("video_id")) || !TextUtils.isEmpty(intent.getStringExtra("contentId"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 7 go to PublishResultReporter, together with the result
        // code and data.
        if (requestCode == 7) {
            PublishResultReporter.reportPublish(this, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        if (!checkData()) {
            return
        }
        // This relies on super.onCreate having set the content view. Turning off fitsSystemWindows
        // on its first child stops that view from applying system window insets as padding.
        val decorView = this.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        decorView.fitsSystemWindows = false
    }

}
