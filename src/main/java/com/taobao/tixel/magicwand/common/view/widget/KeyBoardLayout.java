/*
 * Watches this layout's global layout passes to infer the soft keyboard's height from the window's
 * visible frame, and tells an optional listener whenever that height changes. The inner listener
 * first records a baseline visible height, taken only from a frame close to full screen height,
 * then treats the shortfall against that baseline as the keyboard height. Heights judged active
 * are also stored in preferences, which the static getKeyboardHeight reads back.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class KeyBoardLayout extends FrameLayout {

    private KeyboardListener keyboardListener;

    public KeyBoardLayout(Context context) {
        this(context, null, 0);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run once super returns, so layoutListener is already set here; the
        // other two constructors reach this line through this(...).
        getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Computed once when the class loads, e.g. a 2000 px screen gives 800.
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD = ScreenUtils.getScreenHeight() * 2 / 5;


    public static int getKeyboardHeight(Context context) {
        // A missing stored value reads as -1, so the result is never below the threshold.
        int keyboardHeightFromPrefs = PrefsHelper.getInt(context, "keyboard_height", -1);
        return Math.max(KEYBOARD_HEIGHT_THRESHOLD, keyboardHeightFromPrefs);
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int fullContentHeight = -1;
        private Rect mRect = new Rect();
        private int fullContentTop = 0;

        private int computeKeyboardHeight() {
            // The result is the baseline height minus how far the frame's top has moved minus the
            // visible height, e.g. 1900 - 0 - 1100 = 800.
            int topOff = mRect.top - fullContentTop;
            return fullContentHeight - topOff - mRect.height();
        }

        private void saveKeyboardHeight() {
            int keyboardHeightFromPrefs = PrefsHelper.getInt(getContext(), "keyboard_height", -1);
            if (keyboardHeight != keyboardHeightFromPrefs) {
                PrefsHelper.putInt(getContext(), "keyboard_height", keyboardHeight);
            }
        }

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(mRect);

            if (fullContentHeight < 0) {
                // The baseline is only taken when the visible frame is within 10% of screen
                // height, e.g. 1850 of 2000 qualifies, so a frame already shrunk by the keyboard
                // is not used as the baseline.
                if (Math.abs(ScreenUtils.getScreenHeight() - mRect.height()) < ScreenUtils.getScreenHeight() * 0.1) {
                    fullContentHeight = mRect.height();
                    fullContentTop = mRect.top;
                }
            }

            if (fullContentHeight < 0) {
                return;
            }

            int newKeyboardHeight = computeKeyboardHeight();
            // keyboardHeight starts at -1, so the first computed value, such as 0, passes and
            // reports the initial state.
            if (keyboardHeight == newKeyboardHeight) {
                return;
            }

            keyboardHeight = newKeyboardHeight;

            // Active when the height exceeds a fifth of the baseline, e.g. over 380 for 1900;
            // inactive heights are still kept and reported but not saved.
            keyboardActive = Math.abs(newKeyboardHeight) > fullContentHeight / 5;
            if (keyboardActive) {
                saveKeyboardHeight();
                Log.d("KeyboardLayout", "keyboard active, full content height " + fullContentHeight + " rect height " + mRect.height() + " keyboard height " + keyboardHeight);
            }

            if (keyboardListener != null) {
                keyboardListener.onKeyboardStateChanged(keyboardActive, keyboardHeight);
            }
        }
    }

    /**
     * 软键盘高度
     */
    private int keyboardHeight = -1;
    private boolean keyboardActive = false;
    private KeyboardLayoutListener layoutListener = new KeyboardLayoutListener();


    public void stopListening() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }

    public boolean isKeyboardActive() {
        return keyboardActive;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardListener {
        /**
         * 监听键盘回调
         *
         * @param keyboardShown  true:弹出键盘,false:关闭键盘
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardStateChanged(boolean keyboardShown, int keyboardHeight);
    }
}
