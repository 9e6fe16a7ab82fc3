/*
 * Opens a top-videos detail screen for a GoodTopVideosInfo read from the "top_videos" intent
 * extra. When a result arrives with RESULT_OK and a "paths" list, the editor is opened with those
 * paths.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.app.Activity
import android.content.Intent
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class TopVideoDetailActivity : BasePresenterActivity<TopVideoDetailPresenter>() {

    private var topVideosInfo: GoodTopVideosInfo? = null

    /**
     * Assumes checkData has already stored a non-null value; otherwise the !! throws.
     */
    override fun createPresenter(): TopVideoDetailPresenter = TopVideoDetailPresenter(this, topVideosInfo!!)

    /**
     * Returns false when the extra is missing, and a non-GoodTopVideosInfo value makes the cast
     * throw.
     */
    override fun checkData() = intent.getSerializableExtra("top_videos").let {
        topVideosInfo = it as GoodTopVideosInfo?
        topVideosInfo != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringArrayListExtra("paths")?.let {
                Navigator.openEditorWithPaths(this, it)
            }
        }
    }

}
