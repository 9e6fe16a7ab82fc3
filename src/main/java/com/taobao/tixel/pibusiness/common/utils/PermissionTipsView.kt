/*
 * Builds a permission hint view by inflating a layout into this FrameLayout and filling it from
 * the constructor's icon resource, title and description. Four lazy properties look up the child
 * views by id on first use and cache them. The init block must inflate before any getter runs;
 * otherwise a lookup finds nothing and the `!!` in its getter throws.
 */
package com.taobao.tixel.pibusiness.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class PermissionTipsView(context: Context, iconRes: Int, title: String, desc: String) : FrameLayout(context) {

    /**
     * The lazy delegates are declared above init, so they are already set up when init calls the
     * getters; moved below init, the delegates would not exist yet when init runs.
     */
    private val titleTextLazy by lazy {
        findViewById<TextView>(AppResources.Ids.tv_permission_title)
    }

    private fun getTipsTitleText(): TextView {
        return titleTextLazy!!
    }

    private val descTextLazy by lazy {
        findViewById<TextView>(AppResources.Ids.tv_permission_desc)
    }

    private fun getTipsDescText(): TextView {
        return descTextLazy!!
    }

    private val iconLazy by lazy {
        findViewById<ImageView>(AppResources.Ids.iv_permission_icon)
    }

    private fun getTipsIcon(): ImageView {
        return iconLazy!!
    }

    private val bannerLazy by lazy {
        findViewById<View>(AppResources.Ids.content_layout)
    }

    private fun getTipsBanner(): View {
        return bannerLazy!!
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(AppResources.AppLayouts.permission_tips_layout, this, true)
        // The banner gets a solid rounded background built in code rather than from the layout.
        getTipsBanner().background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex333333, UiStyles.dimen6dp)
        // The icon resource is applied as the ImageView background, not as its image source.
        getTipsIcon().background = resources.getDrawable(iconRes)
        getTipsTitleText().text = title
        getTipsDescText().text = desc
    }
}
