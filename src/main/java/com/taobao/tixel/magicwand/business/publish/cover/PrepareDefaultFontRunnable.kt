/*
 * Runnable that prepares the default TTF font through EditorUtils, using the presenter's context
 * and MarvelBox when run.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.business.edit.EditorUtils

internal class PrepareDefaultFontRunnable(
        private val presenter: CoverSelectPresenter
) : Runnable {

    override fun run() {
        EditorUtils.prepareDefaultFontTTF(presenter.mContext, presenter.mMarvelBox)
    }
}
