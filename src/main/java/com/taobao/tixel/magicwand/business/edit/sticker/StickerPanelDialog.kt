/*
 * A bottom dialog hosts a sticker classify presenter and passes selections and close events on to
 * an optional outer callback. Searching hides the classify view and shows a search view, which is
 * created on first use over the window's decor view. Closing search hides that view and restores
 * the classify view. Back closes a visible search view first, and closing the dialog also destroys
 * the search presenter if one was made.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.goodsticker.GoodStickerSearchPresenter
import com.taobao.tixel.magicwand.business.edit.sticker.goodsticker.GoodStickerSearchView
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog

class StickerPanelDialog constructor(mContext: Context
                                     , val operatorManager: TrackOperatorManager?
                                     , val mCallback: OnStickerCallback.OnSelect?)
    : BaseBottomDialog(mContext)
        , OnStickerCallback.OnAll {
    private var mSearchPresenter: GoodStickerSearchPresenter? = null

    init {
        // The dialog passes itself as the callback, so the presenter's events come back through
        // the OnAll methods below.
        mPresenter = StickerClassifyPresenter(mContext, operatorManager, this)
    }

    /**
     * This relies on mPresenter being the StickerClassifyPresenter assigned in init.
     */
    override fun onDelegateHandleGoodSticker(data: StickerData) {
        (mPresenter as StickerClassifyPresenter).handleGoodStickerItemClick(data)
    }

    override fun onStickerSelect(data: StickerData?) {
        mCallback?.onStickerSelect(data)
    }

    override fun onStickerDialogClose(categoryId: Long, isCommit: Boolean) {
        // The dialog is dismissed before the outer callback is told, and the search presenter is
        // torn down last.
        dismiss()
        mCallback?.onStickerDialogClose(categoryId, isCommit)
        mSearchPresenter?.performDestroy()
    }


    override fun onSearchClick() {

        // Hiding the classify view first leaves only the search view visible once it is created or
        // shown again.
        mPresenter.view.visibility = View.GONE
        initSearchPresenterIfNeed()
        mSearchPresenter?.apply {

            toggleView(false)
            ((this.view) as GoodStickerSearchView).openKeyBord()
            performEnterScope()
        }

        EditTracker.reportGoodsStickerSearchClick()
    }

    override fun onSearchCloseClick() {
        (mSearchPresenter?.view as GoodStickerSearchView).run {
            closeKeyBord()
            visibility = View.GONE
        }

        mPresenter.view.visibility = View.VISIBLE


    }

    override fun onSearchKeyboardClose() {
        mSearchPresenter?.apply {
            // If results are already shown, the search view stays up. With no results, dismissing
            // the keyboard closes search completely, just as the close button does.
            if (hasData()) {
                toggleView(true)
            } else {
                onSearchCloseClick()
            }
        }
    }

    override fun onSearchKeyClick(word: String) {
        mSearchPresenter?.search(word)
    }

    override fun onLoadMore() {

    }

    private fun initSearchPresenterIfNeed() {
        // The first call attaches the view full size over the decor view and runs performCreate
        // once. Later calls only make the existing view visible again.
        if (null == mSearchPresenter) {
            mSearchPresenter = GoodStickerSearchPresenter(mContext, operatorManager, this).also {
                (window.decorView as FrameLayout).addView(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                it.performCreate()
            }
        } else {
            mSearchPresenter?.view?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Back closes search only while its view is visible. A hidden or never-created search view
        // falls through to the dialog's default handling.
        if (null != mSearchPresenter && mSearchPresenter!!.view != null && mSearchPresenter!!.view?.visibility == View.VISIBLE) {
            onSearchCloseClick()
        } else {
            super.onBackPressed()
        }
    }


}
