/*
 * Hosts the split selection screen and routes the results of screens it launched back to its
 * SplitSelectPresenter, either finishing with RESULT_OK or updating the selection or a sub video.
 */
package com.taobao.tixel.pibusiness.select.cut

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * Black status and navigation bars; the presenter is a SplitSelectPresenter, which
 * onActivityResult casts presenter back to.
 */
class CutSelectMediaActivity : BaseBusinessActivity() {

    override fun getStatusBarColor(): Int = Color.BLACK

    override fun getNavigationBarColor(): Int = Color.BLACK

    override fun createPresenter(): BasePresenter2 {
        return createPresenter41()
    }

    /**
     * Returns the concrete type, so the presenter is always a SplitSelectPresenter, which the
     * casts in onActivityResult rely on.
     */
    protected fun createPresenter41(): SplitSelectPresenter {
        return SplitSelectPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 17 with RESULT_OK passes RESULT_OK up and closes this screen; other requests
        // only act when the result is RESULT_OK and data is present.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // Request 3 syncs the media in "media_info" with its selected flag; request 8 replaces
            // a sub video with the SubVideoBean in "video_edit_data".
            if (requestCode == 3) {
                (presenter!! as SplitSelectPresenter).syncSelection(data.getParcelableExtra<BaseLocalMediaBean>("media_info"), data.getBooleanExtra("is_select_media", false))
            } else if (requestCode == 8) {
                (presenter!! as SplitSelectPresenter).replaceSubVideo(data.getSerializableExtra("video_edit_data") as SubVideoBean)
            }
        }
    }

}
