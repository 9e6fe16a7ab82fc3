/*
 * Adds a view to, and removes it from, a window manager at most once each, tracking attachment
 * through the view's tag: true after adding, null after removal. Null views or managers are
 * ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.window;

import android.view.View;
import android.view.WindowManager;

public class ViewWindowHelper {
    public static void removeFromWindow(WindowManager windowManager, View view) {
        if (view != null && windowManager != null) {
            if (isAttached(view)) {
                windowManager.removeView(view);
                view.setTag(null);
            }
        }
    }

    public static void addToWindow(WindowManager windowManager, View view, WindowManager.LayoutParams layoutParams) {
        if (view != null && windowManager != null) {
            if (!isAttached(view)) {
                windowManager.addView(view, layoutParams);
                view.setTag(true);
            }
        }
    }

    /**
     * Any non-null tag counts as attached, so a view passed here must not use its plain tag for
     * other data.
     */
    public static boolean isAttached(View view) {
        if (view != null) {
            Object o = view.getTag();
            return o != null;
        }
        return false;
    }
}
