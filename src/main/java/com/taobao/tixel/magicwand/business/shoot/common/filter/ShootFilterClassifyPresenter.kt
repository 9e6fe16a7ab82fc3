/*
 * Drives the filter panel. On create it styles the view and requests the category list.
 * ClassifyListListener later fills pagerAdapter and the titles. Tab selections move the pager, and
 * page changes move enter and exit scope between the per-category presenters. currentPosition
 * tracks which page presenter is in scope. pagerAdapter stays null until the request succeeds, so
 * every use of it is null-safe.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.drawable.DrawableUtils

class ShootFilterClassifyPresenter(context: Context, callback: ShootFilterClassifyView.Callback) : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnTitleSelectedListener {

    /**
     * This title component is also the retriever the view receives, and this presenter listens for
     * its title selections.
     */
    internal val classifyAdapter: CommonClassifyTitleComponent = CommonClassifyTitleComponent(mContext, this)
    private val materialHelper: MaterialRequest = MaterialRequest(mContext)
    internal val classifyView: ShootFilterClassifyView
    /**
     * Written by ClassifyListListener on success and null until then.
     */
    internal var pagerAdapter: ShootFilterClassifyPagerAdapter? = null
    private var currentPosition: Int = 0
    val callback: ShootFilterClassifyView.Callback

    internal val presenterContext: Context
        get() = mContext

    init {
        this.callback = callback
        // This presenter is passed as the page-change listener, so onPageSelected below receives
        // the pager's events.
        this.classifyView = ShootFilterClassifyView(context, classifyAdapter, this, this.callback)
    }

    private fun applyLayout() {
        classifyView.background = DrawableUtils.createVerticalGradient(intArrayOf(ThemeConstants.colorPanelBg, ThemeConstants.colorPanelBgEnd), ThemeConstants.dimenSpacing)
        // The cast requires the view to already carry FrameLayout.LayoutParams; it throws if they
        // are missing or of another type.
        val layoutParams = classifyView.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = ThemeConstants.dimenFilterPanelHeight
        classifyView.layoutParams = layoutParams
    }

    private fun loadCategories() {
        // The result arrives asynchronously through ClassifyListListener, which may assign
        // pagerAdapter at any point after onCreate.
        materialHelper.loadCategoryList(1, 204001L, ClassifyListListener(this))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Only the visible page's presenter follows the panel into and out of scope; the others
        // stay idle.
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getPresenter(currentPosition)?.performExitScope()
    }

    fun resetFilterPresenters() {
        pagerAdapter?.resetFilterPresenters()
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onTitleSelected(position: Int) {
        classifyView.setCurrentItem(position)
    }

    override fun onCreate() {
        super.onCreate()
        applyLayout()
        loadCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pages are torn down only if the category load ever succeeded.
        pagerAdapter?.destroyAll()
    }

    override fun onDialogClose(type: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The old page must exit before currentPosition changes; in the other order, the new page
     * would exit instead.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.getPresenter(currentPosition)?.performExitScope()
        currentPosition = position
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
