/*
 * Shows the user's favorite stickers in a feed grid. The same StickerFavoriteModel serves as the
 * feed loader and as the adapter's data source, so both read one list. Favorite add and remove
 * callbacks switch between the empty view and the content view and redraw the grid. A click
 * selects a good sticker at once, but any other sticker is first downloaded through
 * MaterialRequest and selected only when the download succeeds. A long click removes the favorite.
 */
package com.taobao.tixel.pibusiness.edit.sticker

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.feed.FeedPresenter
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.common.model.favorite.MaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class CollectStickerPresenter(context: Context, mFavoriteModel: IMaterialFavoriteDataCenter, val listener: StickerContracts.StickerCallback?) :
    FeedPresenter<StickerMaterial2>(context), IMaterialFavoriteDataCenter.MaterialFavoriteListener, MaterialItemCallback<StickerMaterial2> {

    /**
     * The cast needs the passed data center to be a MaterialFavoriteDataCenter, and any other
     * implementation throws ClassCastException during construction.
     */
    private val favoriteModel = StickerFavoriteModel(context, mFavoriteModel as MaterialFavoriteDataCenter)

    private val view: CollectStickerView
    private val adapter: CollectStickerAdapter
    
    init {
        this.adapter = CollectStickerAdapter(favoriteModel as FeedDataSource<StickerMaterial2>,this)
        this.view = CollectStickerView(context, adapter, 4)
    }

    private val materialLoader = MaterialRequest(mContext)

    
    /**
     * Toggles one item's loading state in the adapter. The download callback sets it to true on
     * start and to false on error or on a result.
     */
    private fun updateCollectStatus(data: StickerMaterial2, isCollect: Boolean) {
        adapter.setLoading(data, isCollect)
    }
    
    /**
     * Stores the tid in the model, which getItems uses to flag the matching entry as current, then
     * redraws the whole grid.
     */
    private fun markSelected(data: StickerMaterial2) {
        val tid = data.tid
        favoriteModel.setSelectedTid(tid)
        adapter.notifyDataSetChanged()
    }
    
    override fun onDataLoaded(list: MutableList<StickerMaterial2>) {
        super.onDataLoaded(list)
        adapter.notifyDataSetChanged()
    }

    override fun getFeedRequest(): BaseFeedLoader<*> {
        return favoriteModel
    }

    /**
     * Leaves the empty view once the list has items again, and the adapter is refreshed in either
     * case.
     */
    override fun onFavoriteAdded(detail: MaterialDetail) {
        if (!favoriteModel.getMaterials().isEmpty()) {
            view.showContentView()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * When the last favorite goes, the empty view replaces the grid.
     */
    override fun onFavoriteRemoved(detail: MaterialDetail) {
        if (favoriteModel.getMaterials().isEmpty()) {
            view.showEmpty()
        }

        adapter.notifyDataSetChanged()

    }

    override fun getFeedMultiContainer(): FeedContentView<*> {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        // Registers as the feed loader listener through an unchecked cast, and as the favorite
        // change listener. onDestroy removes only the second registration and then resets the
        // model.
        favoriteModel.setListener(this as FeedLoaderListener<Any>)
        favoriteModel.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        favoriteModel.removeListener(this)
        favoriteModel.reset()
        this.contentAdapter = null;
    }
    
    /**
     * Good stickers need no download. Other stickers are selected only inside
     * StickerDownloadCallback, after a successful load.
     */
    override fun onItemClick(data: StickerMaterial2) {
        
        if (data.isGoodSticker()) {
            markSelected(data)
            listener?.onStickerSelected(data)
            return
        }
        
        materialLoader.loadMaterialFile(data.mMaterialDetail, StickerDownloadCallback(data))
    }
    
    override fun getView(): View {
       return view
    }
    
    override fun onItemLongClick(data: StickerMaterial2) {
        if (data.mMaterialDetail != null) {
            // The favorite is removed under its tid as a string, together with its detail.
            favoriteModel.removeFavorite(data.mMaterialDetail.tid.toString(), data.mMaterialDetail)
            adapter.notifyDataSetChanged()
            ToastUtils.toastShowOnceById(mContext, R.string.cancel_collect_success)
            HapticHelper.performHapticFeedback(view)
            EditTracker.exposeStickerCollection(false)
        }
    }

    /**
     * Holds the clicked item, so each download updates the loading state of its own entry.
     */
    private inner class StickerDownloadCallback(private val stickerData: StickerMaterial2) : MaterialRequest.DownloadCallback {
        
        override fun onLoadStart() {
            updateCollectStatus(stickerData, true)
        }
        
        override fun onLoadError() {
            updateCollectStatus(stickerData, false)
        }
        
        override fun onLoadResult(success: Boolean, path: String?) {

            
            // A download can finish after the presenter is destroyed, and returning here keeps it
            // from touching the adapter or the listener.
            if (isDestroy()) {
                return
            }
            
            updateCollectStatus(stickerData, false)
            
            if (success && !TextUtils.isEmpty(path)) {
                markSelected(stickerData)
                // The listener gets the descriptor path derived from the downloaded path, not the
                // raw path. The !! relies on the non-empty check above.
                stickerData.mMaterialPath = MaterialRequest.getDescriptorPath(path!!)
                listener?.onStickerSelected(stickerData)
                EditTracker.exposeStickerElement(-2L, stickerData.mMaterialDetail.tid)
            } else {
                // A failed download or an empty path only shows a toast, and the selection stays
                // unchanged.
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        }
    }
}
