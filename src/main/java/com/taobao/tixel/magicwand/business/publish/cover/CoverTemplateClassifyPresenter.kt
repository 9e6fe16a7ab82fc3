/*
 * Hosts the cover-template category browser: on create it requests the category list, then builds
 * the pager adapter and tab titles from the reply, so the adapter stays null until that request
 * succeeds. Tab taps reported through ClassifyTitlePresenter move the pager. Page changes move
 * enter/exit scope from the old page's presenter to the new one, tracked by currentPosition. Scope
 * changes on this presenter are forwarded to the current page, and the custom button hands off to
 * the callback's empty-template handler.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.business.edit.classify.ClassifyCallback
import com.taobao.tixel.magicwand.business.edit.classify.ClassifyTitlePresenter
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequester
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView

class CoverTemplateClassifyPresenter(context: Context, val mCallback: CoverTemplateCallback) : BasePresenter2(context),
    ViewPager.OnPageChangeListener, ClassifyCallback {

    private var pagerAdapter: CoverTemplateClassifyPagerAdapter? = null
    private val classifyPresenter: ClassifyTitlePresenter = ClassifyTitlePresenter(mContext, this)
    private val materialPresenter: MaterialRequester = MaterialRequester(mContext)
    private val classifyView: StickerClassifyView
    /**
     * Index of the page that last received performEnterScope; onPageSelected reads it before
     * overwriting it so the previous page can exit first.
     */
    private var currentPosition = 0

    override fun onCreate() {
        super.onCreate()
        clearBackground()
        loadCategories()
        classifyView.setCustomBtn(R.drawable.ic_filter_clean_current, object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback.onEmptyTemplateClick()
            }
        })
    }

    private fun clearBackground() {
        classifyView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Page presenters exist only once categories have loaded, so before that there is nothing
        // to destroy.
        if (pagerAdapter != null) pagerAdapter!!.destroyAll()
    }

    private fun loadCategories() {
        materialPresenter.requestCategoryList(12, object : ICategoryListListener {
            override fun onSuccess(list: List<MaterialCategoryBean>) {
                // Each successful reply builds a new adapter over the returned list and hands it
                // to the view.
                pagerAdapter = CoverTemplateClassifyPagerAdapter(list, mCallback)
                classifyView.setAdapter(pagerAdapter)
                val titles: MutableList<String> = ArrayList()
                for (c in list) {
                    titles.add(c.name)
                }
                // With an empty list the adapter is still set, but no titles are pushed and no
                // page is selected.
                if (titles.isNotEmpty()) {
                    classifyPresenter.setTitleData(titles)
                    classifyView.setCurrentItem(0)
                }
            }

            override fun onFail(s: String, s1: String) {
                ToastUtil.toastShow(
                    mContext, R.string.data_load_fail)
            }
        })
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onTitleSelected(position: Int) {
        classifyView.setCurrentItem(position)
    }

    override fun onDialogClose(reason: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Exit must run on the old index before currentPosition changes; moving from page 0 to page 2
     * exits page 0, then enters page 2.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.getPresenter(currentPosition)?.performExitScope()
        currentPosition = position
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Only the current page enters scope, so hidden pages stay out of scope while this
        // presenter is shown.
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getPresenter(currentPosition)?.performExitScope()
    }

    fun deselectOtherPages() {
        // With no adapter yet, or an empty category list, size is 0 and the method returns early.
        val size = pagerAdapter?.count ?: 0
        if (size <= 0) return

        for (i in 0..size) {
            // The current page keeps its selection, and every other CoverTemplatePresenter is told
            // to unselect.
            if (i == currentPosition) continue
            pagerAdapter?.getPresenter(i)?.let {
                if (it is CoverTemplatePresenter) {
                    it.unselect()
                }
            }
        }
    }

    fun notifyAllPages() {
        pagerAdapter?.notifyAllPages()
    }

    /**
     * Runs after the property initializers above, so classifyPresenter already exists when it is
     * passed to the view.
     */
    init {
        classifyView = StickerClassifyView(context,
            classifyPresenter, this)
    }
}
