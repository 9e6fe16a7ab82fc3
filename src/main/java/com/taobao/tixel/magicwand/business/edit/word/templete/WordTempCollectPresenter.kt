/*
 * Favorites page of the word-template pager, shown as a four-column grid. It registers as both
 * data listener and favorite listener on its WordTempFavoriteLoader in onCreate, and removes only
 * the favorite listener in onDestroy. Loaded favorites fill the list, followed by one trailing
 * item of type 3. Favorite add and remove events edit the list in place and switch between the
 * empty and content views. A long press removes a template from favorites.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialGridView
import com.taobao.tixel.magicwand.business.edit.material.MaterialPanel
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.ToastUtils

class WordTempCollectPresenter(context: Context,
                               categoryBean: MaterialCategoryBean,
                               private val mFavoriteDataCenter: IMaterialFavoriteDataCenter,
                               callback: MaterialSelectCallback<WordTempData>)
  : MaterialPanel<WordTempData>(context, categoryBean, callback),
  IMaterialFavoriteDataCenter.MaterialListener,
  FeedModelListener<WordTempData> {

  private val favoriteLoader: WordTempFavoriteLoader = WordTempFavoriteLoader(context, mFavoriteDataCenter)

  override fun onCreate() {
    super.onCreate()
    favoriteLoader.setListener(this)
    favoriteLoader.addFavoriteListener(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    favoriteLoader.removeFavoriteListener(this)
  }

  override fun onDataLoaded(favoriteDataList: List<WordTempData>?) {
    setLoaded(false)
    // On null or empty data the current list is left unchanged and only the empty view is shown.
    if (favoriteDataList == null || favoriteDataList.isEmpty()) {
      showEmptyState()
      return
    }

    getMList().clear()
    getMList().addAll(favoriteDataList)

    // The trailing item is not type 0, so hasContent ignores it.
    getMList().add(WordTempData().apply { mType = 3 })
    getMAdapter().notifyDataSetChanged()
  }

  override fun onMaterialsLoaded(materials: List<MaterialDetail>) {}
  override fun showError(errorMsg: String?) {
    ToastUtils.toastShowOnceResId(mContext, R.string.data_load_fail)

  }

  override fun onEnterScope() {
    if (isLoaded()) {
      // 更新收藏数据
      favoriteLoader.request()
    }
  }

  override fun onItemClick(data: WordTempData) {
    useTemplate(data)
  }

  fun useTemplate(data: WordTempData) {
    // The base selection runs first; a row without a detail is still selected but not reported.
    super.onItemClick(data)
    val detail = data.mMaterialDetail ?: return

    // 上报数据
    val materialId = -2L
    EditTracker.reportTextTemplateElement(materialId, detail.tid)
  }

  override fun onItemLongClick(data: WordTempData) {
    uncollect(data)
  }

  fun uncollect(data: WordTempData) {
    val detail = data.mMaterialDetail ?: return

    // The template id is passed as a string key together with its detail.
    favoriteLoader.updateFavorite(detail.tid.toString(), detail)
    // 更新列表
    getMAdapter().notifyDataSetChanged()
    ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success)

    // 震动反馈
    HapticUtils.performHaptic(view)

    // 上报
    EditTracker.reportTextTemplateCollection(false)
  }

  override val title: String
    get() = "marvel.json"

  override val columnCount: Int
    get() = 4

  override val materialType: Int
    get() = 512

  override fun onFavoriteAdded(materialDetail: MaterialDetail) {
    // New favorites go to the top of the list.
    getMList().add(0, WordTempData().apply {
      mMaterialDetail = materialDetail
      mIsCollect = true
    })

    // A size of 1 means the list was empty before this insertion, so the result is [new, trailer].
    // If only the trailer was present, the size is 2 and no second trailer is added.
    if (getMList().size == 1) {
      getMList().add(WordTempData().apply { mType = 3 })
    }
    getMAdapter().notifyDataSetChanged()

    // 从空列表中新增收藏，显示列表
    showContentView()
  }

  override fun onFavoriteRemoved(materialDetail: MaterialDetail) {
    // Drops every row with the same tid; rows without a detail never match.
    getMList().removeAll(WordTempDetailMatcher(materialDetail))
    getMAdapter().notifyDataSetChanged()
    // If only the trailer is left, the empty state is shown while the trailer stays in the list.
    if (hasContent()) {
      showContentView()
      return
    }

    showEmptyState()
  }

  private fun showEmptyState() {
    // Assumes the panel view is a MaterialGridView; any other view type throws ClassCastException.
    val view = view as MaterialGridView<WordTempData>
    view.showEmptyView()
    view.setEmptyText(ResourceUtils.getString(R.string.word_template_collect_empty))
    view.hideContentView()
  }

  private fun showContentView() {
    val gridView = view as MaterialGridView<WordTempData>
    gridView.hideEmptyView()
    gridView.showContentView()
  }

  private fun hasContent(): Boolean {
    // True if any row has type 0, so a list holding only the trailer counts as empty.
    return getMList().any { it.mType == 0 }
  }
}
