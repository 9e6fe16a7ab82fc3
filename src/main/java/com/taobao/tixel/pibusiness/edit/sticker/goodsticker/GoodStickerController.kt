/*
 * Shows the recommended-sticker panel, pages its materials into the adapter, applies a tapped
 * sticker to the editor and toggles favorites on long press. onCreate wires the view, adapter and
 * favorite listener and starts an asynchronous font copy. The first onEnterScope starts the first
 * page load, and onRefresh loads further pages. Results arrive in onDataLoaded or onError, which
 * update the loading, empty and load-more views. Favorite changes made on long press come back
 * through onFavoriteAdded and onFavoriteRemoved, which update the adapter's collect flags.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File

/**
 * 好物推荐的Controller
 */
class GoodStickerController(
    context: Context,
    mBaseEnv: EditorModelHolder,
    center: IMaterialFavoriteDataCenter?,
    private val mCallback: StickerContracts.StickerCallback
) : GoodStickerPresenter(context, mBaseEnv, center), StickerContracts.GoodStickerSelectListener,
    IMaterialFavoriteDataCenter.MaterialFavoriteListener {
    private val goodStickerView: GoodStickerView = GoodStickerView(context, this)
    /**
     * Cleared on the first onEnterScope, so the loading view and first page request happen only
     * once for this controller.
     */
    private var firstLoad = true

    /**
     * Built from the external files directory, a "goodStickerjs" folder and the font file name.
     */
    private val fontPath: String
        get() = PathUtil.getExternalFilesDirPath() + File.separator + "goodStickerjs" + File.separator + "Alibaba-PuHuiTi-Heavy.ttf"

    private fun loadFontAsync() {
        ThreadManager.postOnce(1, CopyAssetsRunnable(this))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        if (firstLoad) {
            firstLoad = false
            goodStickerView.showLoadingView()
            // Passes null as the keyword, so this panel loads the unfiltered list; the search
            // controller passes the typed keyword instead.
            materialList.loadMaterials(null)
            EditTracker.trackStickerCategory(ResourceUtil.getString(R.string.good_sticker))
        }
    }

    override fun onClose() {
        mCallback.onSearchOpen()
    }

    override fun onRefresh() {
        // Stops paging once the list reports no more pages, so no load-more footer is shown for a
        // request that will not be made.
        if (!materialList.isHasMore()) {
            return
        }
        materialList.loadMaterials(null)
        adapter.showLoadMore()
    }

    override fun onItemClick(bean: StickerMaterial2) {
        loadStickerImage(bean)
    }

    /** A sticker handed over from the search list is applied the way a tap on it here is. */
    fun addGoodSticker(bean: StickerMaterial2) {
        loadStickerImage(bean)
    }

    override fun onDataLoaded(dataList: List<StickerMaterial2>) {
        goodStickerView.hideLoadingView()
        adapter.hideLoadMore()

        // An empty adapter means nothing has been shown yet, so the request result is tracked once
        // for the first page.
        if (adapter.itemCount <= 0) {
            EditTracker.trackStickerRequestResult(dataList.isNotEmpty())
        }

        // The empty view is shown only when nothing is displayed and nothing arrived. If items are
        // already shown, an empty page does not replace them with the empty view.
        if (adapter.itemCount <= 0 && dataList.isEmpty()) {
            goodStickerView.showEmptyView()
            return
        }

        // The loaded items are wrapped between two typed entries. For example, 5 loaded stickers
        // become 7 adapter items: type 10001, the 5 stickers, then type 10000.
        val dataList2: MutableList<StickerMaterial2> = ArrayList()

        // leading placeholder item
        val sticker = StickerMaterial2()
        sticker.mType = 10001
        dataList2.add(sticker)

        dataList2.addAll(dataList)

        // trailing placeholder item
        val sticker2 = StickerMaterial2()
        sticker2.mType = 10000
        dataList2.add(sticker2)

        adapter.replaceData(dataList2)
    }

    override fun onItemLongClick(data: StickerMaterial2) {
        // Stays false on the remove branch, so the tracker records the state after the toggle.
        var isNowFavorite = false
        if (data.mIsCollect) {
            // The adapter's collect flag is not changed here. It follows the data center's
            // callbacks to onFavoriteAdded and onFavoriteRemoved, which this controller registers
            // for in onCreate.
            favoriteDataCenter?.removeFavorite(data.goodStickerItemId, data.mMaterialDetail)
            ToastUtils.toastShowOnceById(
                mContext,
                R.string.cancel_collect_success
            )
        } else {
            isNowFavorite = true
            favoriteDataCenter?.addFavorite(data.goodStickerItemId, data.mMaterialDetail)
            ToastUtils.toastShowOnceById(mContext, R.string.collect_success)
        }
        EditTracker.exposeStickerCollection(isNowFavorite)

        HapticHelper.performHaptic(goodStickerView)
    }

    override fun onFavoriteAdded(detail: MaterialDetail) {
        adapter.setCollectByTid(detail.tid, true)
    }

    override fun onFavoriteRemoved(detail: MaterialDetail) {
        adapter.setCollectByTid(detail.tid, false)
    }

    override fun getView(): View {
        return goodStickerView
    }

    override fun applyGoodSticker(data: StickerMaterial2) {
        // In timeline mode the sticker is added through the timeline; otherwise it gets the
        // default duration. In both cases the callback is told afterwards.
        if (mBaseEnv.timeline.isTimelineMode()) {
            addStickerToTimeline(data)
        } else {
            addStickerWithDefaultDuration(data)
        }
        mCallback.onStickerSelected(data)
    }

    override fun onError(msg: String?) {
        goodStickerView.hideLoadingView()
        adapter.hideLoadMore()

        // A failed later page keeps the items already shown, and the empty view appears only if
        // there are none.
        if (adapter.itemCount <= 0) {
            goodStickerView.showEmptyView()
        }

        ToastUtil.toastShow(mContext, R.string.data_load_fail)
    }

    override fun onCreate() {
        super.onCreate()
        loadFontAsync()
        // The adapter is attached and given its callback and loader before any data can arrive
        // from the load in onEnterScope.
        goodStickerView.setAdapter(adapter)
        goodStickerView.setEmptyText(ResourceUtil.getString(R.string.good_sticker_empty_tip))
        adapter.setCallback(this)
        adapter.setLoader(this)
        favoriteDataCenter?.addListener(this)
    }

    companion object {
        /**
         * Exposes the private fontPath as a static method for Java callers.
         */
        @JvmStatic
        fun fontPathOf(controller: GoodStickerController): String = controller.fontPath
    }
}
