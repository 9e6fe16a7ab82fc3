/*
 * Plays a long-press haptic pulse on a view, with the flag that asks the system to ignore the
 * global haptic feedback setting.
 */
package com.taobao.tixel.magicwand.common.utils

import android.view.HapticFeedbackConstants
import android.view.View

class HapticUtils {
    companion object {
        fun performHaptic(view: View) {
            view.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
        }
    }

}
