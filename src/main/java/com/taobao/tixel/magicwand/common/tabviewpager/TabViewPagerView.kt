/*
 * Builds a FrameLayout that holds a swipeable pager and a tab indicator strip, bound through
 * ViewPagerHelper so paging and tab selection follow each other. The constructor wires in the
 * given pager adapter and page listener, installs a navigator whose adapter reads this view back
 * through the companion accessors, and places the indicator above or below the pager. Default
 * title and indicator views are styled from the config colors and theme dimensions. refresh has to
 * run after the pager adapter's data changes so that the navigator rebuilds its tabs.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewPager
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.ViewPagerHelper
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TabViewPagerView<T> constructor(
  context: Context,
  private val config: TabViewPagerConfig,
  viewPagerAdapter: TitleListPagerAdapter<T, BasePresenter2>,
  pageListener: ViewPager.OnPageChangeListener,
  private val presenter: TabViewPagerPresenter<T>) : FrameLayout(context) {

  private val indicator: MagicIndicator

  private val viewPager: CommonViewPager

  private val navigator: CommonNavigator

  init {
    this.indicator = MagicIndicator(context)
    this.viewPager = CommonViewPager(context)
    this.navigator = CommonNavigator(context)
    if (config.applyWindowInsets) {
      setOnApplyWindowInsetsListener(InsetsBottomPaddingListener)
    }
    viewPager.adapter = viewPagerAdapter
    // Keeps every tab's page alive off screen. The count is read from getTabList at construction,
    // so tabs added later are not covered by it.
    viewPager.offscreenPageLimit = presenter.getTabList().size
    viewPager.addOnPageChangeListener(pageListener)
    viewPager.setEnableScroll(config.scrollEnabled)
    // Adjust mode spreads the tabs across the strip width.
    navigator.isAdjustMode = true
    navigator.adapter = TabViewPagerNavigatorAdapter(this)
    indicator.navigator = navigator
    ViewPagerHelper.bind(indicator, viewPager)
    val layoutParams = config.layoutParams
    if (layoutParams != null) {
      // Any gravity other than bottom puts the indicator at the top, and the pager gets a top
      // margin equal to the indicator height; for example, a height of 120px gives the pager a
      // 120px top margin. The params therefore need a fixed pixel height.
      if ((layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
        val size = layoutParams.height
        val viewPagerLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPagerLayout.topMargin = size
        addView(viewPager, viewPagerLayout)
        addView(indicator, layoutParams)
      } else {
        // With bottom gravity, the pager's bottom margin reserves the indicator's height instead.
        val size = layoutParams.height
        addView(indicator, layoutParams)
        val viewPagerLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPagerLayout.bottomMargin = size
        addView(viewPager, viewPagerLayout)
      }
    } else {
      // Without layout params, indicatorPosition 0 puts a strip of indicatorHeight at the top and
      // any other value puts it at the bottom. In both cases the pager is offset by the same
      // height.
      if (config.indicatorPosition == 0) {
        addView(indicator, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.indicatorHeight))
        val viewPagerLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPagerLayout.topMargin = config.indicatorHeight
        addView(viewPager, viewPagerLayout)
      } else {
        val viewPagerLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPagerLayout.bottomMargin = config.indicatorHeight
        addView(viewPager, viewPagerLayout)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.indicatorHeight, Gravity.BOTTOM)
        addView(indicator, layoutParams)
      }
    }
  }

  /**
   * Default tab title: 18dp text, bold when selected, colored with the config's normal and
   * selected colors.
   */
  private fun createTitleView(context: Context): IPagerTitleView {
    val titleView = SimplePagerTitleView(context)
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
    titleView.setSelectedBold(true)
    titleView.setPadding(
      ThemeConstants.dimen10Dp, ThemeConstants.dp8,
      ThemeConstants.dimen10Dp, ThemeConstants.dp8
    )
    titleView.normalColor = config.normalColor
    titleView.selectedColor = config.selectedColor
    return titleView
  }

  /**
   * Default indicator: a fixed-width line with rounded corners that accelerates at its start and
   * decelerates at its end while moving between tabs, drawn in the config's indicator color.
   */
  private fun createIndicatorView(context: Context): IPagerIndicator {
    val indicatorView = LinePagerIndicator(context)
    indicatorView.setLineHeight(ThemeConstants.dp2)
    indicatorView.setLineWidth(ThemeConstants.dimen16Dp)
    indicatorView.setMode(LinePagerIndicator.MODE_EXACTLY)
    indicatorView.setRoundRadius(ThemeConstants.dimen1Dp)
    indicatorView.setYOffset(0f)
    indicatorView.setXOffset(ThemeConstants.dp8)
    indicatorView.setStartInterpolator(AccelerateInterpolator())
    indicatorView.setEndInterpolator(DecelerateInterpolator(2.0f))
    indicatorView.setColors(config.indicatorColor)
    return indicatorView
  }

  /**
   * Rebuilds the tabs through the navigator adapter, which reads the pager adapter's count and
   * titles.
   */
  fun refresh() {
    navigator.notifyDataSetChanged()
  }

  fun setCurrentItem(pos: Int) {
    viewPager.currentItem = pos
  }

  /**
   * Exposes private members to the navigator adapter and other collaborators in this package.
   */
  companion object {

    fun <T> createTitleViewFor(view: TabViewPagerView<T>, context: Context): IPagerTitleView {
      return view.createTitleView(context)
    }

    @JvmStatic
    fun <T> getViewPager(view: TabViewPagerView<T>): CommonViewPager {
      return view.viewPager
    }

    @JvmStatic
    fun <T> getPresenter(view: TabViewPagerView<T>): TabViewPagerPresenter<T> {
      return view.presenter
    }

    fun <T> getConfig(view: TabViewPagerView<T>): TabViewPagerConfig {
      return view.config
    }

    fun <T> createIndicatorViewFor(view: TabViewPagerView<T>, context: Context): IPagerIndicator {
      return view.createIndicatorView(context)
    }
  }

}
