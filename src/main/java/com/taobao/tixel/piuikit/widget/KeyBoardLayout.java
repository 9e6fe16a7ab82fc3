/*
 * Detects the soft keyboard by checking the window's visible frame on every global layout pass of
 * the view tree. It compares that frame with a baseline height captured when the frame was nearly
 * full screen. Each change in the derived keyboard height updates the active flag and is reported
 * to the listener. When the keyboard counts as shown, its height is also stored in shared
 * preferences so getKeyboardHeight can return it later. The layout listener is registered in the
 * constructor and stays registered until removeLayoutListener is called.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

/**
 * 解析：
 * 通过 getWindowVisibleDisplayFrame 获取窗口可视范围到 Rect 中，可视高度与屏幕高度相差不到 10% 时记录为原始高度。
 * 当计算出的键盘高度超过原始高度的 1/5 时认为键盘唤起。
 * 键盘唤起时，需要保存键盘高度，把高度记录在共享配置中。
 * 默认高度为 屏幕高度 * 2 / 5
 * 历史高度与默认高度中取大值
 */
public class KeyBoardLayout extends FrameLayout {

    /**
     * Stays -1 until the first pass after a baseline exists, then holds the last computed height,
     * which can be 0 or negative.
     */
    private int keyboardHeight = -1;
    private boolean keyboardActive = false;

    private GlobalLayoutListener globalLayoutListener;
    private KeyboardStateListener keyboardListener;

    public KeyBoardLayout(@NonNull Context context) {
        this(context, null);
    }

    public KeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        globalLayoutListener = new GlobalLayoutListener();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Computed once when the class loads. For example, a 2000px screen gives 800.
     */
    private static final int defaultKeyboardHeight = ScreenUtil.getScreenHeight() * 2 / 5;

    /**
     * 获取键盘高度，取保存的高度与屏幕 2/5 默认高度中的较大值
     */
    public static int getKeyboardHeight(Context context) {
        // Returns -1 when nothing has been saved, so the default wins. A saved 900 on a 2000px
        // screen returns 900.
        int save = SharedPrefs.getInt(context, "keyboard_height", -1);
        return Math.max(defaultKeyboardHeight, save);
    }

    /**
     * 需要手动移除全局监听
     */
    public void removeLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public boolean isKeyboardActive() {
        return keyboardActive;
    }

    public void setKeyboardListener(KeyboardStateListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The baseline visible height is -1 until a near-full-screen frame is seen. It is captured
         * once and never updated afterwards.
         */
        private int fullContentHeight = -1;
        private Rect mRect = new Rect();
        /**
         * The baseline frame top, so a later shift of the frame's top is not counted as keyboard.
         */
        private int contentTop = 0;

        private int computeKeyboardHeight() {
            // Example: baseline 1900 at top 100, then the keyboard shows and the frame is top 100,
            // height 1100. That gives visibleTop 0 and a keyboard height of 1900 - 0 - 1100 = 800.
            int visibleTop = mRect.top - contentTop;
            return fullContentHeight - visibleTop - mRect.height();
        }

        private void saveKeyboardHeight() {
            // Reads the stored value first so the preference is written only when the height
            // differs.
            int old = SharedPrefs.getInt(getContext(), "keyboard_height", -1);
            if (keyboardHeight != old) {
                SharedPrefs.putInt(getContext(), "keyboard_height", keyboardHeight);
            }
        }

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(mRect);
            // Example: screen 2000 and frame 1900 differ by 100, which is under 200, so the frame
            // becomes the baseline. A 1100 frame at that point would be skipped.
            if (fullContentHeight < 0 && Math.abs(ScreenUtil.getScreenHeight() - mRect.height()) < ScreenUtil.getScreenHeight() * 0.1) {
                fullContentHeight = mRect.height();
                contentTop = mRect.top;
            }
            // Nothing is tracked or reported until a baseline exists.
            if (fullContentHeight < 0) {
                return;
            }
            int keyboardHeight = computeKeyboardHeight();
            // Only a change in height triggers work, so repeated layouts at the same height make
            // no callbacks.
            if (KeyBoardLayout.this.keyboardHeight != keyboardHeight) {
                KeyBoardLayout.this.keyboardHeight = keyboardHeight;
                // The threshold is a fifth of the baseline: 1900 / 5 = 380, so 800 counts as
                // active and 0 as hidden. Math.abs lets a large negative height count as active
                // too.
                boolean active = Math.abs(keyboardHeight) > fullContentHeight / 5;
                if (active) {
                    saveKeyboardHeight();
                }
                KeyBoardLayout.this.keyboardActive = active;
                if (active) {
                    Log.d("KeyboardLayout", "keyboard active, full content height " + fullContentHeight + " rect height " + mRect.height()
                            + " keyboard height " + KeyBoardLayout.this.keyboardHeight );
                }
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(KeyBoardLayout.this.keyboardActive, KeyBoardLayout.this.keyboardHeight);
                }
            }
        }
    }

    public interface KeyboardStateListener {
        /**
         * @param state true 显示，false 隐藏
         * @param keyboardHeight keyboard height.
         */
        void onKeyboardStateChanged(boolean state, int keyboardHeight);
    }

}
