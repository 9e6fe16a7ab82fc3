/*
 * Builds a permission tip banner from a fixed layout. The constructor inflates the layout into
 * this FrameLayout, then fills the icon, title and description. It also gives the content area a
 * solid rounded background taken from ThemeConstants. Each child view is found once, on first
 * read, through a lazy delegate, and is then reached through a plain getter.
 */
package com.taobao.tixel.magicwand.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class PermissionTipsView @JvmOverloads constructor(
    context: Context,
    @DrawableRes iconDrawableId: Int,
    title: String,
    desc: String
) :
    FrameLayout(context) {
    /**
     * These lookups run on first access and cache what they find. They must first be read only
     * after the inflate call in init; an earlier read would cache a missing view.
     */
    private val titleTextLazy by lazy { findViewById<TextView>(R.id.tv_permission_title) }
    private val descTextLazy by lazy { findViewById<TextView>(R.id.tv_permission_desc) }
    private val iconLazy by lazy { findViewById<ImageView>(R.id.iv_permission_icon) }
    private val bannerLazy by lazy { findViewById<View>(R.id.content_layout) }

    private val tipsBanner: View
        get() = bannerLazy

    private val tipsTitleText: TextView
        get() = titleTextLazy

    private val tipsDescText: TextView
        get() = descTextLazy

    private val tipsIcon: ImageView
        get() = iconLazy

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.permission_tips_layout, this, true)
        tipsBanner.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.permissionBannerColor,
            ThemeConstants.permissionBannerRadius
        )
        // The icon drawable is set as the ImageView background, so it is drawn to the view's
        // bounds rather than scaled as image content.
        tipsIcon.background = resources.getDrawable(iconDrawableId)
        tipsTitleText.text = title
        tipsDescText.text = desc
    }
}
