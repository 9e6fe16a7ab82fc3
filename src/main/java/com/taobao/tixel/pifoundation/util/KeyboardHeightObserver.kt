/*
 * Estimates how much of a view's visible window frame the soft keyboard covers, checking on every
 * global layout and calling the listener whenever that estimate changes. Call register to start
 * and unregister to stop; both use the same inner listener instance. That listener first records a
 * baseline frame, then writes the outer keyboardShown and keyboardHeight fields and saves the
 * height to SharedPrefs while the keyboard counts as shown.
 */
package com.taobao.tixel.pifoundation.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.style.ScreenUtil

class KeyboardHeightObserver(private val view: View, val listener: Listener) {

    private var keyboardShown = false
    private var keyboardHeight = -1
    private val heightKey = "keyboard_height"

    private val layoutListener =
        GlobalLayoutListener(view)

    fun register() {
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun unregister() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    interface Listener {
        fun onKeyboardStateChanged(shown: Boolean, keyboardHeight: Int)
    }


    private inner class GlobalLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
        private var baseTop = 0
        private var baseHeight = -1

        private val mRect = Rect()

        /**
         * Baseline height minus the current frame's height and its top shift; e.g. a baseline 2000
         * tall at top 0 and a frame 1200 tall at top 0 give 800, and 800 is over a fifth of 2000,
         * so shown.
         */
        private val keyboardDelta: Int
            get() {
                val visibleTop = mRect.top
                val delta = visibleTop - baseTop
                return baseHeight - delta - mRect.height()
            }

        private fun saveKeyboardHeight() {
            val saved = SharedPrefs.getInt2(view.context, heightKey, -1)
            if (keyboardHeight != saved) {
                SharedPrefs.putInt(view.context, heightKey, keyboardHeight)
            }
        }

        override fun onGlobalLayout() {
            view.getWindowVisibleDisplayFrame(mRect)
            // Capture the baseline frame while the visible area is close to the full screen height
            if (baseHeight < 0 && Math.abs(ScreenUtil.getScreenHeight() - mRect.height()) < ScreenUtil.getScreenHeight() * 0.10) {
                baseHeight = mRect.height()
                baseTop = mRect.top
            }
            if (baseHeight < 0) {
                return
            }

            val keyboardDelta = keyboardDelta
            if (keyboardHeight == keyboardDelta) {
                return
            }
            keyboardHeight = keyboardDelta
            // Treat the keyboard as shown once it covers more than a fifth of the baseline height
            keyboardShown = Math.abs(keyboardDelta) > baseHeight / 5
            if (keyboardShown) saveKeyboardHeight()

            listener.onKeyboardStateChanged(keyboardShown, keyboardHeight)

        }
    }
}
