/*
 * Creates the view holders for the image pager; each holder wraps a new ImageEditorItemView built
 * from the plugin view's context.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean

class ImageEditorItemBinder(private val pluginView: ImageEditorPluginView) : BaseItemBinder<BaseLocalMediaBean, ImageEditorHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageEditorHolder {
        val itemView = ImageEditorItemView(pluginView.context)
        // ViewPager2 pages must fill the pager, so the item is sized to match the parent in both
        // directions (-1, -1).
        itemView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return ImageEditorHolder(itemView)
    }
}
