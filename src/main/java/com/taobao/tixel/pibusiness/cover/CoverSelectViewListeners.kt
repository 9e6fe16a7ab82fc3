package com.taobao.tixel.pibusiness.cover

import android.view.View

/**
 * The cover page's buttons. Each looks up the cover presenter under "cover_select_presenter" at
 * click time; with none registered, the click does nothing.
 */
private fun CoverSelectView.coverPresenter(): CoverSelectPresenter? =
    mBaseEnv.getExtra<CoverSelectPresenter>("cover_select_presenter")

/** Save: captures the cover and finishes the page. */
internal class SaveClickListener(private val view: CoverSelectView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.coverPresenter()?.confirm()
    }
}

/** Reset: removes every cover edit and goes back to the first page. */
internal class ResetClickListener(private val view: CoverSelectView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.coverPresenter()?.reset()
    }
}

/** Toggles picture enhancement, with a toast. */
internal class PicEnhanceClickListener(private val view: CoverSelectView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.coverPresenter()?.enhancePicture(!view.picEnhance, true)
    }
}

/** Adds a text to the cover. */
internal class TextClickListener(private val view: CoverSelectView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.coverPresenter()?.onClickOutside()
    }
}

/** Opens the sticker panel. */
internal class StickerClickListener(private val view: CoverSelectView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.coverPresenter()?.onPanelShown()
    }
}

/** Switches the bottom pager to the tapped tab, when the presenter allows that page. */
internal class PageTitleClickListener(private val view: CoverSelectView, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = view.coverPresenter()
        if (presenter == null || presenter.canSelectPage(index)) {
            view.setCurrentPage(index)
        }
    }
}
