/*
 * Dialog dismiss listener that removes the "good_goto" extra from Session whenever a dialog using
 * it closes.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.content.DialogInterface

import com.taobao.tixel.pifoundation.arch.Session

object DismissGoodGotoListener: DialogInterface.OnDismissListener{

    override fun onDismiss(dialog: DialogInterface?) {
        Session.removeExtra("good_goto")
    }
}
