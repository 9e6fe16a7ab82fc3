/*
 * Forwards to performHaptic on the companion of the style package's HapticHelper, adding no checks
 * of its own.
 */
package com.taobao.tixel.pifoundation.util;

import android.view.View;

/**
 * Haptic feedback; see {@link com.taobao.tixel.pifoundation.util.style.HapticHelper}.
 */
public final class HapticHelper {

    public static void performHapticFeedback(View view) {
        com.taobao.tixel.pifoundation.util.style.HapticHelper.Companion.performHaptic(view);
    }
}
