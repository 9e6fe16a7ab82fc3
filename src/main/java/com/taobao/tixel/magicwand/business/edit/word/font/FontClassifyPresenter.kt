/*
 * Shows font categories as pages under a title strip and keeps exactly one page's presenter in
 * scope. On create it requests the categories through MaterialRequest with a FontClassifyListener
 * built from this presenter. Title taps move the pager. Page changes, tracked in currentPage, exit
 * the old page presenter and enter the new one. Every use of categoryAdapter is null-safe, so
 * scope calls made before an adapter is assigned do nothing.
 */
package com.taobao.tixel.magicwand.business.edit.word.font

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraFlagListener
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class FontClassifyPresenter(context: Context,
                            val mCallback: WordExtraFlagListener)
  : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonSecondClassifyTitleAdapter.OnCategorySelectedListener {

  /**
   * Passing this makes title taps arrive in onCategorySelected.
   */
  val classifyPresenter = CommonSecondClassifyTitleComponent(context, this)

  /**
   * Must stay after classifyPresenter: properties initialize top to bottom, and the view is built
   * from that presenter.
   */
  val classifyView = StickerClassifyView(context, classifyPresenter, this)

  /**
   * Nothing in this class assigns it, so it must be set from outside before pages get scope
   * events.
   */
  var categoryAdapter: FontCategoryAdapter? = null

  private var currentPage = 0

  /**
   * Builds one FontPresenter per category, and all of them report to the same
   * WordExtraFlagListener.
   */
  class FontCategoryAdapter(list: List<MaterialCategoryBean>?,
                            private val callback: WordExtraFlagListener)
    : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

    override fun getTitle(data: MaterialCategoryBean): String {
      return data.name
    }

    override fun createPresenter(context: Context, position: Int): BasePresenter2 {
      // Only the first page gets true for the flag argument, since the flag is position == 0.
      return FontPresenter(context, getItems()[position], position == 0, callback)
    }
  }

  override fun getView(): View {
    return classifyView
  }

  override fun onCreate() {
    super.onCreate()
    classifyView.setViewPagerMarginTop(ThemeConstants.dimen40Dp)
    loadCategories()
  }

  override fun onEnterScope() {
    super.onEnterScope()
    // Re-enters only the page that was current when scope was left, which is page 0 before any
    // swipe.
    categoryAdapter?.getPresenter(currentPage)?.performEnterScope()
  }

  override fun onPageScrolled(position: Int, positionOffset: Float,
                              positionOffsetPixels: Int) {}

  override fun onPageSelected(position: Int) {
    // Exit must run before currentPage changes: going from 0 to 2 exits page 0, then enters page
    // 2. A page whose presenter is not yet created is skipped.
    categoryAdapter?.getPresenter(currentPage)?.performExitScope()
    currentPage = position
    categoryAdapter?.getPresenter(currentPage)?.performEnterScope()
  }

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onCategorySelected(bean: MaterialCategoryBean?, position: Int) {
    // Only moves the pager; the scope switch is left to onPageSelected.
    classifyView.setCurrentItem(position)
  }

  private fun loadCategories() {
    MaterialRequest(mContext).loadCategories(10,
            FontClassifyListener(this))
  }

  override fun onDialogClose(reason: Int) {

  }
}
