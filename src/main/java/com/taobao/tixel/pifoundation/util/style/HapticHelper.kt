/*
 * Both methods give the same long-press haptic feedback on the view, with the flag that makes it
 * ignore the global haptic setting.
 */
package com.taobao.tixel.pifoundation.util.style

import android.view.HapticFeedbackConstants
import android.view.View

class HapticHelper {

    companion object {

        fun performHapticFeedback(view: View) {
            performHaptic(view)
        }

        fun performHaptic(view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }
    }

}
