/*
 * Base presenter for a bottom dialog that shows material categories as a row of titles above a
 * pager with one presenter per category. The constructor builds the category loader, the title
 * component and the view. onCreate asks the loader for categories of categoryType and hands it a
 * CategoryListListener wrapping this presenter. Subclasses supply the pager adapter and react in
 * onCategoriesLoaded. Scope changes and page switches go only to the presenter at
 * selectedPosition, so only the visible page is in scope.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter.OnTitleSelectedListener
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.util.ArrayList

/**
 * @desc 选择素材分类基类
 */
abstract class BaseMaterialClassifyPresenter(
    context: Context,
    private val categoryType: Int,
    private val callback: PresenterBottomDialog.OnDialogCloseListener
) : BasePresenter2(context), ViewPager.OnPageChangeListener, OnTitleSelectedListener {

    private val categoryLoader: MaterialRequest
    private val classifyPresenter: CommonClassifyTitleComponent
    private val classifyView: MaterialClassifyView
    /**
     * Index of the page whose presenter is in scope; it is 0 until a page is selected.
     */
    private var selectedPosition = 0

    /**
     * This list is shared with subclasses, and findFirstValidCategoryIndex scans it.
     */
    protected val mList: MutableList<MaterialCategoryBean> = ArrayList()

    private fun loadCategories() {
        categoryLoader.loadCategories(categoryType, CategoryListListener(this))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // When the adapter is null, for example before categories arrive, no page presenter enters
        // scope.
        getPagerAdapter()?.getPresenter(selectedPosition)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        getPagerAdapter()?.getPresenter(selectedPosition)?.performExitScope()
    }

    protected fun getClassifyPresenter() = classifyPresenter

    protected fun getClassifyView() = classifyView

    protected abstract fun getPagerAdapter(): TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>?

    protected abstract fun onCategoriesLoaded(categories: MutableList<MaterialCategoryBean>)

    override fun getView(): View {
        return classifyView
    }


    /**
     * A title tap moves the pager and scrolls that title to the centre of the strip.
     */
    override fun onTitleSelected(index: Int) {
        classifyView.setCurrentItem(index)
        classifyPresenter.centerItem(index)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // The old page must exit before the index changes. For a move from page 0 to 2, presenter
        // 0 exits, the index becomes 2, then presenter 2 enters.
        getPagerAdapter()?.getPresenter(selectedPosition)?.performExitScope()
        selectedPosition = position
        getPagerAdapter()?.getPresenter(selectedPosition)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * classifyPresenter must exist before classifyView, because the view takes it as the provider
     * of its title strip.
     */
    init {
        categoryLoader = MaterialRequest(context)
        classifyPresenter = CommonClassifyTitleComponent(context, this)
        classifyView = MaterialClassifyView(context, classifyPresenter, this, callback)
    }

    override fun onCreate() {
        super.onCreate()
        loadCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All page presenters held by the adapter are destroyed with this one.
        getPagerAdapter()?.destroyAll()
    }

    override fun onDialogClose(index: Int) {}

    /**
     * Returns the first index whose categoryId is neither -1 nor -2. For ids [-1, -2, 7] it
     * returns 2. An empty list, or one with only those ids, gives 0.
     */
    protected fun findFirstValidCategoryIndex(): Int {
        for (i in 0 until mList.size) {
            if (mList[i].categoryId != -1L && mList[i].categoryId != -2L) {
                return i
            }
        }
        return 0
    }
}
