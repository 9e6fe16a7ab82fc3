/*
 * A bottom dialog hosting the sticker classify presenter, with a good-sticker search presenter
 * created lazily over it. A category change hides the classify view and shows the search view with
 * the keyboard. Starting a search hides the search view and shows the classify view again; ending
 * one shows results or falls back the same way. Back leaves the search view first, and closing
 * dismisses the dialog, informs the selection callback and destroys the search presenter.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.StickerListener
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.StickerSelectionCallback
import com.taobao.tixel.magicwand.business.edit.sticker.goodsticker.GoodStickerSearchPresenter
import com.taobao.tixel.magicwand.business.edit.sticker.goodsticker.GoodStickerSearchView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class StickerDialog(
    mContext: Context,
    private val trackOperatorManager: TrackOperatorManager?,
    private val selectionCallback: StickerSelectionCallback?
) : PresenterBottomDialog(mContext), StickerListener {
    private var searchPresenter: GoodStickerSearchPresenter? = null

    init {
        presenter = StickerClassifyPresenter(mContext, trackOperatorManager, this)
    }

    /**
     * The first call creates the search presenter, adds its view to the window decor view at
     * match-parent size, and runs its create step. The decor view must be a FrameLayout. Later
     * calls only make the view visible again.
     */
    private fun showSearchView() {
        if (searchPresenter == null) {
            searchPresenter = GoodStickerSearchPresenter(mContext, trackOperatorManager, this)
            val decorView = window!!.decorView
            (decorView as FrameLayout).addView(searchPresenter?.view, -1, -1)
            searchPresenter?.performCreate()
        } else {
            searchPresenter?.view?.visibility = View.VISIBLE
        }
    }

    /**
     * The cast relies on the presenter set in init still being a StickerClassifyPresenter.
     */
    override fun onStickerSelect(data: StickerData) {
        (presenter as StickerClassifyPresenter).applySticker(data)
    }

    override fun onCategoryChanged() {
        presenter.view.visibility = View.GONE
        showSearchView()
        searchPresenter?.apply {
            setSearchVisible(false)
            (view as GoodStickerSearchView).showKeyboard()
            performEnterScope()
        }
        EditTracker.reportGoodsStickerSearchClick()
    }

    override fun onSearchStart() {
        (searchPresenter?.view as GoodStickerSearchView).apply {
            hideKeyboard()
            visibility = View.GONE
        }
        presenter.view.visibility = View.VISIBLE
    }

    override fun onSearchEnd() {
        searchPresenter?.apply {
            // With no results, the dialog returns to the classify view rather than showing an
            // empty search.
            if (hasSearchResults()) {
                setSearchVisible(true)
            } else {
                onSearchStart()
            }
        }
    }

    override fun onCollectChanged() {}
    override fun onStickerClick(data: StickerData?) {
        selectionCallback?.onStickerClick(data)
    }

    override fun onBackPressed() {
        // If the search presenter was never created, the comparison is false and back falls
        // through to the default handling.
        if (searchPresenter?.view?.visibility == View.VISIBLE) {
            onSearchStart()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The search presenter is destroyed only after the dialog is dismissed and the callback
     * notified.
     */
    override fun onStickerDialogClose(id: Long, flag: Boolean) {
        dismiss()
        selectionCallback?.onStickerDialogClose(id, flag)
        searchPresenter?.performDestroy()
    }

    override fun onSearchKeyword(word: String) {
        searchPresenter?.search(word)
    }
}
