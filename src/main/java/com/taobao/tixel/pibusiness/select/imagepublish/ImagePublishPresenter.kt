/*
 * Image album selector that, on confirm, collects the selected beans as LocalImageBean and passes
 * them through ImageCompressChecker. Afterwards it either hands them back to the calling activity
 * or starts publishing them. Selection and confirmation also send tracking events.
 */
package com.taobao.tixel.pibusiness.select.imagepublish

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean

/**
 * #view:MediaSelector
 */
class ImagePublishPresenter(context: Context, config: SelectConfig?, private val appendMode: Boolean) : MediaSelectorBase(context, config) {

    /**
     * Ignores hasCompressed; the beans, with any rewritten paths, go to deliverImages either way.
     */
    private class CheckResultListener(private val  presenter :ImagePublishPresenter) :ImageCompressChecker.CheckCallback{
        override fun onCheckResult(hasCompressed: Boolean, images: ArrayList<LocalImageBean>) {
            presenter.deliverImages(images)
        }
    }

    private fun deliverImages(images: ArrayList<LocalImageBean>){
        // In append mode the images go back as the "images" extra with RESULT_OK and the screen
        // closes; otherwise PublishExporter publishes them from here.
        if (appendMode) {
            val intent = Intent()
            intent.putExtra("images", PublishHelper.toPublishImageBeans(images, false))
            (mContext as Activity).setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            PublishExporter.publishImages(mContext, images)
        }
    }

    override fun insertMedia(position: Int, data: LocalMediaShowBean?) {
        super.insertMedia(position, data)
        if (data != null) {
            val width = data.localMediaBean.width
            val height = data.localMediaBean.height
            // Reports width over height, e.g. 1080 by 1920 gives 0.5625; a height of zero or less
            // reports 0.0.
            TrackUtils.sendPageExposureSimple("album", "choose", mapOf("ratio" to (if (height > 0) width.toFloat() / height else 0.0f).toString()))
        }
    }

    override fun onNextClick() {
        TrackUtils.sendPageExposureSimple("album", "confirm", mapOf("content_type" to "图片", "number" to selectedMedia.size.toString()))

        val dataList = ArrayList<LocalImageBean>()
        for (media in selectedMedia) {
            // Every selected bean must be a LocalImageBean or the cast throws.
            dataList.add(media.localMediaBean as LocalImageBean)
        }
        val checker = ImageCompressChecker(mContext, dataList)
        checker.checkImages(CheckResultListener(this))
    }

}
