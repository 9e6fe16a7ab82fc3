package com.taobao.tixel.magicwand.business.shootcut

/**
 * The intro view's buttons: the dialog closes and its owner hears whether the user chose not to
 * see the intro again.
 */
internal class IntroDismissCallback(private val dialog: IntroDialog) : (Boolean) -> Unit {
    override fun invoke(dontRemindAgain: Boolean) {
        dialog.dismiss()
        dialog.callback(dontRemindAgain)
    }
}
