/*
 * Shows a tip bubble each time it runs, with a freshly built popup anchored at the word-effect
 * view's child at index 2; the presenter supplies both the context and the anchor.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.widget.TipPopupWindow

internal class CollectTipRunnable(private val presenter: WordEffectPresenter) : Runnable {
    override fun run() {
        val context = presenter.mContext
        val tip = TipPopupWindow(context)
        tip.setText("\uD83D\uDC47" + ResourceUtils.getString(R.string.collect_bubble_tip))
        tip.setOffsetY(Dimens.TIP_OFFSET_Y)
        tip.showAtAnchor(presenter.wordEffectView.getChildViewAt(2))
    }
}
