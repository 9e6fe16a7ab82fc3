/*
 * Offers the device's image album as a grid of pickable stickers. ImageAlbumDataSource loads the
 * images once, on the first onEnterScope. It reports each batch to onDataChanged, which shows the
 * empty view, refreshes everything or inserts a range. A click marks the item as current and
 * passes it on to the listener.
 */
package com.taobao.tixel.pibusiness.edit.sticker

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.select.base.album.tab.AlbumTabDataSource
import com.taobao.tixel.pibusiness.select.base.album.tab.ImageAlbumDataSource
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class LocalStickerPresenter(context: Context, private val listener: StickerContracts.StickerActionListener?) :
        BasePresenter2(context), MaterialItemCallback<StickerMaterial2>,AlbumTabDataSource.DataChangeListener {
    private val view: StickerView
    private val adapter: LocalStickerAdapter
    /**
     * The data source gets this presenter as its change listener, so loadData results arrive in
     * onDataChanged.
     */
    private val retriever = ImageAlbumDataSource(this, null)
    /**
     * Set to false on the first onEnterScope, so that later entries do not reload the album.
     */
    private var needLoad = true;

    init {

        this.adapter = LocalStickerAdapter(retriever as FeedDataSource<LocalMediaShowBean>,this)
        this.view = StickerView(context, adapter, 4)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        if (needLoad) {
            needLoad = false
            loadLocalData()
        }
    }

    private fun loadLocalData() {
               retriever.loadData()
    }
    
    override fun getView(): View {
        return view
    }

    override fun onDataChanged(list: List<LocalMediaShowBean>?)  {
        
        // The adapter count is the data source total, and it already includes the batch in list.
        val itemCount = adapter.itemCount
        if (itemCount <= 0) {
            view.showEmptyView()
            return
        }

        // A null list is treated as an empty batch.
        val count = if (null != list) list.size else 0

        // If all items are new, for example 40 items and a list of 40, the whole grid refreshes.
        // With 60 items and a list of 20, positions 40 to 59 are inserted.
        if (itemCount == count){
            adapter.notifyDataSetChanged()
        }else{
            adapter.notifyItemRangeInserted(adapter.itemCount - count, count)
        }
    }

    override fun onItemClick(stickerData: StickerMaterial2) {
        adapter.setCurrent(stickerData)
        listener?.onStickerSelected(stickerData)
        // Local stickers are reported with -1 values in place of a material id.
        EditTracker.exposeStickerElement(-1L, -1)
    }

    override fun onItemLongClick(bean: StickerMaterial2) {

    }
}
