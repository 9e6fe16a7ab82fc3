/*
 * Handles the two export choices of the export dialog for one picked media item. Each choice runs
 * its own validator; when the result is 100, it stores the bean in QPSession, reports success and
 * asks the page to prepare the media with action type 1 or 4. Any other result is reported as a
 * failure and shown in the page's reason dialog. The other three listener methods do nothing.
 */
package com.taobao.tixel.magicwand.business.select.onekey

import android.app.Activity
import com.taobao.tixel.magicwand.business.publish.alternative.ExportActionListener
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.QPSession

class OneKeyActionCallback internal constructor(private val page: OneKeySelectPage, private val mediaBean: BaseLocalMediaBean) : ExportActionListener {
    override fun onExportPrimary() {
        val reason: Int = VideoValidator.checkGuangInvalidReason(mediaBean)
        if (reason == 100) {
            // The bean is stored in the session before prepareMedia starts the asynchronous
            // media-info load.
            QPSession.putExtra("media_bean", mediaBean)
            SelectReporter.reportSelectSuccess()
            page.prepareMedia(mediaBean.mediaPath, 1)
        } else {
            //拉起光速拍不支持原因的弹窗
            SelectReporter.reportSelectFailure(reason)
            page.helperInstance.show(page.pageContext as Activity, reason, mediaBean as LocalVideoBean)
        }
    }

    override fun onExportSecondary() {
        val reason2 = VideoValidator.checkDiantaoInvalidReason(mediaBean)
        if (reason2 == 100) {
            QPSession.putExtra("media_bean", mediaBean)
            // This follows the same path as the primary choice but uses the other validator and
            // action type 4, and it reports success after prepareMedia has started.
            page.prepareMedia(mediaBean.mediaPath, 4)
            SelectReporter.reportSelectSuccess()
        } else {
            SelectReporter.reportSelectFailure(reason2)
            page.helperInstance.show(page.pageContext as Activity, reason2, mediaBean as LocalVideoBean)
        }
    }

    override fun onExportDefault() {}
    override fun onSkipExport() {}
    override fun onCancelExport() {}

}
