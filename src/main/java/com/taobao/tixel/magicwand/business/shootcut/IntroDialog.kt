/*
 * Shows the shooting introduction as a full-screen dialog with no title and a strong 0.9 dim
 * behind it, which neither the back key nor an outside tap can cancel. Its content is a
 * ShootCutIntroView that gets a dismiss callback bound to this dialog, while the presenter passes
 * in a callback that takes a don't-remind flag.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog

class IntroDialog(context: Context, val callback: (Boolean) -> Unit) : ListenerDialog(context, R.style.DialogCommonTheme) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val inst = window
        if (inst != null) {
            val window = window
            val params = window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            inst.attributes = params
            inst.setDimAmount(0.9f)
        }
        setContentView(ShootCutIntroView(context, IntroDismissCallback(this@IntroDialog)))
    }
}
