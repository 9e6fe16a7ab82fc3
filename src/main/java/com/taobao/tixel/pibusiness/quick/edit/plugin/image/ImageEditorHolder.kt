/*
 * View holder for an image page: it passes each bound media bean to the base holder first, then to
 * its item view for display.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image

import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean

class ImageEditorHolder(private val mItemView: ImageEditorItemView) : BaseItemBinder.ViewHolder<BaseLocalMediaBean>(mItemView) {


    override fun setData(data: BaseLocalMediaBean) {
        super.setData(data)
        mItemView.setData(data)
    }
}
