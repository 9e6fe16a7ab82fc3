/*
 * Runs the sticker bottom dialog. A StickerClassifyPresenter supplies the main panel, and a search
 * overlay is created on first use and attached to the window's decor view. Presenter and search
 * callbacks arrive through StickerCallback, and the dialog swaps which of the two views is
 * visible. Selections go to the listener given to setActionListener. Confirm only pauses the
 * exporter. Cancel clears the exporter timeline and hides the editor panels. Closing destroys the
 * search controller and stops playback.
 */
package com.taobao.tixel.pibusiness.edit.sticker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pibusiness.edit.sticker.goodsticker.GoodStickerSearchController
import com.taobao.tixel.pibusiness.edit.sticker.goodsticker.GoodStickerSearchView
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class StickerDialog2(mContext: Context, private val mBaseEnv: EditorModelHolder) :
    BaseBottomDialog(mContext), StickerContracts.StickerCallback {

    /**
     * Stays null until the first search opens, then is reused; later opens and closes only toggle
     * its view's visibility.
     */
    private var searchController: GoodStickerSearchController? = null
    private var actionListener: StickerContracts.StickerActionListener? = null

    init {
        presenter = StickerClassifyPresenter(mContext, mBaseEnv, this)
    }

    private fun showSearchView(){
        // Copied into a local so the mutable property can be smart-cast and assigned in one place.
        var searchController = this.searchController

        if (null == searchController) {
            searchController = GoodStickerSearchController(mContext, mBaseEnv, this)
            this.searchController = searchController

            // Added to the decor view at full size, so it covers the whole dialog window;
            // performCreate runs only after the view is attached.
            val contentView = this.window.decorView as FrameLayout
            contentView.addView(searchController.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            searchController.performCreate()
        } else {
            // The second and later opens only re-show the existing view, so earlier search state
            // is kept.
            searchController.view?.visibility = View.VISIBLE
        }
    }

    fun setActionListener(callback: StickerContracts.StickerActionListener) {
        actionListener = callback
    }

    override fun onStickerSelected(sticker: StickerMaterial2?) {
        actionListener?.onStickerSelected(sticker)
    }

    override fun onSearchOpen() {
        // The classify panel is hidden while searching; onSearchClose makes it visible again.
        presenter.view.visibility = View.GONE

        showSearchView()
        val searchController = this.searchController
        if (null != searchController) {
            // Search starts inactive with the keyboard up, so results are not shown until a query
            // is started.
            searchController.setSearchActive(false)
            (searchController.view as GoodStickerSearchView).showKeyboard()
            searchController.performEnterScope()
        }

        EditTracker.clickGoodsStickerSearch()
    }

    override fun onSearchClose() {
        (this.searchController?.view as GoodStickerSearchView).hideKeyboard()
        this.searchController?.view?.visibility = View.GONE

        presenter.view.visibility = View.VISIBLE
    }

    override fun onSearchStart() {
        // If results already exist, marking the search active is enough to show them; otherwise
        // the controller's own onSearchStart runs.
        this.searchController ?.apply {
            if (this.hasSearchResults()) {
                this.setSearchActive(true)
            } else {
                this.onSearchStart()
            }
        }
    }

    override fun onRefresh() {
    }

    override fun getTrackPage(): String {
        return "Sticker"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.sticker)
    }

    override fun onConfirmed() {
        // Confirm leaves the timeline in place, unlike cancel below.
        mBaseEnv.exporter.pause()
    }

    override fun onCancelled() {
        // The EditorView2 is looked up under the "EditCallBack" extras key and may be absent, so
        // its calls are null-safe.
        mBaseEnv.exporter.clearTimeline()
        mBaseEnv.exporter.seekTo(67108864L)
        val editCallBack = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        editCallBack?.hideMusicPanel()
        editCallBack?.hideFilterPanel()
    }

    override fun onAddToGoodSticker(data: StickerMaterial2) {
        (presenter as StickerClassifyPresenter).addToGoodSticker(data)
    }

    override fun onUseSticker(data: StickerMaterial2) {
        (presenter as StickerClassifyPresenter).useSticker(data)
    }

    override fun onBackPressed() {
        // Back first closes a visible search overlay and keeps the dialog open; only when search
        // is hidden or never created does the dialog handle back itself.
        if ((null != searchController) && (null != searchController?.view) && (searchController?.view?.visibility == View.VISIBLE)) {
            this.onSearchClose()
            return
        }
        super.onBackPressed()
    }

    override fun onDialogClose(state: Int) {
        super.onDialogClose(state)
        // The controller exists only if search was ever opened, so the destroy call is skipped
        // otherwise.
        searchController ?.performDestroy()
        val editCallBack = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        editCallBack?.setPlaying(false)
    }

    override fun onQueryChanged(word: String) {
        // Queries are ignored until the search controller has been created.
        searchController?.search(word)
    }
}
