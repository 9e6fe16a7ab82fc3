/*
 * Each click flips the shared auto-adjust flag, saves it to SharedPrefs under
 * "auto_adjust_word_duration", and shows the on or off drawable at the left of the text.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.view.View
import android.widget.TextView
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import kotlin.jvm.internal.Ref

class AutoAdjustClickListener(private val view: TTSClassifyView, private val autoAdjustRef: Ref.ObjectRef<Boolean>,
                              private val textView: TextView, private val onDrawableRes: Int,
                              private val offDrawableRes: Int) : View.OnClickListener{
    override fun onClick(v: View) {
        // The Ref is shared with the code that created this listener, so that code sees the
        // flipped value.
        autoAdjustRef.element = !autoAdjustRef.element
        SharedPrefs.putBoolean(view.context, "auto_adjust_word_duration", autoAdjustRef.element)
        textView.setCompoundDrawablesWithIntrinsicBounds(if(autoAdjustRef.element) onDrawableRes else offDrawableRes, 0, 0,0)
    }

}
