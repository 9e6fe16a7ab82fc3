/*
 * Colors a clickable text span with a fixed color and forwards each click to a callback.
 */
package com.taobao.tixel.magicwand.business.privacy

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ColorClickableSpan(
    private val onClickCallback: () -> Unit,
    private val linkColor: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClickCallback()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Skipping super leaves out the default underline, so only the color is applied.
        ds.color = linkColor
    }
}
