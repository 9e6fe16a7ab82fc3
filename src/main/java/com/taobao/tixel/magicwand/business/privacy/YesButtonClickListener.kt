/*
 * Agreeing in the first style runs the stored confirm callback; agreeing in a follow-up style
 * reopens the original agreement dialog as style 0.
 */
package com.taobao.tixel.magicwand.business.privacy

import android.view.View

internal class YesButtonClickListener(private val dialog: PrivacyDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dialog?.dismiss()
        if (dialog.style == 0) {
            // Run the pending confirm action once, then clear it
            PrivacyDialog.onBtnOkClickListener.invoke()
            PrivacyDialog.onBtnOkClickListener = {}
        } else {
            PrivacyDialog.show(dialog.requireContext(), 0)
        }
    }
}
