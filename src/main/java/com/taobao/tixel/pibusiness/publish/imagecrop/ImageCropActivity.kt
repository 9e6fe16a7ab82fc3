/*
 * Builds the crop screen's presenter from three intent inputs: the image list, the selected index
 * and the cover flag. The image list comes from the parcelable extra, or is parsed from a JSON
 * array in the data URI's "images" query parameter. The selected index comes from the URI's
 * "selectIndex" parameter. The status bar and navigation bar are both opaque black.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.utils.StringUtils
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class ImageCropActivity : BaseBusinessActivity() {
    override fun createPresenter(): BasePresenter2 {
        return createImageCropPresenter()
    }

    protected override fun getNavigationBarColor(): Int {
        // -0x1000000 is the ARGB int 0xFF000000, which is opaque black.
        return -0x1000000
    }

    protected override fun getStatusBarColor(): Int {
        return -0x1000000
    }

    protected fun createImageCropPresenter(): ImageCropPresenter {
        return ImageCropPresenter(this, getImageList(), getSelectedIndex(), isSetCover())
    }

    fun getImageList(): ArrayList<PublishImageBean> {
        var imageList = intent.getParcelableArrayListExtra<PublishImageBean>("image_list")
        // The URI is parsed only when the extra is missing or empty.
        if (imageList == null || imageList!!.size == 0) {
            imageList = ArrayList()
            // With no data URI or no "images" parameter, the method returns an empty list.
            val imagesJson = intent!!.data?.getQueryParameter("images")
            if (imagesJson != null) {
                val jsonArray = JSON.parseArray(imagesJson)
                for (jsonObject in jsonArray) {
                    val item = jsonObject as JSONObject
                    val bean = PublishImageBean()
                    bean.path = item.getString("path")
                    bean.originPath = item.getString("originPath")
                    // In fastjson, getIntValue gives 0 for a missing key, so a missing size or
                    // ratio field becomes 0.
                    bean.width = item.getIntValue("width")
                    bean.height = item.getIntValue("height")
                    bean.originWidth = item.getIntValue("originWidth")
                    bean.originHeight = item.getIntValue("originHeight")
                    // getBoolean may return null, so only an explicit true sets asCover to 1; a
                    // missing or false value gives 0.
                    bean.asCover = if (item.getBoolean("asCover") == true) 1 else 0
                    bean.source = item.getString("source")
                    bean.selectRatio = item.getIntValue("selectRatio")
                    imageList!!.add(bean)
                }
            }
        }
        return imageList
    }

    fun isSetCover(): Boolean {
        // Cover selection is on unless the caller passes false.
        return intent.getBooleanExtra("is_set_cover", true)
    }

    private fun getSelectedIndex(): Int {
        val data = intent.data
        // A missing URI or missing parameter passes null here, with 0 given as the fallback index.
        return StringUtils.getInt(data?.getQueryParameter("selectIndex"), 0)
    }
}
