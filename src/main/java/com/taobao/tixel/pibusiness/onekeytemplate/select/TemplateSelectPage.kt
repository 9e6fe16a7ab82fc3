/*
 * Configures the shared media selector for the template tab with the album title shown and the
 * camera hidden, and makes the next action run onEditClick.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.select

import android.content.Context
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase
import com.taobao.tixel.pibusiness.select.base.SelectConfig

class TemplateSelectPage(context: Context) : MediaSelectorBase(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true).setShowCamera(false)) {

    override fun onNextClick() {
        onEditClick()
    }

    override fun getTabType(): String {
        return "template"
    }
}
