/*
 * Static helpers that detect, hide and show the soft keyboard through the InputMethodManager
 * system service. Detection needs no focused view, because it infers the keyboard from how much of
 * the window stays visible.
 */
package com.taobao.tixel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.tixel.util.drawable.ScreenUtils;

public class KeyboardUtils {

    /**
     * Returns false, rather than throwing, whenever the activity, its window or its decor view is
     * null.
     */
    public static boolean isKeyboardOpen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Rect r = new Rect();
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return false;
        }
        decorView.getWindowVisibleDisplayFrame(r);
        // Treats the keyboard as open when the visible frame is between 20% and 80% of the screen
        // height, both bounds exclusive; with a 2000 px screen a 1200 px frame gives true, while
        // 1900 px or 300 px gives false.
        if (r.height() < ScreenUtils.getScreenHeight() * 0.8 && r.height() > ScreenUtils.getScreenHeight() * 0.2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view; any exception from the service is swallowed.
     */
    public static void closeKeybord(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        if (editText != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard even if the user opened it explicitly, unlike the
            // HIDE_NOT_ALWAYS used by the activity variant.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openKeybord(EditText editText, Context context) {
        if (editText != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested first so the implicit show request targets a focused editor.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
