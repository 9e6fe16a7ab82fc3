/*
 * Builds one ShootFilterClassifyPresenter2 page per MaterialCategoryBean, keyed by the category
 * name, and every page shares the same item click listener. clearSelection walks every page and
 * clears its selection.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.edit.filter.FilterAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class ShootFilterClassifyPagerAdapter(private val list: List<MaterialCategoryBean>,
                                      private val mCallback: FilterAdapter.OnItemClickListener)
    : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

    override fun getItemKey(data: MaterialCategoryBean?): String {
        // A null category yields an empty key instead of failing.
        return if (data != null) data.name else ""
    }

    override fun createItem(context: Context, position: Int): BasePresenter2 {
        // position indexes straight into list, so it must be below list.size.
        return ShootFilterClassifyPresenter2(context, list[position], mCallback)
    }

    fun clearSelection() {
        val count = count
        for (i in 0 until count) {
            // Every item comes from createItem, so each cast to ShootFilterClassifyPresenter2 holds.
            val item = getItemAt(i) as ShootFilterClassifyPresenter2
            item?.clearSelection()
        }
    }
}
