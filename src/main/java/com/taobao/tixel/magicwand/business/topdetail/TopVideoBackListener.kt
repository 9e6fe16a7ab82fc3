package com.taobao.tixel.magicwand.business.topdetail

import android.app.Activity
import android.view.View

/**
 * Closes the list page; the view must sit in an Activity.
 */
internal class TopVideoBackListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        (view.context as Activity).finish()
    }
}
