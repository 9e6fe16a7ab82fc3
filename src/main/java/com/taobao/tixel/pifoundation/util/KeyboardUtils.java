/*
 * Shows or hides the soft keyboard through InputMethodManager, targeting either the Activity's
 * focused view or a given EditText.
 */
package com.taobao.tixel.pifoundation.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Description: 键盘相关的帮助类
 */
public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void closeKeybord(Activity activity) {
        // The window token comes from the focused view, so nothing happens without focus; any
        // failure while hiding is swallowed.
        if(activity != null && activity.getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                // 忽略隐藏键盘时的异常
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static void closeKeybord(EditText etInput, Context context) {
        if(etInput != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0, unlike HIDE_NOT_ALWAYS above, also hides a keyboard shown with SHOW_FORCED;
            // exceptions here are not caught.
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    /**
     * 打开键盘
     */
    public static void openKeybord(EditText etInput, Context context) {
        if(etInput != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput asks for the keyboard for etInput and leaves a visible keyboard
            // on screen.
            etInput.requestFocus();
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
