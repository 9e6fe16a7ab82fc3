/*
 * Drives a bottom dialog that lists material categories as titles over a pager holding one child
 * presenter per category. On create it requests the default categories for categoryId, and the
 * subclass fills mList and builds the pager adapter through setCategories and getPagerAdapter. A
 * title tap moves the pager through onItemSelected. Each page change moves scope from the old
 * page's presenter to the new one, so the current page's presenter follows this presenter into and
 * out of scope.
 */
package com.taobao.tixel.pibusiness.material

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleAdapter
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleController
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

abstract class BaseMaterialClassifyPresenter(
    context: Context,
    private val categoryId: Int,
    private val callback: PresenterDialog.DialogCloseListener
) : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnItemSelectListener {
    private val categoryRequester: MaterialRequest = MaterialRequest(context)

    /**
     * 分类适配器
     */
    private val classifyAdapter: CommonClassifyTitleController
    private val classifyView: MaterialClassifyView
    protected val mList: MutableList<MaterialCategoryBean> = ArrayList()
    /**
     * Index of the page whose presenter receives scope events; it starts at 0 and changes only in
     * onPageSelected.
     */
    private var currentPosition = 0

    init {
        // The controller is built first because the view takes it as its navigation ViewProvider.
        classifyAdapter = CommonClassifyTitleController(context, this)
        classifyView = MaterialClassifyView(context, classifyAdapter, this, callback)
    }

    override fun onCreate() {
        super.onCreate()
        loadCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        val pagerAdapter = getPagerAdapter()
        // Does nothing if the subclass has not created an adapter yet.
        if (pagerAdapter != null) {
            pagerAdapter.destroyCachedItems()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        val pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            // getItemAt can return null, so the safe call skips a page that has no presenter.
            val presenter = pagerAdapter.getItemAt(currentPosition)
            presenter?.performEnterScope()
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        val pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            val presenter = pagerAdapter.getItemAt(currentPosition)
            presenter?.performExitScope()
        }
    }

    private fun loadCategories() {
        categoryRequester.loadDefaultCategories(categoryId, CategoryListCallback(this))
    }

    protected abstract fun setCategories(list: MutableList<MaterialCategoryBean?>?)

    protected fun findFirstValidIndex(): Int {
        for (i in mList.indices) {
            // Ids -1 and -2 are skipped. With ids [-1, -2, 7] this returns 2, and an empty list or
            // one holding only those ids gives 0.
            if (mList[i].categoryId != -1L && mList[i].categoryId != -2L) {
                return i
            }
        }
        return 0
    }

    protected abstract fun getPagerAdapter(): TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>?

    protected fun getClassifyAdapter(): CommonClassifyTitleController {
        return classifyAdapter
    }

    protected fun getClassifyView(): MaterialClassifyView {
        return classifyView
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        var pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            // Exit uses currentPosition before it is overwritten; swapping the steps would send
            // both events to the new page.
            val presenter = pagerAdapter.getItemAt(currentPosition)
            presenter?.performExitScope()
        }
        currentPosition = position
        pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            val presenter = pagerAdapter.getItemAt(currentPosition)
            presenter?.performEnterScope()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun getView(): View {
        return classifyView
    }

    override fun onItemSelected(position: Int) {
        // Moving the pager also fires onPageSelected, which shifts scope; the title strip is then
        // scrolled to the chosen title.
        classifyView.setCurrentItem(position)
        classifyAdapter.scrollToTitle(position)
    }

    override fun onDialogClose(state: Int) {}

    companion object {
        @JvmStatic
        fun contextOf(presenter: BaseMaterialClassifyPresenter): Context {
            return presenter.mContext
        }
    }
}
