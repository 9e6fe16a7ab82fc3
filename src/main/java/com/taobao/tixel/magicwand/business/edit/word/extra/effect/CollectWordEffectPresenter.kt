/*
 * Runs the favorites tab of the word effect panel as a feed presenter. Its feed model is a
 * FavoriteWordEffectFeed over the shared favorite data center, drawn by CollectWordEffectAdapter
 * inside a CollectWordEffectView. A tap downloads the item's material through MaterialRequest with
 * a WordEffectCollectCallback, which reaches back through the companion helpers for loading state,
 * the adapter and the context. A long press calls updateFavorite and reports a cancelled
 * collection. Favorite add and remove events switch between the content and empty views. onCreate
 * registers the listeners, and onDestroy unregisters them and resets the feed.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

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
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.util.ToastUtils

class CollectWordEffectPresenter(
        context: Context,
        mFavoriteModel : IMaterialFavoriteDataCenter,
        private val extraCallback: WordEffectCallback?)
    : FeedPresenter<WordEffectData>(context),
        MaterialItemCallback<WordEffectData>,
        IMaterialFavoriteDataCenter.MaterialListener {

    private val collectModel = FavoriteWordEffectFeed(context, mFavoriteModel)
    /**
     * Each of these initializers reads the property declared just above it, so their order is
     * fixed.
     */
    private val adapter = CollectWordEffectAdapter(collectModel, this)
    private val view = CollectWordEffectView(context, adapter)
    private val materialLoader = MaterialRequest(mContext)

    override fun getFeedModel(): FeedModel<*> = collectModel

    override fun getFeedMultiContainer(): FeedView<*> = view

    override fun getView(): View = view

    override fun onCreate() {
        super.onCreate()
        // The feed listener routes loaded pages to onDataLoaded, and the favorite listener routes
        // data-center changes to onFavoriteAdded and onFavoriteRemoved.
        collectModel.setListener(this)
        collectModel.addFavoriteListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The data center is passed in from outside, so it can outlive this presenter; removing
        // the listener stops it from calling into a destroyed one.
        collectModel.removeFavoriteListener(this)
        collectModel.reset()
        mFeedContainerPresenter = null
    }

    override fun onItemClick(data: WordEffectData) {
        materialLoader.downloadMaterial(data.mMaterialDetail, WordEffectCollectCallback(this, data))
    }

    override fun onItemLongClick(data: WordEffectData) {
        // Only items with a material detail can change favorite state, and the detail's tid, as a
        // string, is the key.
        if (data.mMaterialDetail != null) {
            collectModel.updateFavorite(data.mMaterialDetail.tid.toString(), data.mMaterialDetail)
            adapter.notifyDataSetChanged()
            ToastUtils.toastShowOnceResId(mContext, R.string.cancel_collect_success)
            HapticUtils.performHaptic(view)
            EditTracker.reportTextCollection(false)
        }
    }

    override fun onDataLoaded(list: List<WordEffectData>?) {
        super.onDataLoaded(list)
        adapter.notifyDataSetChanged()
    }

    override fun onFavoriteAdded(detail: MaterialDetail) {
        // An added favorite can arrive while the empty view is showing, as with the first
        // favorite; a non-empty list brings the content back.
        if (collectModel.favoriteList.isNotEmpty()) {
            view.showContentView()
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFavoriteRemoved(detail: MaterialDetail) {
        // Removing the last favorite leaves the list empty, which switches to the empty view.
        if (collectModel.favoriteList.isEmpty()) {
            view.showEmpty()
        }
        adapter.notifyDataSetChanged()
    }

    fun getExtraCallback(): WordEffectCallback? = extraCallback

    private fun refreshItem(data: WordEffectData, isDownload: Boolean) {
        // Marks the item's loading flag and then redraws the whole list, so the item's loading
        // state appears at once.
        adapter.setLoading(data, isDownload)
        adapter.notifyDataSetChanged()
    }

    // Static access for the download callback
    companion object {
        @JvmStatic
        fun refreshItem(presenter: CollectWordEffectPresenter,
            data: WordEffectData, isDownload: Boolean) {
            presenter.refreshItem(data, isDownload);
        }

        @JvmStatic
        fun isDestroyed(presenter: CollectWordEffectPresenter): Boolean {
            // Returns the base presenter's isDestroy() flag.
            return presenter.isDestroy();
        }

        @JvmStatic
        fun getAdapter(presenter: CollectWordEffectPresenter): CollectWordEffectAdapter {
            return presenter.adapter;
        }

        @JvmStatic
        fun getContext(presenter: CollectWordEffectPresenter): Context? {
            return presenter.mContext;
        }
    }
}
