/*
 * Concrete good-sticker panel presenter that builds its own GoodStickerView and, in onCreate,
 * wires the adapter and favorites and preloads the font. The first onEnterScope shows the loading
 * view and requests the first page, and onCollectChanged requests further pages. The loader
 * reports back through onDataLoaded or showError, taps go to cacheStickerImage, long presses
 * toggle the favorite, and favorite events update the adapter by tid. onStickerSelected applies a
 * sticker to the track when a TrackOperatorManager exists and otherwise forwards it to mCallback.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

class GoodStickerPresenter(
    context: Context,
    trackOperatorManager: TrackOperatorManager?,
    favoriteDataCenter: IMaterialFavoriteDataCenter?,
    private val mCallback: StickerCallbacks.StickerListener
) : AbsGoodStickerPresenter(context, trackOperatorManager, favoriteDataCenter), StickerCallbacks.StickerCategoryCallback, IMaterialFavoriteDataCenter.MaterialListener {

    private val goodStickerView: GoodStickerView = GoodStickerView(context, this)
    /**
     * Makes the loading view, the first-page request and the exposure report run only on the first
     * onEnterScope.
     */
    private var firstLoad = true

    private fun preloadFont() {
        // Font loading is handed to ThreadUtils through InitResourcesRunnable rather than run
        // inline in onCreate.
        ThreadUtils.execute(1, InitResourcesRunnable(this))
    }

    /**
     * A fixed font file inside the goodStickerjs folder of the data root, for example
     * <root>/goodStickerjs/ followed by the .ttf file name.
     */
    val fontPath: String
        get() = StoragePaths.getDataRoot() + File.separator + "goodStickerjs" + File.separator + "Alibaba-PuHuiTi-Heavy.ttf"

    override fun onEnterScope() {
        super.onEnterScope()
        if (firstLoad) {
            firstLoad = false
            goodStickerView.showLoadingView()
            stickerListLoader.loadPage(null)
            EditTracker.reportStickerCategoryExposure(ResourceUtils.getString(R.string.good_sticker))
        }
    }

    override fun onCategoryChanged() {
        mCallback.onCategoryChanged()
    }

    override fun onCollectChanged() {
        // Returns before showLoadMore when no pages remain, so no load-more footer appears.
        // loadPage itself also ignores calls while a request is running.
        if (!stickerListLoader.hasMore) {
            return
        }
        stickerListLoader.loadPage(null)
        goodStickerAdapter.showLoadMore()
    }

    override fun onItemClick(bean: StickerData) {
        cacheStickerImage(bean)
    }

    override fun onItemLongClick(stickerData: StickerData) {
        // mIsCollect is not flipped here. The adapter's flag changes through onFavoriteAdded and
        // onFavoriteRemoved, for which this presenter registers with the favorite center in
        // onCreate.
        val isCollect: Boolean
        if (stickerData.mIsCollect) {
            isCollect = false
            favoriteDataCenter?.removeFavorite(stickerData.goodStickerItemId, stickerData.mMaterialDetail)
            ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success)
        } else {
            isCollect = true
            favoriteDataCenter?.addFavorite(stickerData.goodStickerItemId, stickerData.mMaterialDetail)
            ToastUtils.toastShowOnceResId(mContext, R.string.collect_success)
        }
        EditTracker.reportStickerCollection(isCollect)
        HapticUtils.performHaptic(goodStickerView)
    }

    override fun onDataLoaded(dataList: List<StickerData>) {
        goodStickerView.hideLoadingView()
        goodStickerAdapter.hideLoadMore()

        // The request result is reported only while the adapter holds no items yet.
        if (goodStickerAdapter.itemCount <= 0) {
            EditTracker.reportStickerRequestResult(dataList.isNotEmpty())
        }

        // dataList is the loader's accumulated list, so the adapter is replaced with every page
        // loaded so far. For example, an empty adapter and 3 loaded stickers give 5 items: header,
        // 3 stickers, footer. An empty adapter with no data shows the empty view instead.
        if (goodStickerAdapter.itemCount > 0 || dataList.isNotEmpty()) {
            // The loaded stickers are framed by a header item (10001) and a footer item (10000).
            val newDataList = ArrayList<StickerData>()
            val headType = StickerData()
            headType.mType = 10001
            newDataList.add(headType)
            newDataList.addAll(dataList)
            val bottomType = StickerData()
            bottomType.mType = 10000
            newDataList.add(bottomType)
            goodStickerAdapter.replaceData(newDataList)
        } else {
            goodStickerView.showEmptyView()
        }
    }

    override fun onFavoriteAdded(materialData: MaterialDetail) {
        goodStickerAdapter.setCollectByTid(materialData.tid, true)
    }

    override fun onFavoriteRemoved(materialData: MaterialDetail) {
        goodStickerAdapter.setCollectByTid(materialData.tid, false)
    }

    override fun getView(): View {
        return goodStickerView
    }

    override fun onStickerSelected(stickerData: StickerData) {
        if (null != trackOperatorManager) {
            applyStickerToTrack(stickerData)
        } else {
            mCallback.onStickerSelect(stickerData)
        }
    }

    override fun showError(errMsg: String?) {
        goodStickerView.hideLoadingView()
        goodStickerAdapter.hideLoadMore()
        // The empty view appears only if nothing was shown yet, so a failed later page keeps the
        // items already loaded.
        if (goodStickerAdapter.itemCount <= 0) {
            goodStickerView.showEmptyView()
        }
        ToastUtil.toastShow(mContext, R.string.data_load_fail)
    }

    override fun onCreate() {
        super.onCreate()
        preloadFont()
        goodStickerView.setAdapter(goodStickerAdapter)
        val largerTitle = ResourceUtils.getString(R.string.good_sticker_empty_tip)
        goodStickerView.setEmptyText(largerTitle)
        // The adapter gets this presenter as both its sticker click listener and its select
        // listener.
        goodStickerAdapter.setStickerClickListener(this)
        goodStickerAdapter.setSelectListener(this)
        favoriteDataCenter?.addListener(this)
    }

}
