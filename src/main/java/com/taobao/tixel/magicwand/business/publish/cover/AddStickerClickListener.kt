/*
 * Passes every click on the sticker label of the cover screen to the owning view's
 * presenter.onAddSticker.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.view.View

class AddStickerClickListener(private val coverView: CoverSelectView) : View.OnClickListener {
    override fun onClick(view: View?) {
        coverView.presenter.onAddSticker()
    }
}
