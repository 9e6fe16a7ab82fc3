/*
 * Runs one category page of the word-effect panel: it loads the category's materials and lists
 * them after a leading item with no detail, with a recent row when showRecent is set. It also
 * keeps favorite marks and the current selection in step. A tap on an item without a detail
 * applies it at once, while items with a detail are downloaded first through
 * WordEffectMaterialCallback. A long press toggles the favorite in the data center, and its added
 * and removed events come back to update the matching items. The presenter registers with the data
 * center in onCreate and unregisters in onDestroy.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import android.content.Context
import android.util.SparseArray
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore
import com.taobao.tixel.pibusiness.edit.word.WordStyleUtils
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import java.lang.ref.WeakReference

class WordEffectPresenter (
        context: Context?,
        private val baseEnv: EditorModelHolder,
        private val showRecent: Boolean,
        private val categoryBean: MaterialCategoryBean,
        private val recentHelper: RecentMaterialStore,
        private val favoriteDataCenter: IMaterialFavoriteDataCenter,
        internal val callback: WordEffectSelectListener
) : BasePresenter2(context), IMaterialFavoriteDataCenter.MaterialFavoriteListener, MaterialItemCallback<WordEffectModel> {

    /**
     * Items in display order; the adapter reads this list directly, so every change here needs a
     * notify call.
     */
    private val mList = ArrayList<WordEffectModel>()

    private val favoriteStates = SparseArray<MaterialDetail>()

    private val adapter = WordEffectAdapter(mList, this)

    internal val wordEffectView = WordEffectView(context, adapter)

    /**
     * A non-null context is required even though the parameter is nullable.
     */
    internal val materialLoader = MaterialRequest(context!!)

    /**
     * An item without a detail is applied and marked at once, with no download.
     */
    override fun onItemClick(data: WordEffectModel) {
        if (data.mMaterialDetail == null) {
            callback.onSelect(data)
            dispatchItem(data)
        } else {
            materialLoader.loadMaterialFile(data.mMaterialDetail!!, WordEffectMaterialCallback(this, data))
        }
    }

    /**
     * The selection is matched again on each entry, so a style applied elsewhere is highlighted.
     */
    override fun onEnterScope() {
        EditTracker.clickMenuTextFwTemplate()
        refreshAdapterSelection()
    }

    fun onCollectToggle(data: WordEffectModel) {
        // Items without a detail and recent-row items (type 4) cannot be toggled.
        if (data.mMaterialDetail == null || data.mType == 4) {
            return
        }
        // The item's current flag chooses the direction; the flag itself changes only in
        // updateCollectState, on the data center's added and removed events.
        if (data.mIsCollect) {
            favoriteDataCenter.removeFavorite(data.mMaterialDetail!!.tid.toString(), data.mMaterialDetail)
            ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.cancel_collect_success)
            EditTracker.exposeTextCollection(false)
        } else {
            favoriteDataCenter.addFavorite(data.mMaterialDetail!!.tid.toString(), data.mMaterialDetail)
            ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.collect_success)
            EditTracker.exposeTextCollection(true)
        }
        HapticHelper.performHapticFeedback(wordEffectView)
    }

    override fun onFavoriteAdded(materialDetail: MaterialDetail) {
        updateCollectState(true, materialDetail.tid)
    }

    override fun onFavoriteRemoved(materialDetail: MaterialDetail) {
        updateCollectState(false, materialDetail.tid)
    }

    override fun onItemLongClick(data: WordEffectModel) {
        onCollectToggle(data)
    }

    private fun requestMaterials() {
        // The loading view stays up until EffectMaterialListListener delivers the materials.
        wordEffectView.showLoadingView()
        materialLoader.loadMaterialList(
                0,
                1000,
                categoryBean.categoryId,
                8,
                EffectMaterialListListener(this)
        )
    }


    /**
     * Puts one type-4 placeholder at index 0 of mList, only if it is not there yet. Then it gives
     * the adapter a separate list: one type-3 item followed by one type-4 item per recent detail,
     * so 2 recent details make 3 items. An empty store changes nothing.
     */
    private fun addRecentItems() {
        val materialDetails = recentHelper.list
        if (materialDetails.isNotEmpty()) {
            if (mList.isEmpty() || mList[0].mType != 4) {
                mList.add(0, WordEffectModel().apply {
                    mType = 4
                })
            }
            val recentList = ArrayList<WordEffectModel>()
            recentList.add(WordEffectModel().apply {
                mType = 3
            })
            for (materialDetail in materialDetails) {
                recentList.add(WordEffectModel().apply {
                    this.mMaterialDetail = materialDetail
                    mType = 4
                })
            }
            adapter.setRecentItems(recentList)
        }
    }

    /**
     * The flag is cleared before the tip is posted, so every later call returns early; the tip
     * appears 1000 ms after the list is shown.
     */
    private fun showCollectBubbleTip() {
        val needShowTip = SharedPrefs.getBoolean(
                mContext,
                "need_show_collect_bubble_tip",
                true
        )
        if (!needShowTip) {
            return
        }

        SharedPrefs.putBoolean(
                mContext,
                "need_show_collect_bubble_tip",
                false
        )

        wordEffectView.postDelayed(CollectTipRunnable(this), 1000)
    }

    private fun refreshAdapterSelection() {
        // The current item is chosen by the font path stored in the word config of the editor
        // model.
        adapter.setCurrentByTid(WordStyleUtils.getWordConfig(baseEnv).fontPath)
    }

    fun refreshRecentItems() {
        // No-op on pages created without showRecent.
        if (!showRecent) {
            return
        }
        addRecentItems()
        adapter.notifyDataSetChanged()
    }

    /**
     * Only sets collected marks, never clears them. It skips null or empty input and, inside the
     * query callback, an empty answer. The callback walks mList when the data center answers,
     * marking type-0 items whose detail is in the result.
     */
    internal fun requestFavoriteData(materialDetails: List<MaterialDetail>?) {
        if (materialDetails == null || materialDetails.isEmpty()) {
            return
        }
        val tids = ArrayList<String>()
        for (detail in materialDetails) {
            tids.add(detail.tid.toString())
        }
        favoriteDataCenter.queryFavorites(tids) { favoriteDataList ->
            if (favoriteDataList.isEmpty()) {
                return@queryFavorites
            }
            for (data in mList) {
                if (data.mType != 0) {
                    continue
                }
                if (data.mMaterialDetail == null) {
                    continue
                }
                if (favoriteDataList.contains(data.mMaterialDetail!!)) {
                    adapter.setCollect(data, true)
                }
            }
        }
    }

    /**
     * Rebuilds mList in order: the recent placeholder when recents exist, a leading type-0 item
     * with no detail, then one type-0 item per detail. With recents and 5 details that makes 7
     * items. Null input leaves the old list in place.
     */
    internal fun showMaterials(materialDetails: List<MaterialDetail>?) {
        if (materialDetails == null) {
            return
        }

        mList.clear()

        if (showRecent) {
            addRecentItems()
        }

        mList.add(WordEffectModel().apply {
            mType = 0
        })

        for (materialDetail in materialDetails) {
            val data = WordEffectModel().apply {
                this.mMaterialDetail = materialDetail
                mType = 0
                mIsCollect = favoriteStates[materialDetail.tid] != null
            }
            mList.add(data)
        }

        adapter.notifyDataSetChanged()

        showCollectBubbleTip()

        refreshAdapterSelection()
    }

    internal fun updateItem(data: WordEffectModel, isLoading: Boolean) {
        adapter.setLoading(data, isLoading)
    }


    /**
     * A category item becomes current and the recent row refreshes; any other item is added to
     * recents and the category selection is cleared. Tracking runs only for items with a detail,
     * flagged true for recent-row items.
     */
    internal fun dispatchItem(data: WordEffectModel) {
        if (data.mType == 0) {
            adapter.setCurrent(data)
            adapter.refreshRecent()
        } else {
            adapter.addRecent(data)
            adapter.clearCurrent()
        }
        if (data.mMaterialDetail != null) {
            EditTracker.trackFwTemplateExposure(categoryBean.categoryId, data.mMaterialDetail!!.tid, data.mType == 4)
        }
    }

    private fun updateCollectState(value: Boolean, tid: Int) {
        // Every type-0 item with the tid changes, duplicates included; recent-row items keep their
        // flag.
        for (i in mList.indices) {
            val data = mList[i]
            if (data.mType == 0 && data.mMaterialDetail != null && data.mMaterialDetail!!.tid == tid) {
                mList[i].mIsCollect = value
                adapter.notifyItemChanged(i)
            }
        }
    }

    override fun getView(): View {
        return wordEffectView
    }

    override fun onCreate() {
        super.onCreate()
        requestMaterials()
        favoriteDataCenter.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        favoriteDataCenter.removeListener(this)
    }

    /**
     * Static wrappers so Java callers can reach the page's loading update, destroyed state, loader
     * and context.
     */
    companion object {
        @JvmStatic
        fun updateItemState(presenter: WordEffectPresenter, data: WordEffectModel, isLoading: Boolean) =
            presenter.updateItem(data, isLoading)

        @JvmStatic
        fun isPresenterDestroyed(presenter: WordEffectPresenter): Boolean = presenter.isDestroy()

        @JvmStatic
        fun getMaterialLoader(presenter: WordEffectPresenter): MaterialRequest = presenter.materialLoader

        @JvmStatic
        fun getContext(presenter: WordEffectPresenter): Context = presenter.mContext
    }
}
