/*
 * Presents images from an album loader as static stickers: the loader feeds the adapter, and the
 * adapter backs the sticker view that getView returns. Loading starts only on the first entry into
 * scope. Each load result shows the empty view, refreshes the whole list, or announces only the
 * newly appended items. Item clicks make the sticker current, notify the listener and report a
 * local-sticker event.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.StickerListener
import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabLoader.DataListener
import com.taobao.tixel.magicwand.business.select.base.album.tab.ImageAlbumTabLoader
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * 静态贴纸
 */
class LocalStickerPresenter(context: Context, private val listener: StickerListener?) :
    BasePresenter2(context),
    MaterialItemCallback<StickerData>,
    DataListener {
    private val loader: ImageAlbumTabLoader = ImageAlbumTabLoader(this, null)
    private val adapter: LocalStickerAdapter = LocalStickerAdapter(loader, this)
    private val stickerView: StickerView = StickerView(context, adapter, 4)
    /**
     * Cleared on the first onEnterScope, so later entries into scope do not load again.
     */
    private var needLoad = true
    private fun loadData() {
        loader.loadData()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        if (needLoad) {
            needLoad = false
            loadData()
        }
    }

    override fun onItemClick(data: StickerData) {
        selectSticker(data)
    }

    override fun onItemLongClick(data: StickerData) {
        onStickerLongClick(data)
    }

    fun selectSticker(stickerData: StickerData) {
        adapter.setCurValue(stickerData)
        listener?.onStickerClick(stickerData)
        //用于标记本地贴纸
        EditTracker.reportStickerElement(-1L, -1)
    }

    fun onStickerLongClick(bean: StickerData) {}

    override fun getView(): View {
        return stickerView
    }

    /**
     * The adapter count is compared with the size of this batch. If they are equal, the whole list
     * is refreshed. Otherwise the batch is taken as appended at the end: with 30 items and a batch
     * of 10, positions 20 to 29 are inserted.
     */
    override fun onDataLoaded(list: List<LocalMediaShowBean>?) {
        val count = adapter.itemCount
        if (count <= 0) {
            stickerView.showEmptyView()
            return
        }
        // A null list counts as size 0, which notifies an empty range at the end.
        val size = if (list == null) 0 else list.size
        if (count == size) {
            adapter.notifyDataSetChanged()
            return
        }
        val positionStart = adapter.itemCount - size
        adapter.notifyItemRangeInserted(positionStart, size)
    }
}
