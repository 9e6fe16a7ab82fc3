package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Activity
import android.content.Context
import com.taobao.tixel.magicwand.business.publish.alternative.ExportActionListener
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

/**
 * The publish choices for a shot goods video: common publishing opens export on the video as it
 * is (type 1); publishing on Diantao first copies it into the album (SaveVideoRunnable, type 4).
 * The context must be an Activity.
 */
class ShootPublishActions(val context: Context, val videoPath: String, val info: GoodVideoPreviewInfo) : ExportActionListener {

    override fun onExportPrimary() {
        GoodsPreviewHelper.openWithResolution(context, videoPath, info, 1)
    }

    override fun onExportSecondary() {
        PermissionHelper.requestStoragePermission(context as Activity, SaveVideoRunnable(this))
    }

    override fun onExportDefault() {}

    override fun onSkipExport() {}

    override fun onCancelExport() {}
}
