/*
 * Builds the page in code: a grey backdrop sits behind a ScrollableLayout that holds the header
 * column and then the pager. Scroll events go to a ScrollListener that is given this view, and the
 * two make buttons' click listeners get this view as well. The companion functions, marked
 * @JvmStatic, expose the private sticky flag and the backdrop as static calls from Java.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.StatusBarUtil
import com.taobao.tixel.widget.scrollable.ScrollableLayout

/**
 * The creator page: a header (the entry grid and the two make buttons) that scrolls away above the
 * tabbed template pager. Scrolling the header away makes the page sticky, which is broadcast to the
 * main tab bar.
 */
class CreatorView(context: Context, entrysView: View, pagerView: View) : FrameLayout(context) {

    /**
     * Gives the page in front, which is told when the header sticks and whether it is at the top.
     */
    var mScrollerFetcher: (() -> WidgetCallback?)? = null

    /**
     * Last sticky state that was broadcast.
     */
    private var expanded = false

    private val topImage = ImageView(context)

    private val mMainContainer = ScrollableLayout(context)

    init {
        setBackgroundColor(Color.BLACK)
        topImage.setBackgroundColor(ThemeConstants.color1A1A1A)
        // The backdrop is drawn 45dp above its laid-out spot, so the 200dp backdrop reaches only
        // 155dp below the top of the content area.
        topImage.translationY = -ThemeConstants.dimen45Dp.toFloat()
        // Added first, so it is drawn beneath the scrolling container.
        addView(topImage, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen200Dp))

        val header = LinearLayout(context)
        header.orientation = LinearLayout.VERTICAL
        header.addView(entrysView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        header.addView(createButtons(context), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen48Dp))

        mMainContainer.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        // The pager is given the full height, so once the header is scrolled away it fills the
        // page.
        mMainContainer.addView(pagerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mMainContainer.setOnScrollListener(ScrollListener(mMainContainer, this, context))
        addView(mMainContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The top padding equals the status-bar height, so with a 24dp bar the content starts 24dp
        // down; the backdrop's 45dp shift is measured from there.
        setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
    }

    private fun createButtons(context: Context): View {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // The row has a fixed 48dp height; with 4dp of top and bottom padding, each button is 40dp
        // tall.
        row.setPadding(ThemeConstants.dp12, ThemeConstants.dimen4Dp, ThemeConstants.dp12, ThemeConstants.dimen4Dp)

        val create = createButton(context, R.string.creator_deep_edit, ThemeConstants.colorFB393F)
        create.setOnClickListener(CreateClickListener(this, context))
        val release = createButton(context, R.string.creator_direct_release, ThemeConstants.color333333)
        release.setOnClickListener(DirectReleaseClickListener(this, context))

        // Both buttons have width 0 and weight 1, so they split equally the width left after the
        // row padding and the first button's 8dp right margin.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        lp.rightMargin = ThemeConstants.dp8
        row.addView(create, lp)
        row.addView(release, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        return row
    }

    private fun createButton(context: Context, textRes: Int, color: Int): TextView {
        val button = TextView(context)
        button.setText(textRes)
        button.setTextColor(Color.WHITE)
        button.textSize = 14f
        button.gravity = Gravity.CENTER
        // Each button gets 6dp rounded corners filled with the color the caller passes; the text
        // stays white on both.
        button.background = DrawableUtils.createSolidRoundRect(color, ThemeConstants.dimen6Dp)
        return button
    }

    /**
     * Scrolls the header fully in when it is away, fully away when it is in.
     */
    fun toggleExpanded() {
        mMainContainer.scrollTo(0, if (mMainContainer.isHeaderCollapsed) 0 else mMainContainer.maxY)
    }

    companion object {
        @JvmStatic
        fun isExpanded(view: CreatorView): Boolean = view.expanded

        /**
         * Only stores the flag; it neither broadcasts nor scrolls, so callers must do those
         * themselves.
         */
        @JvmStatic
        fun setExpanded(view: CreatorView, expanded: Boolean) {
            view.expanded = expanded
        }

        @JvmStatic
        fun getTopImage(view: CreatorView): View = view.topImage
    }
}
