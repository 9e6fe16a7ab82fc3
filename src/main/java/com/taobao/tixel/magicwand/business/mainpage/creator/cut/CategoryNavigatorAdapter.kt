/*
 * Supplies the category tab strip with its tab count, indicator and one title view per page,
 * reading everything from the bound ViewPager's adapter and from the header view's configured
 * image URLs. For each index it picks an image title when the page item is a MaterialCategoryBean
 * whose id has an entry in header.categoryUrls, and otherwise asks the header for a plain text
 * title.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.mainpage.creator.cut.indicator.IndicatorFactory
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView

internal class CategoryNavigatorAdapter(val header: MainTemplateCutHeaderView, val viewPager: ViewPager): CommonNavigatorAdapter() {
    override fun getIndicator(context: Context): IPagerIndicator {
        return IndicatorFactory.createIndicator(context)
    }
    override fun getCount(): Int {
        // The non-null assertion throws if the pager has no adapter, so the adapter must be set
        // before the navigator asks for its count.
        return viewPager.adapter!!.count
    }
    // Uses an image title when the category has configured image URLs, a text title otherwise
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val viewPagerAdapter = viewPager.adapter
        if (viewPagerAdapter is TitleListPagerAdapter<*, *>) {
            val obj = viewPagerAdapter.getItem(index)
            if (obj is MaterialCategoryBean) {
                // categoryUrls is keyed by strings, so the id is converted first; for example id
                // 12 is looked up as "12".
                val categoryId = obj.categoryId.toString()
                if (header.categoryUrls != null && header.categoryUrls!!.containsKey(categoryId)) {
                    // The pair holds the selected URL first and the unselected URL second, and
                    // either one is null when the config entry lacked that field.
                    val selectedUrl = header.categoryUrls!!.get(categoryId)?.first
                    val unSelectUrl = header.categoryUrls!!.get(categoryId)?.second
                    return header.createImageTitleView(viewPager, index, selectedUrl, unSelectUrl)
                }
            }
        }
        return header.createTitleView(viewPager, index)
    }
}
