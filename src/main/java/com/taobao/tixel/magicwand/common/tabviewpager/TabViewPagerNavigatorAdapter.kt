/*
 * Supplies the navigator strip with its tab count, indicator and title views. Each view comes from
 * a config factory when that factory returns one, and otherwise from the pager view's default
 * creators. The count mirrors the view pager's adapter. Each title view that is a View gets a
 * click listener carrying its index, and a TextView title also gets its page title.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.content.Context
import android.view.View
import android.widget.TextView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TabViewPagerNavigatorAdapter(@JvmField val tabView: TabViewPagerView<*>) : CommonNavigatorAdapter() {

  override fun getIndicator(context: Context): IPagerIndicator? {
    // A set customIndicator flag skips both the factory and the default styling.
    if (TabViewPagerView.getConfig(tabView).customIndicator) {
      return LinePagerIndicator(context)
    }
    var indicatorFactory = TabViewPagerView.getConfig(tabView).indicatorFactory

    if (indicatorFactory != null) {
      val indicatorView = indicatorFactory.invoke(context)
      if (indicatorView != null) {
        return indicatorView
      }
    }

    return TabViewPagerView.createIndicatorViewFor(tabView, context)
  }

  override fun getCount(): Int {
    // Zero while the pager has no adapter.
    return TabViewPagerView.getViewPager(tabView).adapter?.count ?: 0
  }

  override fun getTitleView(context: Context, index: Int): IPagerTitleView {
    var titleView : IPagerTitleView? = null
    var titleViewFactory = TabViewPagerView.getConfig(tabView).titleViewFactory

    if (titleViewFactory != null) {
      titleView = titleViewFactory.invoke(context, index)
    }
    if (titleView == null) {
      titleView = TabViewPagerView.createTitleViewFor(tabView, context)
    }

    if (titleView is View) {
      titleView.setOnClickListener(TabClickListener(this, index))
    }

    if(titleView is TextView) {
      // The pager adapter must already be set, since the !! throws otherwise.
      titleView.setText(TabViewPagerView.getViewPager(tabView).adapter!!.getPageTitle(index))
    }

    return titleView
  }

}
