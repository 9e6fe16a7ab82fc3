/*
 * A bottom dialog for one audio clip's fade-in and fade-out that hands all of its logic to a
 * presenter.
 */
package com.taobao.tixel.magicwand.business.edit.fadeinout

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.EditorView2
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class AudioFadeInOutDialog(
    context: Context,
    private val clipId: String,
    private val operatorManager: TrackOperatorManager,
    private val callback: EditorView2
) : PresenterBottomDialog(context) {

    init {
        // The presenter gets a back reference so it can dismiss this dialog when a result arrives.
        presenter = AudioFadeInOutPresenter(
            context, clipId, operatorManager, callback
        ).also { it.dialog = this }
    }
}
