package com.taobao.avplayer.core.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A full-window layer over the video whose empty parts let touches through to what lies below;
 * destroy releases the web pages it holds.
 */
public class DWPenetrateFrameLayout extends FrameLayout {
    public DWPenetrateFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void destroy() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            removeViewAt(i);
            if (child instanceof com.uc.webview.export.WebView) {
                ((com.uc.webview.export.WebView) child).destroy();
            } else if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
    }
}
