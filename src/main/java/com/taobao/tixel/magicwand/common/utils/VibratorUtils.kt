/*
 * Plays a long-press haptic pulse on the given view, with the flag that bypasses the global
 * haptic-feedback setting.
 */
package com.taobao.tixel.magicwand.common.utils

import android.view.HapticFeedbackConstants
import android.view.View

class VibratorUtils {
    companion object {
        fun vibrator(view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }
    }
}
