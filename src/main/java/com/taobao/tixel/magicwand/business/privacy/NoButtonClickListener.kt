/*
 * Refusal steps through the privacy dialog's styles: 0 reopens as 1, 1 reopens as 2, and any other
 * style finishes the hosting activity.
 */
package com.taobao.tixel.magicwand.business.privacy

import android.view.View

internal class NoButtonClickListener(private val dialog: PrivacyDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dialog?.dismiss()
        when (dialog.style) {
            0 -> PrivacyDialog.show(dialog.requireContext(), 1)
            1 -> PrivacyDialog.show(dialog.requireContext(), 2)
            else -> dialog.activity?.finish()
        }
    }
}
