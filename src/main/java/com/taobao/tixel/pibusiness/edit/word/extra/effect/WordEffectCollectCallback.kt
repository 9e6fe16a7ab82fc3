/*
 * Downloads a favorited word effect on tap and, once its file is ready, marks it current in the
 * favorites adapter and hands it to the selection listener, while a long press removes it from the
 * favorites. CollectWordEffectPresenter owns one WordEffectFavoriteLoader that serves both as its
 * feed request and as the adapter's data source. The presenter also owns the adapter and the view
 * built on it. Each tap creates a new WordEffectCollectCallback, which reports load start, error
 * and result back into that adapter's loading flags. The presenter also registers with the loader
 * for favorite add and remove events, so the page switches between content and empty states as
 * favorites change.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.feed.FeedPresenter
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.material.MaterialRequest

/**
 * One callback is made per tap, so it always holds the single item whose loading flag it toggles.
 */
class WordEffectCollectCallback(val collectPresenter: CollectWordEffectPresenter, val wordEffectData: WordEffectModel) : MaterialRequest.DownloadCallback {

    override fun onLoadStart() {
        collectPresenter.updateLoadState(wordEffectData, true)
    }

    override fun onLoadError() {
        collectPresenter.updateLoadState(wordEffectData, false)
    }

    override fun onLoadResult(success: Boolean, filePath: String?) {
        // The download can finish after the page is destroyed; returning here keeps the adapter
        // and listener of a destroyed presenter untouched.
        if (collectPresenter.isDestroy()) {
            return
        }
        // The loading flag is cleared before branching, so it drops on both success and failure.
        collectPresenter.updateLoadState(wordEffectData, false)
        if (success && !TextUtils.isEmpty(filePath)) {
            collectPresenter.adapter.setCurrent(wordEffectData)
            // The path stored on the item is the descriptor path derived from the downloaded file,
            // and it is set before the listener applies the effect.
            wordEffectData.mMaterialPath = MaterialRequest.getDescriptorPath(filePath!!)
            collectPresenter.listener.onSelect(wordEffectData)
            // -2L is the favorites category id that WordEffectClassifyPresenter gives the
            // favorites tab; false is the flag WordEffectPresenter sets from mType == 4 for recent
            // items.
            EditTracker.trackFwTemplateExposure(-2L, wordEffectData.mMaterialDetail!!.tid, false)
        } else {
            ToastUtil.toastShow(collectPresenter.mContext, AppResources.StringRes2.data_load_fail)
        }
    }
}

/**
 * Favorites page of the word-effect panel. A tap downloads and applies the effect, a long press
 * removes it from the favorites.
 */
class CollectWordEffectPresenter(
    context: Context,
    favoriteCenter: IMaterialFavoriteDataCenter,
    internal val listener: WordEffectSelectListener
) : FeedPresenter<WordEffectModel>(context), IMaterialFavoriteDataCenter.MaterialFavoriteListener,
    MaterialItemCallback<WordEffectModel> {

    /**
     * The same loader feeds the page and, through the cast, the adapter, so both read one list.
     */
    private val favoriteModel = WordEffectFavoriteLoader(context, favoriteCenter)
    internal val adapter = CollectWordEffectAdapter(favoriteModel as FeedDataSource<WordEffectModel>, this)
    private val view = CollectWordEffectView(context, adapter)
    private val materialLoader = MaterialRequest(mContext)

    /**
     * Called by WordEffectCollectCallback on start, on error and on result.
     */
    internal fun updateLoadState(data: WordEffectModel, loading: Boolean) {
        adapter.setLoading(data, loading)
    }

    override fun getFeedRequest(): BaseFeedLoader<*> = favoriteModel

    override fun getFeedMultiContainer(): FeedContentView<*> = view

    override fun getView(): View = view

    /**
     * After the base class handles the loaded items, the whole adapter is redrawn.
     */
    override fun onDataLoaded(items: MutableList<WordEffectModel>?) {
        super.onDataLoaded(items)
        adapter.notifyDataSetChanged()
    }

    override fun onCreate() {
        super.onCreate()
        // Both registrations are undone in onDestroy.
        favoriteModel.setListener(this as FeedLoaderListener<Any>)
        favoriteModel.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        favoriteModel.removeListener(this)
        favoriteModel.reset()
    }

    override fun onItemClick(data: WordEffectModel) {
        // The download is asynchronous; its outcome arrives in a new WordEffectCollectCallback for
        // this item.
        materialLoader.loadMaterialFile(data.mMaterialDetail, WordEffectCollectCallback(this, data))
    }

    override fun onItemLongClick(data: WordEffectModel) {
        // Only items with a material detail can be removed; removal is keyed by the tid string.
        if (data.mMaterialDetail != null) {
            favoriteModel.removeFavorite(data.mMaterialDetail.tid.toString(), data.mMaterialDetail)
            adapter.notifyDataSetChanged()
            ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.cancel_collect_success)
            HapticHelper.performHapticFeedback(view)
            EditTracker.exposeTextCollection(false)
        }
    }

    /**
     * A page that showed its empty state switches back to content once any favorite exists, such
     * as after the first one is added.
     */
    override fun onFavoriteAdded(detail: MaterialDetail) {
        if (favoriteModel.getMaterials().isNotEmpty()) {
            view.showContentView()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Removing the last favorite switches the page to its empty state.
     */
    override fun onFavoriteRemoved(detail: MaterialDetail) {
        if (favoriteModel.getMaterials().isEmpty()) {
            view.showEmpty()
        }
        adapter.notifyDataSetChanged()
    }
}

