/*
 * Adds word-template pages to the base material classify presenter, which is built with 18 and a
 * close listener wrapping callback2. Once categories arrive, a favorites category is put in front.
 * The adapter is then built and attached to the classify view, and after that a
 * WordTempClassifyRefresher is posted with a delay. The companion accessors expose the first valid
 * index and the title component for callers outside the class.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.BaseMaterialClassifyPresenter
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.thread.ThreadUtils

class WordTempClassifyPresenter(context: Context,
                                private val callback2: MaterialSelectCallback<WordTempData>)
  : BaseMaterialClassifyPresenter(context, 18, WordTempCloseListener(callback2)) {

  /**
   * Null until onCategoriesLoaded runs, so the base class sees no adapter before then.
   */
  private var pagerAdapter: WordTempClassifyPagerAdapter? = null

  init {
    // The title row of the classify view is always shown; only its text is set here.
    getClassifyView().setTitleText(ResourceUtils.getString(R.string.word_template))
  }

  override fun getPagerAdapter(): TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>? {
    return pagerAdapter
  }

  /**
   * The caller's list is changed in place, so the titles and the first valid category count the favorites page.
   */
  override fun onCategoriesLoaded(categoryList: MutableList<MaterialCategoryBean>) {
    addFavoriteCategory(categoryList)
    val adapter = WordTempClassifyPagerAdapter(categoryList, callback2)
    pagerAdapter = adapter
    getClassifyView().setAdapter(adapter)

    // Posted only after the adapter is attached, so the delayed task runs against a populated
    // pager; the delay argument is 100.
    ThreadUtils.postDelayed(2, WordTempClassifyRefresher(this), 100)
  }

  private fun addFavoriteCategory(categoryList: MutableList<MaterialCategoryBean>) {
    val favoriteCategory = MaterialCategoryBean()
    // The same -2 id is reported when a template is used from the favorites page.
    favoriteCategory.categoryId = -2L
    favoriteCategory.name = ResourceUtils.getString(R.string.favorite)
    // Inserting at 0 shifts every loaded category by one: five loaded categories become six, with
    // the loaded ones at indexes 1 to 5.
    categoryList.add(0, favoriteCategory)
  }

  companion object {
    @JvmStatic
    fun getSelectedIndex(presenter: WordTempClassifyPresenter): Int {
      // The index counts the favorites page, because it is computed on the list after insertion.
      return presenter.findFirstValidCategoryIndex()
    }

    @JvmStatic
    fun getClassifyController(presenter: WordTempClassifyPresenter): CommonClassifyTitleComponent {
      return presenter.getClassifyPresenter()
    }
  }
}
