/*
 * Shows a centered dialog with no title that pages sideways through the response's luxuryInfoList,
 * one page per entry, drawn as picture or video pages. The init block sets up the window and the
 * button listeners, fills the pager through a MultiType adapter, then sizes the dot indicator from
 * that adapter. As the user swipes, a page-change callback keeps the dots, currentPos and the
 * button text in step. The companion functions expose currentPos, the adapter and the pager as
 * static methods for other classes.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.buildins.circlenavigator.CircleNavigator

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class LuxuryFeaturesDialog(
  private val mContext: Context,
  private val mData: GetNewFeatureResponseData
) : ListenerDialog(mContext) {

  /**
   * The view is looked up on first use, which is after setContentView in init; each lazy view
   * below works this way, and reading one before the layout is set would fail.
   */
  private val viewPager by lazy { findViewById<ViewPager2>(R.id.view_pager) }

  private val indicator by lazy { findViewById<MagicIndicator>(R.id.indicator) }

  private val gotItView by lazy { findViewById<TextView>(R.id.got_it_view) }

  private val closeView by lazy { findViewById<ImageView>(R.id.close_view) }

  /**
   * Declared above init, so it already exists when init calls initViewPager. setupIndicator reads
   * its itemCount for the dot count, and onPageSelected reads it to find the last page.
   */
  internal val adapter = MultiTypeAdapter()

  /**
   * Starts at 0, the first page, and only onPageSelected changes it.
   */
  internal var currentPos = 0

  init {
    // A touch outside the dialog does not close it; only the buttons are wired for that.
    setCanceledOnTouchOutside(false)
    // 去掉标题栏 否则会有一个系统的标题
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.new_feature_tips_luxury_dialog_layout)
    window?.apply {
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // The width is the screen width less twice dimen40Dp, one margin on each side; the height
      // wraps the content.
      setLayout(ThemeConstants.screenWidth - 2 * ThemeConstants.dimen40Dp, WindowManager.LayoutParams.WRAP_CONTENT)
      setGravity(Gravity.CENTER)
    }
    val layoutView = findViewById<View>(R.id.content_layout)
    layoutView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dp8)
    gotItView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
    gotItView.setOnClickListener(LuxuryNextListener(this))
    closeView.setOnClickListener(LuxuryCloseListener(this))
    // initViewPager must run before setupIndicator, because the circle count comes from
    // adapter.itemCount, which is 0 until setItems runs.
    initViewPager()
    setupIndicator()
  }


  private fun setupIndicator() {
    val circleNavigator = CircleNavigator(context)
    circleNavigator.setRadius(ThemeConstants.dimen3Dp)
    circleNavigator.setCircleColor(Color.WHITE)
    // There is one white dot per adapter item; for example, three LuxuryInfo entries give three
    // dots.
    circleNavigator.setCircleCount(adapter.itemCount)
    indicator.navigator = circleNavigator
    // Pager events reach the indicator only through this callback, since nothing else links the
    // two.
    viewPager.registerOnPageChangeCallback(indicatorPageCallback(this))
  }

  /**
   * Keeps the dots, the current page and the button's word ("next", or "got it" on the last page)
   * in step with the pager.
   */
  private fun indicatorPageCallback(dialog: LuxuryFeaturesDialog) = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
      dialog.indicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      dialog.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
      dialog.indicator.onPageSelected(position)
      dialog.currentPos = position
      // With three pages, positions 0 and 1 show new_feature_next and position 2 shows
      // new_feature_got_it.
      dialog.gotItView.text = ResourceUtil.getString(
        if (position == dialog.adapter.itemCount - 1) R.string.new_feature_got_it else R.string.new_feature_next
      )
    }
  }

  fun initViewPager() {
    // Child 0 of a ViewPager2 is its inner RecyclerView; turning off its over-scroll removes the
    // edge effect on the first and last pages.
    viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
    viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
    val viewBinder1 = NewFeatureLuxuryImgItemBinder()
    val viewBinder2 = NewFeatureLuxuryVideoItemBinder()
    // Both binders are registered for LuxuryInfo in this order, image then video, and
    // LuxuryItemTypeSelector returns 0 or 1 to pick between them for each item.
    adapter.register(GetNewFeatureResponseData.LuxuryInfo::class.java)
      .to(viewBinder1 as ItemViewBinder<GetNewFeatureResponseData.LuxuryInfo, *>, viewBinder2 as ItemViewBinder<GetNewFeatureResponseData.LuxuryInfo, *>)
      .withLinker(LuxuryItemTypeSelector)
    viewPager.adapter = adapter
    // When UpdateHelper builds the dialog, it has already checked that this list is non-empty.
    adapter.setItems(mData.luxuryInfoList)
    adapter.notifyDataSetChanged()
  }


  /** Gives the dialog's Java listeners its page state. */
  companion object {
    @JvmStatic
    fun getCurrentPage(dialog: LuxuryFeaturesDialog): Int = dialog.currentPos

    @JvmStatic
    fun getAdapter(dialog: LuxuryFeaturesDialog): MultiTypeAdapter = dialog.adapter

    @JvmStatic
    fun getViewPager(dialog: LuxuryFeaturesDialog): ViewPager2 = dialog.viewPager
  }
}
