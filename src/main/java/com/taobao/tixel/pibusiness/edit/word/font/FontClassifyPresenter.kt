package com.taobao.tixel.pibusiness.edit.word.font

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.piuikit.widget.CommonClassifyView

/**
 * Hosts font categories in a pager of FontPresenter pages. Page changes keep only the current page
 * in scope.
 */
class FontClassifyPresenter(context: Context, val baseEnv: EditorModelHolder) : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonSecondClassifyTitleAdapter.OnCategorySelectListener {
    internal val classifyController: CommonSecondClassifyController
    internal val classifyView: CommonClassifyView
    private var currentPage: Int = 0

    internal var categoryAdapter: FontCategoryAdapter? = null

    private fun loadCategories() {
        // Categories arrive through FontCategoryListener. While categoryAdapter is null, page and
        // scope callbacks change no page scope.
        MaterialRequest(mContext).loadDefaultCategories(10, FontCategoryListener(this))
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onCreate() {
        super.onCreate()
        classifyView.setViewPagerMarginTop(Dimens.VIEW_PAGER_MARGIN_TOP)
        loadCategories()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Exit has to run on the old currentPage before it is overwritten, or the previous page would
     * stay in scope. A null item is skipped.
     */
    override fun onPageSelected(position: Int) {
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performExitScope()
        }
        currentPage = position
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performEnterScope()
        }
    }

    /**
     * Brings the current page back into scope along with this presenter.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performEnterScope()
        }
    }

    override fun onCategorySelected(bean: MaterialCategoryBean, index: Int) {
        classifyView.setCurrentItem(index)
    }


    internal class FontCategoryAdapter(private val baseEnv: EditorModelHolder, list: List<MaterialCategoryBean>?) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {
        override fun getTitle(data: MaterialCategoryBean): String {
            return data.name
        }

        override fun createItem(context: Context, position: Int): BasePresenter2 {
            // Only the first category's FontPresenter gets true for the third argument.
            return FontPresenter(context, titleList[position], position == 0, baseEnv)
        }
    }

    init {
        // The controller is built first because the view constructor takes it.
        classifyController = CommonSecondClassifyController(context, this)
        classifyView = CommonClassifyView(context, classifyController, this)
    }
}
