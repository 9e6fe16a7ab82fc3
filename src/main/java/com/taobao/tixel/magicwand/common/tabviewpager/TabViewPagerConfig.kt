/*
 * Holds mutable settings for a tab pager. The view reads them while it builds its layout, and the
 * navigator adapter and presenter read them when they build tabs and tracking maps.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.content.Context
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView

class TabViewPagerConfig {
  // 是否避让 inset
  var applyWindowInsets: Boolean = false

  // 是否可滑动
  var scrollEnabled: Boolean = true

  // 指示器位置: 0 为顶部, 其他为底部
  var indicatorPosition: Int = 0

  /**
   * When set, its height and vertical gravity place the indicator and offset the pager, and
   * indicatorPosition and indicatorHeight are then not used for layout.
   */
  var layoutParams : FrameLayout.LayoutParams? = null

  var customIndicator : Boolean = false

  var titleViewFactory: ((Context, pos: Int) -> IPagerTitleView)? = null

  var indicatorFactory: ((Context) -> IPagerIndicator)? = null

  var spmFormatter: ((Int, String) -> String)? = null

  var clickSpmFormatter: ((Int, String) -> String)? = null

  var tabClickExtras: ((Int) -> MutableMap<String, String>)? = null


  var indicatorHeight: Int = ThemeConstants.dimen48Dp
  var normalColor: Int = ThemeConstants.color666666
  var selectedColor: Int = -1
  var indicatorColor: Int = -1

  companion object
}
