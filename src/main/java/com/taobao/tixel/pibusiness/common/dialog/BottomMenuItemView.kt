/*
 * Draws a single menu row as a FrameLayout with an icon, title, subtitle and check mark, all
 * placed by absolute margins. initView fixes their positions once. setData fills the text and
 * shows the check only for selected items, and for rows without a subtitle it re-centers the icon
 * and title vertically.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class BottomMenuItemView(context: Context) : FrameLayout(context) {

    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val checkView: TextView

    init {
        iconView = ImageView(context)
        titleView = UiViewFactory.impl.createSingleLineTextView(context, -0x1, 16)
        subtitleView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHex66FFFFFF,
            12
        )
        checkView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHexFB393F, 16)
        checkView.text = "√"
        initView()
    }

    private fun initView() {
        var lp = FrameLayout.LayoutParams(
            UiStyles.dp20,
            UiStyles.dp20
        )
        lp.topMargin = UiStyles.contentMargin
        lp.leftMargin = UiStyles.dp20
        addView(iconView, lp)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = UiStyles.titleTopMargin
        lp.leftMargin = UiStyles.itemInset
        addView(titleView, lp)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The subtitle's top offset depends on UiViewFactory's adapter flag, while the other rows
        // use fixed margins.
        lp.topMargin =
            if (UiViewFactory.impl.isAdapterEnabled()) UiStyles.largeSpacing else UiStyles.subtitleTopMargin
        lp.leftMargin = UiStyles.itemInset
        addView(subtitleView, lp)
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the check mark is right-aligned. The other children have no horizontal gravity, so
        // FrameLayout places them by leftMargin.
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = UiStyles.dp30
        addView(checkView, lp)
    }

    fun setData(item: BottomMenuView.MenuItem2) {
        iconView.setImageResource(item.icon)
        titleView.text = item.name
        subtitleView.text = item.subTitle
        // GONE removes the check from layout, so unselected rows show nothing at the right edge.
        checkView.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        // Views are reused by the list, so both branches set gravity and margin explicitly. A row
        // bound after an empty-subtitle item gets its top layout back, and the reverse also holds.
        if (TextUtils.isEmpty(item.subTitle)) {
            var lp = iconView.layoutParams as LayoutParams
            lp.gravity = Gravity.CENTER_VERTICAL
            lp.topMargin = 0
            lp = titleView.layoutParams as LayoutParams
            lp.gravity = Gravity.CENTER_VERTICAL
            lp.topMargin = 0
        } else {
            var lp = iconView.layoutParams as LayoutParams
            lp.gravity = Gravity.TOP
            lp.topMargin = UiStyles.contentMargin
            lp = titleView.layoutParams as LayoutParams
            lp.gravity = Gravity.TOP
            lp.topMargin = UiStyles.titleTopMargin
        }
    }



}
