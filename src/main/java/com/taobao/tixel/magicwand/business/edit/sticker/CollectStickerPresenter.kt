/*
 * Drives the favourite-sticker page. A StickerListProvider built on the favourite data center
 * supplies the items, a CollectStickerAdapter shows them, and a CollectStickerView hosts the list
 * and its empty state. A click either hands a goods sticker to the listener or downloads the
 * material through MaterialRequest with a CollectMaterialCallback, and a long click cancels the
 * favourite. onCreate registers this presenter with the provider for feed data and favourite
 * changes. onDestroy unregisters it, resets the provider and clears mFeedContainerPresenter, so
 * the two calls must be paired.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.common.feed.FeedPresenter
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.model.favorite.MaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.util.ToastUtils

class CollectStickerPresenter(
    context: Context,
    mFavoriteModel: IMaterialFavoriteDataCenter,
    val listener: StickerCallbacks.StickerListener?
) :
    FeedPresenter<StickerData>(context), MaterialItemCallback<StickerData>,
    IMaterialFavoriteDataCenter.MaterialListener {
    /**
     * mFavoriteModel must be a MaterialFavoriteDataCenter, because the cast fails for any other
     * implementation. The provider is built before the adapter and the view, since each takes the
     * one before it.
     */
    private val stickerDataSource: StickerListProvider = StickerListProvider(context,
        mFavoriteModel as MaterialFavoriteDataCenter
    )
    internal val adapter: CollectStickerAdapter = CollectStickerAdapter(stickerDataSource, this)
    private val stickerView: CollectStickerView = CollectStickerView(context, adapter, 4)
    private val materialDownloader: MaterialRequest

    internal fun refreshItem(data: StickerData, isLoading: Boolean) {
        // Forwards the loading flag for one item to the adapter. It is internal so that other code
        // in this package can call it.
        adapter.setLoading(data, isLoading)
    }

    override fun onItemClick(data: StickerData) {
        handleStickerClick(data)
    }

    override fun onItemLongClick(data: StickerData) {
        cancelCollect(data)
    }

    override fun getFeedModel(): FeedModel<*>? {
        return stickerDataSource
    }

    override fun onDataLoaded(list: List<StickerData>?) {
        super.onDataLoaded(list)
        adapter.notifyDataSetChanged()
    }

    fun handleStickerClick(data: StickerData) {
        // Goods stickers skip the download and go straight to the listener, which may be null.
        if (data.isGoodSticker()) {
            if (listener != null) {
                listener.onStickerSelect(data)
            }
            return
        }
        materialDownloader.downloadMaterial(
            data.mMaterialDetail,
            CollectMaterialCallback(this, data)
        )
    }

    fun cancelCollect(data: StickerData) {
        val detail: MaterialDetail? = data.mMaterialDetail
        // Nothing happens for an item that has no MaterialDetail.
        if (detail != null) {
            stickerDataSource.updateFavorite(detail.tid.toString(), detail)
            adapter.notifyDataSetChanged()
            ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success)
            HapticUtils.performHaptic(stickerView)
            EditTracker.reportStickerCollection(false)
        }
    }

    override fun onFavoriteAdded(detail: MaterialDetail) {
        // Leaves the empty state once the provider holds at least one favourite.
        if (stickerDataSource.favoriteList.size > 0) {
            stickerView.showContentView()
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFavoriteRemoved(detail: MaterialDetail) {
        // Shows the empty state after the last favourite is removed. The adapter is refreshed in
        // either case.
        if (stickerDataSource.favoriteList.isEmpty()) {
            stickerView.showEmpty()
        }
        adapter.notifyDataSetChanged()
    }

    override fun getFeedMultiContainer(): FeedView<*>? {
        return stickerView
    }

    override fun getView(): View? {
        return stickerView
    }

    override fun onCreate() {
        super.onCreate()
        stickerDataSource.setListener(this)
        stickerDataSource.addFavoriteListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stickerDataSource.removeFavoriteListener(this)
        stickerDataSource.reset()
        mFeedContainerPresenter = null
    }

    init {
        // This runs after the property initializers above, so materialDownloader is set before any
        // click can reach handleStickerClick.
        materialDownloader = MaterialRequest(mContext)
    }
}
