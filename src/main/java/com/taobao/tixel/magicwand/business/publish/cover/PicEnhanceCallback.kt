/*
 * Takes the outcome of a picture-enhance request as an (ok, requestToken) function. On success it
 * flushes the editor, clears the current cover selection, applies the enhancement in preview or
 * final mode, and can show a toast. A failed outcome changes nothing.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.util.ToastUtils

internal class PicEnhanceCallback(
    private val presenter: CoverSelectPresenter,
    private val inPreview: Boolean,
    private val showToast: Boolean
) : (Boolean, String?) -> Unit {

    override fun invoke(
        ok: Boolean,
        requestToken: String?
    ) {
        // The result can arrive after the presenter is destroyed, and in that case none of its
        // editor state is touched.
        if (presenter.isDestroyed) {
            return
        }
        if (ok) {
            presenter.flushEditorAndWait()
            presenter.deselectCover()
            presenter.handlePicEnhance(inPreview, requestToken)
            if (showToast) {
                ToastUtils.toastShow(presenter.context, R.string.pic_enhance_on)
            }
        }
    }


}
