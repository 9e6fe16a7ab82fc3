/*
 * Shows cover templates as a tabbed, paged view of material categories. onCreate clears the
 * background, starts the category request and sets the custom button. The request's listener later
 * fills in pagerAdapter and the tab titles, so until then every use of pagerAdapter is null-safe
 * and does nothing. currentPage tracks the visible page, so scope enter and exit events go only to
 * that page's presenter. Tab taps reach the pager through onItemSelected.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleAdapter
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleController
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.widget.CommonClassifyView

internal class CoverTemplateClassifyPresenter(context: Context, val baseEnv: EditorModelHolder) : BasePresenter2(context),
        ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnItemSelectListener {
    /**
     * Set by CoverTemplateCategoryListener on success. It stays null before that callback and
     * after a failed load.
     */
    internal var pagerAdapter: CoverTemplateClassifyPagerAdapter? = null
    internal val classifyAdapter = CommonClassifyTitleController(context,this)
    private val materialLoader = MaterialRequest(context)
    internal val classifyView = CommonClassifyView(context, classifyAdapter, this)
    /**
     * Starts at 0, which matches the listener's setCurrentItem(0) after the categories load.
     */
    private var currentPage = 0

    internal val hostContext: Context
        get() = mContext

    override fun getView(): View = classifyView

    override fun onItemSelected(position: Int) {classifyView.setCurrentItem(position)}

    override fun onCreate() {
        super.onCreate()
        clearBackground()
        loadCategories()
        classifyView.setCustomBtn(AppResources.drawable.ic_filter_clean_current,TemplateClassifyClickListener(this))

    }

    override fun onDestroy() {
        super.onDestroy()
        pagerAdapter?.destroyCachedItems()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Forwards scope only to the visible page, so hidden pages get no enter event.
        pagerAdapter?.getItemAt(currentPage)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getItemAt(currentPage)?.performExitScope()
    }
    // 重置所有页面选中状态
    fun releasePages() {
        pagerAdapter?.releasePages()
    }
    // 重置展示状态
    fun resetInactivePages() {
        val count = pagerAdapter?.count?:0
        if(count <= 0 ) return
        for (i in 0.. count) {
            // The visible page keeps its selections, and only the other pages are cleared.
            if(i == currentPage) continue
            val item = pagerAdapter?.getItemAt(i)
            if (item is CoverTemplatePresenter) {
                item.clearAllSelections()
            }
        }
    }

    override fun onDialogClose(index: Int) {
        // Do nothing
    }
    private fun clearBackground() {
        // Color 0 is fully transparent ARGB, so the host's background shows through.
        classifyView.setBackgroundColor(0)
    }

    private fun loadCategories() {
        materialLoader.loadDefaultCategories(12, CoverTemplateCategoryListener(this))
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
    override fun onPageSelected(position: Int) {
        // Exit is sent to the old page before currentPage changes, so the outgoing presenter
        // always sees exit before the incoming one sees enter.
        pagerAdapter?.getItemAt(currentPage)?.performExitScope()
        currentPage = position
        pagerAdapter?.getItemAt(currentPage)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

}
