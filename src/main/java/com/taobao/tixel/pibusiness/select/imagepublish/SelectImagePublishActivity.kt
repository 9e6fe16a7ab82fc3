/*
 * Hosts the image picker for publishing and configures ImagePublishPresenter from the launch
 * parameters. paramMap sets the maximum number of images. It also decides whether the chosen
 * images are returned to the caller instead of being published here. Results from screens this
 * activity launched are either published directly or synced into the presenter's selection.
 */
package com.taobao.tixel.pibusiness.select.imagepublish

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * 创作图片选择界面
 */
class SelectImagePublishActivity : BaseBusinessActivity() {

    private fun isAppendMode(): Boolean {
        // Only the exact value "1" enables append mode.
        return paramMap.containsKey("append_images") && paramMap["append_images"] == "1"
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun getNavigationBarColor(): Int {
        return Color.BLACK
    }

    private fun buildSelectConfig(): SelectConfig {
        val maxStr = paramMap["maxCount"]
        var max = 9
        // Example: "4" gives a maximum of 4 with multi choice on, "1" gives a single choice, and
        // an empty or non-digit value keeps the default 9.
        if (maxStr != null && maxStr.isNotEmpty() && TextUtils.isDigitsOnly(maxStr)) {
            max = Integer.parseInt(maxStr)
        }
        return SelectConfig()
                .setMediaType(1)
                .setShowAlbumTitle(true)
                .setMaxSelectCount(max)
                .setSupportMultiChoose(max > 1)
    }

    override fun createPresenter(): BasePresenter2 {
        return createPresenter43()
    }

    protected fun createPresenter43(): ImagePublishPresenter {
        return ImagePublishPresenter(this, buildSelectConfig(), isAppendMode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 16 with RESULT_OK publishes the "image_list" extra when present; request 3 syncs
        // the selection whenever data is present, whatever the result code.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            val imageList = data?.getParcelableArrayListExtra<LocalImageBean>("image_list")
            if (imageList != null) {
                PublishExporter.publishImages(this, imageList)
            }
        } else if (requestCode == 3 && data != null) {
            (presenter as ImagePublishPresenter).syncSelection(data.getParcelableExtra<BaseLocalMediaBean>("media_info"), data.getBooleanExtra("is_select_media", false))
        }
    }
}
