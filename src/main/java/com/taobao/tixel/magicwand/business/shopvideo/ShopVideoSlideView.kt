/*
 * Shows a vertical, full-screen pager of shop videos with a back button, plus a re-edit button at
 * the bottom when the status is "1" or "0". A MultiTypeAdapter renders ShopVideoInfo items through
 * ShopVideoItemBinder; setItems replaces them and appendItems adds pages after the last one. On
 * each page change the pager's inner RecyclerView children are walked so that only the selected
 * item plays, and currentPosition remembers the previous page. destroy walks the same children to
 * release their videos.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.SystemUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.drawable.DrawableUtils
import me.drakeet.multitype.MultiTypeAdapter

/**
 * fromPage and status feed the re-edit listener and tracking. The callback is told of every page
 * selection before any item is played or paused.
 */
class ShopVideoSlideView(
        context: Context,
        fromPage: Int,
        status: String?,
        val callback: ShopVideoPageListener)
    : FrameLayout(context) {

    private val backButton = ImageView(context)
    private val viewPager = ViewPager2(context)
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * The page selected before the current change. It starts at 0 and lets the old page be reset.
     */
    private var currentPosition = 0
    private var reEditButton: TextView? = null
    init {
        backButton.id = R.id.activity_back_id
        backButton.setImageResource(R.drawable.ic_back)
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        adapter.register(ShopVideoInfo::class.java, ShopVideoItemBinder(this, context))
        viewPager.adapter = adapter
        // Keeps one page on each side laid out, so neighbours are among the children walked on a
        // page change.
        viewPager.offscreenPageLimit =1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                callback.onPageSelected(position)
                // Play the selected page, pause the others and reset the previously selected one
                val child = viewPager.getChildAt(0)
                // ViewPager2 holds its pages in an internal RecyclerView at child index 0. Only
                // attached item views are visited, so detached pages are neither paused nor
                // exited.
                if (child is RecyclerView) {
                    val count = child.childCount
                    for (i in 0 until count) {
                        val viewChild = child.getChildAt(i)
                        if (viewChild is ShopVideoItemView) {
                            if (viewChild.bindPosition == position) {
                                viewChild.playVideo()
                            } else {
                                viewChild.pauseVideo()
                                // For example, moving from page 2 to 3 plays item 3, pauses items
                                // 2 and 4, and also calls exitPlay on item 2.
                                if (viewChild.bindPosition == currentPosition) {
                                    viewChild.exitPlay()
                                }
                            }
                        }
                    }
                }
                // Updated last so the check above still sees the previously selected page.
                currentPosition = position
            }
        })
        // Leave room at the bottom for the re-edit button when it is shown
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // Uses the navigation bar height plus dp20 when a bar exists, otherwise dp30, matching
            // the re-edit button's own margin. The cast requires context to be an Activity.
            bottomMargin = if (shouldShowReEdit(status)) {
                if (SystemUtils.getNavigationBarHeight(context as Activity) > 0) SystemUtils.getNavigationBarHeight(context) + ThemeConstants.dp20
                else ThemeConstants.dp30
            } else 0
        })
        addView(backButton, FrameLayout.LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp).apply {
            topMargin = ThemeConstants.dimen51Dp
            leftMargin = ThemeConstants.dp12
        })
        if (shouldShowReEdit(status)) {
            reEditButton = TextView(context).apply {
                text = resources.getString(R.string.video_edit_again)
                // Status "0" uses colorD8D8D8 text on color4A4A4A, the same look
                // setDisableEditButton applies. Status "1" uses white text on colorFB393F.
                setTextColor(if (TextUtils.equals(status, "0")) ThemeConstants.colorD8D8D8 else Color.WHITE)
                background = DrawableUtils.getClickableRoundRectDrawable(
                    ThemeConstants.dimen16Dp, if (TextUtils.equals(status, "0")) ThemeConstants.color4A4A4A else ThemeConstants.colorFB393F)
                textSize = 12f
                gravity = Gravity.CENTER
            }
            addView(reEditButton, LayoutParams(ThemeConstants.dimen90Dp, ThemeConstants.dimen33Dp).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = if (SystemUtils.getNavigationBarHeight(context as Activity) > 0) SystemUtils.getNavigationBarHeight(context) + ThemeConstants.dp20
                else ThemeConstants.dp30
            })
            reEditButton!!.setOnClickListener(ReEditClickListener(this, fromPage, status))
            // Sent once when the button is created, not on click. It reports button_status "1" for
            // status "1" and "2" for status "0".
            TrackUtils.sendPageClickSimple("video_preview", "re_edit", mapOf("from_page" to fromPage.toString(), "button_status" to if (TextUtils.equals(status, "1")) "1" else "2"))
        }
    }

    /**
     * Only the exact strings "1" and "0" show the button. Null or any other value hides it and
     * gives the pager no bottom margin.
     */
    private fun shouldShowReEdit(status: String?): Boolean {
        return TextUtils.equals(status, "1") || TextUtils.equals(status, "0")
    }

    /**
     * Releases the video of each attached item view; pages already detached from the RecyclerView
     * are not reached.
     */
    fun destroy() {
        val child = viewPager.getChildAt(0)
        if (child is RecyclerView) {
            val count = child.childCount
            for (i in 0 until count) {
                val viewChild = child.getChildAt(i)
                if (viewChild is ShopVideoItemView) {
                    viewChild.destroyVideo()
                }
            }
        }
    }

    /**
     * Replaces all pages and redraws them through a full data-set change.
     */
    fun setItems(infos: MutableList<ShopVideoInfo>) {
        adapter.setItems(infos)
        adapter.notifyDataSetChanged()
    }

    /**
     * Adds pages after the existing ones and notifies only the inserted range; with 5 items and 3
     * new ones, positions 5 to 7 are inserted. The cast requires the adapter's current list to be
     * mutable.
     */
    fun appendItems(infos: MutableList<ShopVideoInfo>) {
        val last = adapter.items.size
        (adapter.items as MutableList<Any>).addAll(infos)
        adapter.notifyItemRangeInserted(last, infos.size)
    }

    /**
     * Jumps to the page without a scroll animation. If the position changes, onPageSelected still
     * fires and drives play and pause.
     */
    fun selectPage(position: Int) {
        viewPager.setCurrentItem(position, false)
    }

    /**
     * Gives the re-edit button the status "0" look and does nothing when the button was never
     * created. Its click listener stays attached.
     */
    fun setDisableEditButton() {
        reEditButton?.background = DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen16Dp, ThemeConstants.color4A4A4A)
        reEditButton?.setTextColor(ThemeConstants.colorD8D8D8)
    }
}
