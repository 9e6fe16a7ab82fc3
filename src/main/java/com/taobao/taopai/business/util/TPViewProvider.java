package com.taobao.taopai.business.util;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The progress and loading views of the taopai pages: a plain spinner.
 */
public class TPViewProvider {

    private static ViewWrapper spinner() {
        return context -> {
            FrameLayout frame = new FrameLayout(context);
            ProgressBar bar = new ProgressBar(context);
            frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return frame;
        };
    }

    public ViewWrapper getProgressViewWrapper() {
        return spinner();
    }

    public ViewWrapper getLoadingViewWrapper() {
        return spinner();
    }
}
