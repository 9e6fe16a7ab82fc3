/*
 * Draws one tab of a pager indicator: a 45dp-tall inner frame with a 27dp icon and a 12dp label,
 * plus optional extras chosen by TabPageData flags. The extras are a sticky "back to top" icon, a
 * remote badge image and an unread-count badge. The indicator drives onSelected/onDeselected and
 * the host drives setSticker. Both recolor the tab through updateState, and for canFastTop tabs
 * they crossfade between the normal icon and the sticky icon. The "回顶部" state shows only while
 * selected and sticker are both true.
 */
package com.taobao.tixel.magicwand.business.mainpage

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.IPagerTitleView

class HomeTabItemView(context: Context, private val tabPageData: TabPageData) : FrameLayout(context),
    IPagerTitleView {
    private lateinit var mImageView: ImageView
    private lateinit var mTextView: TextView
    /**
     * Stays null unless canFastTop, which turns both animate functions into no-ops.
     */
    private var stickyIcon: ImageView? = null
    private var badgeIcon: ImageView? = null
    /**
     * Stays null unless showRedFlag is set and the message red flag is enabled, so every later use
     * goes through a safe call.
     */
    private var unreadBadge: TextView? = null
    private var selected: Boolean = false
    /**
     * Can only become true for canFastTop tabs, because setSticker ignores it otherwise.
     */
    private var sticker: Boolean = false

    init {
        init(context)
    }

    /**
     * Runs when selection changes, and animates only while sticker is on: selecting goes to the
     * top state and deselecting returns to normal. Without sticker, only the colors and icon
     * change.
     */
    private fun refreshStickyState() {
        updateState()
        if (tabPageData.canFastTop && sticker) {
            if (selected) {
                animateToTop()
            } else {
                animateToNormal()
            }
        }
    }

    /**
     * Runs when sticker changes, and animates only the selected tab, so unselected tabs just
     * refresh their colors.
     */
    private fun updateStickyState() {
        updateState()
        if (tabPageData.canFastTop && selected) {
            if (sticker) {
                animateToTop()
            } else {
                animateToNormal()
            }
        }
    }

    /**
     * Over 200ms, the main icon slides up by the sticky icon's measured height and fades out,
     * while the sticky icon rises from (height - 20dp) below its place and fades in. With a 27dp
     * icon, it starts 7dp low.
     */
    private fun animateToTop() {
        stickyIcon?.let { imageView ->
            imageView.visibility = View.VISIBLE
            val imageViewTranslationY = ObjectAnimator.ofFloat(
                mImageView, TRANSLATION_Y,
                0f, -imageView.measuredHeight.toFloat()
            )
            val imageViewAlpha = ObjectAnimator.ofFloat(mImageView, ALPHA, 1f, 0f)
            val stickyTranslationY = ObjectAnimator.ofFloat(
                imageView, TRANSLATION_Y,
                (imageView.measuredHeight - ThemeConstants.dp20).toFloat(), 0f
            )
            val stickyAlpha = ObjectAnimator.ofFloat(imageView, ALPHA, 0f, 1f)
            val animSet = AnimatorSet()
            animSet.playTogether(
                imageViewTranslationY,
                stickyTranslationY,
                imageViewAlpha,
                stickyAlpha
            )
            animSet.duration = 200
            animSet.start()
            mTextView.text = "回顶部"
        }
    }

    /**
     * The exact reverse of animateToTop, restoring the label from strId. The sticky icon stays
     * VISIBLE but ends at alpha 0.
     */
    private fun animateToNormal() {
        stickyIcon?.let { imageView ->
            imageView.visibility = View.VISIBLE
            val stickyTranslationY = ObjectAnimator.ofFloat(
                imageView, TRANSLATION_Y,
                0f, (imageView.measuredHeight - ThemeConstants.dp20).toFloat()
            )
            val stickyAlpha = ObjectAnimator.ofFloat(imageView, ALPHA, 1f, 0f)
            val imageViewTranslationY = ObjectAnimator.ofFloat(
                mImageView, TRANSLATION_Y,
                -imageView.measuredHeight.toFloat(), 0f
            )
            val imageViewAlpha = ObjectAnimator.ofFloat(mImageView, ALPHA, 0f, 1f)
            val animSet = AnimatorSet()
            animSet.playTogether(
                stickyTranslationY,
                imageViewTranslationY,
                stickyAlpha,
                imageViewAlpha
            )
            animSet.duration = 200
            animSet.start()
            mTextView.text = ResourceUtils.getString(tabPageData.strId)
        }
    }

    /**
     * All children share one frame, so the icon sits top-center, the label bottom-center, and the
     * sticky icon overlaps the icon. The sticky icon is GONE until the first animation makes it
     * visible.
     */
    private fun init(context: Context) {
        val linearLayout = FrameLayout(context)
        val lllp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ThemeConstants.dimen45Dp,
            Gravity.CENTER
        )
        addView(linearLayout, lllp)

        val imageView = ImageView(context)
        val ivlp = LayoutParams(ThemeConstants.dimen27Dp, ThemeConstants.dimen27Dp)
        ivlp.gravity = Gravity.CENTER_HORIZONTAL
        linearLayout.addView(imageView, ivlp)
        mImageView = imageView

        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        val tvlp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvlp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        linearLayout.addView(textView, tvlp)
        textView.text = ResourceUtils.getString(tabPageData.strId)
        mTextView = textView

        if (tabPageData.canFastTop) {
            val stickImageView = ImageView(context)
            stickImageView.setImageResource(R.drawable.icon_tab_home_sticky_icon)
            val statikcIvlp = LayoutParams(ThemeConstants.dimen27Dp, ThemeConstants.dimen27Dp)
            statikcIvlp.gravity = Gravity.CENTER_HORIZONTAL
            linearLayout.addView(stickImageView, statikcIvlp)
            stickImageView.visibility = View.GONE
            stickyIcon = stickImageView
        }
        // The badge image is added only when the configured URL is non-empty. It goes into the
        // outer frame, shifted right by the icon width.
        if (tabPageData.showFlag) {
            val badgeUrl = QinpaiConfig.getHomePageTabTemplateTipsIcon()
            if (!TextUtils.isEmpty(badgeUrl)) {
                val badgeIv = ImageView(context)
                Glide.with(context).load(badgeUrl).into(badgeIv)
                val lp = LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen16Dp)
                lp.gravity = Gravity.CENTER_HORIZONTAL
                lp.leftMargin = ThemeConstants.dimen27Dp
                addView(badgeIv, lp)
                badgeIcon = badgeIv
            }
        }
        if (tabPageData.showRedFlag) {
            // This return leaves init entirely. It is the last block, so no other setup is
            // skipped.
            if(!QinpaiConfig.isMessageRedShowEnabled()) return
            val badgeIv =
                TextView(context)
            badgeIv.minWidth = ThemeConstants.dimen16Dp
            badgeIv.minHeight = ThemeConstants.dimen16Dp
            badgeIv.setTextColor(0xFFFFFFFF.toInt())
            badgeIv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            badgeIv.gravity = Gravity.CENTER
            // Set again by setUnReadCount just below. This line decides visibility only if that
            // call returns early.
            badgeIv.visibility = if (tabPageData.unreadCount > 0) View.VISIBLE else View.GONE
            unreadBadge = badgeIv
            val unreadLp = LayoutParams(
                ThemeConstants.dimen16Dp,
                LayoutParams.WRAP_CONTENT
            )
            unreadLp.gravity = Gravity.TOP or Gravity.RIGHT
            unreadLp.rightMargin = ThemeConstants.dp20
            unreadLp.topMargin = ThemeConstants.dp5
            addView(badgeIv, unreadLp)
            setUnReadCount(tabPageData.unreadCount)
        }
    }

    /**
     * Selected tabs get the selected icon and white text; unselected tabs get the normal icon and
     * 666666 text.
     */
    private fun updateState() {
        val color: Int
        if (selected) {
            mImageView.setImageResource(tabPageData.selectedIconId)
            color = 0xFFFFFFFF.toInt()
        } else {
            mImageView.setImageResource(tabPageData.normalIconId)
            color = ThemeConstants.color666666
        }
        mTextView.setTextColor(color)
    }

    /**
     * Scroll fractions are ignored; the tab changes state only on selection.
     */
    override fun onEnter(index: Int, totalCount: Int, fraction: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, fraction: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        selected = true
        refreshStickyState()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        selected = false
        refreshStickyState()
    }

    /**
     * For tabs without canFastTop the flag is dropped, but the colors and icon are still
     * refreshed.
     */
    fun setSticker(sticker: Boolean) {
        if (tabPageData.canFastTop) {
            this.sticker = sticker
        }
        updateStickyState()
    }

    /**
     * Does nothing while the red flag is disabled; zero or negative counts hide the badge.
     */
    fun setUnReadCount(count: Int) {
        if(!QinpaiConfig.isMessageRedShowEnabled()) return
        if (count <= 0) {
            unreadBadge?.visibility = View.GONE
            return
        }
        unreadBadge?.visibility = View.VISIBLE
        unreadBadge?.text = if (count > 99) "99+" else "$count"
        // The badge has three layouts. Under 10 it is a fixed 16dp shape with no padding and a
        // 20dp right margin. From 10 to 99 it wraps the text with 5dp/2dp padding and a 10dp
        // margin. Above 99 it shows "99+" with a 2dp margin, so 150 shows "99+". The rounded
        // background uses 8dp for single digits and 9dp otherwise.
        unreadBadge?.let { v ->
            v.layoutParams.width =
                if (count < 10) ThemeConstants.dimen16Dp else ViewGroup.LayoutParams.WRAP_CONTENT
            v.layoutParams.height =
                if (count < 10) ThemeConstants.dimen16Dp else ViewGroup.LayoutParams.WRAP_CONTENT
            val hPadding = if (count < 10) 0 else ThemeConstants.dp5
            val vPadding = if (count < 10) 0 else ThemeConstants.dp2
            v.setPadding(hPadding, vPadding, hPadding, vPadding)
            (v.layoutParams as LayoutParams).rightMargin =
                when {
                    count < 10 -> {
                        ThemeConstants.dp20
                    }

                    count <= 99 -> {
                        ThemeConstants.dimen10Dp
                    }

                    else -> {
                        ThemeConstants.dp2
                    }
                }
            v.setBackground(
                DrawableUtils.getRoundRectShapeDrawable(
                    if (count < 10) ThemeConstants.dp8 else ThemeConstants.dimen9Dp,
                    ThemeConstants.colorFB393F
                )
            )
        }
    }
}
