/*
 * Lays out a vertical, full-screen pager of video slides, with a back icon on top and, when
 * enabled, a re-edit button at the bottom. ShopVideoDetailBinder binds each ShopVideoItem and gets
 * this view, which gives it the callback. On each page change the listener is told first. Then the
 * attached item views are walked so the selected one plays, the rest pause and the page being left
 * reports its exit. The presenter feeds items through setItems and addItems and calls destroy,
 * which destroys the attached item videos.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.activity.NavBarHelper
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import me.drakeet.multitype.MultiTypeAdapter

class ShopVideoSlideView(
    context: Context,
    private val showEditButton: Boolean,
    internal val callback: ShopVideoActionListener
) : FrameLayout(context) {

    private val backView = ImageView(context)
    private val pager = ViewPager2(context)
    private val adapter = MultiTypeAdapter()
    /**
     * The page selected before the current change. It is updated only at the end of
     * onPageSelected, so the loop can still find the page being left.
     */
    private var currentPosition = 0

    private var btnEdit: TextView? = null

    init {
        backView.id = AppResources.IdRes.activity_back_id
        backView.setImageResource(AppResources.DrawableRes2.ic_back)
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        adapter.register<Any>(ShopVideoItem::class.java, ShopVideoDetailBinder(this, context))
        pager.adapter = adapter
        // Keeps neighbouring pages attached, so the page-change loop below reaches them.
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                callback.onPageSelected(position)
                // The pager's first child is its inner RecyclerView. Only the item views it
                // currently holds are visited, not every slide.
                val child = pager.getChildAt(0)
                if (child is RecyclerView) {
                    repeat(child.childCount) {
                        (child.getChildAt(it) as? ShopVideoItemView)?.run {
                            // Moving from page 3 to page 4: the view bound to 4 plays, the view
                            // bound to 3 pauses and reports its exit, and a view bound to 5 only
                            // pauses.
                            if (bindPosition == position) {
                                playVideo()
                            } else {
                                pauseVideo()
                                if (bindPosition == currentPosition) {
                                    reportExitPlay()
                                }
                            }
                        }
                    }
                }
                currentPosition = position
            }
        })
        addView(pager, FrameLayout.LayoutParams(-1, -1).also {
            // Reserves room under the pager for the button: the nav bar height plus 20dp when a
            // nav bar exists, else 30dp. Without the button there is no margin. The context must
            // be an Activity.
            it.bottomMargin = if (showEditButton) {
                if (NavBarHelper.getNavigationBarHeight(context as Activity) > 0) {
                    NavBarHelper.getNavigationBarHeight(context) + UiStyles.dp20
                } else {
                    UiStyles.dp30
                }
            } else 0
        })
        addView(backView, FrameLayout.LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp).also {
            it.topMargin = UiStyles.dimen51dp
            it.leftMargin = UiStyles.dp12
        })
        // The button is added after the pager so it draws above it, centred at the bottom.
        if (showEditButton) {
            btnEdit = TextView(context).apply {
                text = context.resources.getString(AppResources.StringRes2.video_edit_again)
                setTextColor(Color.WHITE)
                background = DrawableFactory.getClickableRoundRectDrawable(
                    UiStyles.dimen16dp,
                    ConfigRegistry.getConfig().getThemeColor()
                )
                textSize = 12F
                gravity = Gravity.CENTER
            }
            addView(
                btnEdit, FrameLayout.LayoutParams(UiStyles.dimen90dp, UiStyles.dimen33dp).also {
                    it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    it.bottomMargin = UiStyles.dimen10dp
                }
            )
            btnEdit!!.setOnClickListener(ShopVideoReEditClickListener(this))
            // This click event is sent once, when the button is built, not on each tap.
            TrackUtils.sendPageClickSimple(
                "video_preview", "re_edit", mutableMapOf()
            )
        }
    }

    fun setCurrentPage(index: Int) {
        pager.setCurrentItem(index, false)
    }

    fun destroy() {
        val child = pager.getChildAt(0)
        if (child is RecyclerView) {
            repeat(child.childCount) {
                (child.getChildAt(it) as? ShopVideoItemView)?.destroyVideo()
            }
        }
    }

    fun setItems(list: List<ShopVideoItem>) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Appends in place, so the adapter's list must be mutable. With 5 items and 3 new ones, it
     * signals an insert of 3 at index 5.
     */
    fun addItems(list: List<ShopVideoItem>) {
        val oldCount = adapter.items.size
        (adapter.items as MutableList<Any>).addAll(list)
        adapter.notifyItemRangeInserted(oldCount, list.size)
    }

    /**
     * Does nothing when the view was built without the edit button.
     */
    fun setDisableEditButton() {
        btnEdit?.background = DrawableFactory.getClickableRoundRectDrawable(
            UiStyles.dimen16dp, UiStyles.colorHex4A4A4A
        )
        btnEdit?.setTextColor(UiStyles.colorHexD8D8D8)
    }

    /** What the Java click listeners of this package reach on the view. */
    companion object {
        @JvmStatic
        fun getCallback(view: ShopVideoSlideView): ShopVideoActionListener = view.callback
    }
}
