/*
 * Shows a short toast only when both the context and the text are non-null; otherwise it does
 * nothing.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of pages and their modules.
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
