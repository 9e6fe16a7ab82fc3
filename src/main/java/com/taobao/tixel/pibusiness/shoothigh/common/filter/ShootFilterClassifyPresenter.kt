/*
 * Hosts a paged filter picker. onCreate styles the view and requests the category list, and once
 * pagerAdapter is assigned, a title selection moves the pager. Scope changes of this presenter and
 * page switches are forwarded to the page at currentPosition, so only that page is entered. While
 * pagerAdapter is null, page callbacks, clearSelection and onDestroy leave the pages untouched.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleAdapter
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleController
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class ShootFilterClassifyPresenter(context: Context, val mCallback: ShootFilterClassifyView.Callback)
    : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnItemSelectListener {

    internal var pagerAdapter: ShootFilterClassifyPagerAdapter? = null
    private var currentPosition = 0
    /**
     * Must be declared before classifyView, whose initializer receives it: property initializers
     * run in order, so swapping them would pass null.
     */
    internal val titleController = CommonClassifyTitleController(mContext, this)
    private val materialRequest = MaterialRequest(mContext)
    internal val classifyView: ShootFilterClassifyView = ShootFilterClassifyView(context, titleController, this, mCallback)

    private fun setupLayout() {
        classifyView.background = DrawableFactory.createRoundedGradientTopBottom(intArrayOf(UiStyles.colorHex66000000, UiStyles.colorHexCC000000), UiStyles.dimen16dp)
        // Assumes the view already carries FrameLayout.LayoutParams; the new height is applied
        // only when the params are assigned back.
        val layoutParams = classifyView.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = UiStyles.dimen240dp
        classifyView.layoutParams = layoutParams
    }

    private fun loadCategories() {
        materialRequest.loadCategoryList(
                1,
                204001L,
                CategoryListListener(this))
    }

    override fun onCreate() {
        super.onCreate()
        setupLayout()
        loadCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pages the adapter created are destroyed after the presenter's own teardown.
        pagerAdapter?.destroyCachedItems()
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onItemSelected(position: Int) {
        classifyView.setCurrentItem(position)
    }

    override fun onDialogClose(position: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The old page exits scope before currentPosition moves; otherwise it would never leave
        // scope.
        pagerAdapter?.getItemAt(currentPosition)?.performExitScope()
        currentPosition = position
        pagerAdapter?.getItemAt(currentPosition)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onEnterScope() {
        super.onEnterScope()
        pagerAdapter?.getItemAt(currentPosition)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getItemAt(currentPosition)?.performExitScope()
    }

    fun clearSelection() {
        pagerAdapter?.clearSelection()
    }
}
