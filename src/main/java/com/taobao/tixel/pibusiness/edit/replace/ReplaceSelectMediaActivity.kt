/*
 * Hosts ReplaceMediaSelector as its presenter. The selector is configured without a camera entry,
 * with an album title, and with a minimum video length taken from the starting intent. Successful
 * results from child screens go back to the selector: request 3 updates the selection state, and
 * request 8 delivers the cropped clip that completes the replacement.
 */
package com.taobao.tixel.pibusiness.edit.replace

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class ReplaceSelectMediaActivity : BaseBusinessActivity() {
    override fun createPresenter(): BasePresenter2 {
        return createSelectorPresenter()
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }

    protected fun createSelectorPresenter(): ReplaceMediaSelector {
        val config = SelectConfig()
                .setShowCamera(false)
                .setShowAlbumTitle(true)

        // With the default 0, the length check rejects no video of non-negative duration.
        val limitMs = intent.getLongExtra("key_limit_duration", 0)

        config.setMinDurationMs(limitMs)
        return ReplaceMediaSelector(this, config)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, so the picker stays open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request 3 carries a media bean and a selected flag, which syncSelection applies to
            // the selector.
            if (requestCode == 3) {
                val bean = data.getParcelableExtra<BaseLocalMediaBean>("media_info")
                val isSelectMedia = data.getBooleanExtra("is_select_media", false)
                val selector = presenter as ReplaceMediaSelector
                selector.syncSelection(bean, isSelectMedia)
            } else if (requestCode == 8) {
                val selector = presenter as ReplaceMediaSelector
                val bean = data.getSerializableExtra("video_edit_data") as SubVideoBean
                selector.onSubVideoPicked(bean)
            }
        }
    }
}
