/*
 * Detects the soft keyboard opening and closing by watching global layout passes of a view's
 * window, and reports the state and height to a listener. Registering adds the inner listener,
 * which first records a baseline frame, then treats any shrink of the visible frame as keyboard
 * height. It calls back only when that height changes, and it stores open heights in preferences.
 */
package com.taobao.tixel.magicwand.common.view.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.ui.DensityUtil

/**
 * 键盘视图树状态监视类
 */
class KeyBoardHelper(
    val view: View,
    val mListener: KeyboardLayoutListener
) {

    /**
     * Open or closed state from the last height change, passed to the listener.
     */
    private var mIsKeyboardActive = false

    private val SP_KEY_KEYBOARD_HEIGHT = "keyboard_height"

    //键盘高度
    private var mKeyBoardHeight = -1

    /**
     * No detection happens until this is called; unregister with the same listener instance to
     * stop callbacks.
     */
    fun registerGlobalLayoutListener() {
        view.viewTreeObserver.addOnGlobalLayoutListener(mKeyboardOnGlobalChangeListener)
    }

    fun unregisterGlobalLayoutListener() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(mKeyboardOnGlobalChangeListener)
    }

    /**
     * 键盘是否显示或隐藏 监听类
     */
    inner class KeyboardOnGlobalChangeListener(
        val view: View
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {

        //布局没有挤压时高度
        private var mFullContentHeight = -1
        private var mFullContentTop = 0
        private val mRect = Rect()

        override fun onGlobalLayout() {
            //获取绘制区域的大小
            view.getWindowVisibleDisplayFrame(mRect)
            //可见区域接近屏幕高度时，记录未挤压时的高度和顶部
            if (mFullContentHeight < 0 && Math.abs(DensityUtil.getScreenHeight() - mRect.height()) < DensityUtil.getScreenHeight() * 0.1) {
                // The baseline is taken once, on the first pass where the visible frame is within
                // 10% of screen height (screen 2000, frame 1950).
                mFullContentHeight = mRect.height()
                mFullContentTop = mRect.top
            }
            // Without a baseline, nothing is computed or reported.
            if (mFullContentHeight < 0) return
            val mCurrentKeyboardHeight = getKeyBoardHeight()
            //说明没有变化
            if (mKeyBoardHeight == mCurrentKeyboardHeight) {
                // Repeated layout passes with an unchanged height produce no callback.
                return
            }
            //重新赋值
            mKeyBoardHeight = mCurrentKeyboardHeight
            //此处判断键盘是否关闭
            val mIsOpen = Math.abs(mCurrentKeyboardHeight) > mFullContentHeight / 5
            // Open means more than a fifth of the baseline: baseline 2000 needs over 400.
            if (mIsOpen) {
                permitSaveKeyBoardHeight()
            }
            mIsKeyboardActive = mIsOpen
            mListener.onKeyboardStateChanged(mIsKeyboardActive, mKeyBoardHeight)
        }

        private fun getKeyBoardHeight(): Int {
            // Baseline 2000 at top 80, frame height 1200 at top 80, gives 800.
            return mFullContentHeight - (mRect.top - mFullContentTop) - mRect.height()
        }

        //保存键盘高度
        private fun permitSaveKeyBoardHeight() {
            val oldKeyBoardHeight = PreferencesUtils.getInt(
                view.context,
                SP_KEY_KEYBOARD_HEIGHT,
                -1
            )
            // Preferences are written only when the stored value differs.
            if (mKeyBoardHeight != oldKeyBoardHeight) {
                PreferencesUtils.putInt(
                    view.context,
                    SP_KEY_KEYBOARD_HEIGHT,
                    mKeyBoardHeight
                )
            }
        }
    }

    private val mKeyboardOnGlobalChangeListener =
        KeyboardOnGlobalChangeListener(view)


    interface KeyboardLayoutListener {
        /**
         * 键盘状态的变化
         */
        fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int)
    }
}
