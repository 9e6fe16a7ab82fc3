package com.taobao.taopai.business.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;

/**
 * The progress and loading views of the taopai pages.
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

    /** The progress of a page's long work (clip, publish): hidden until the page shows it, with its percentage. */
    public ViewWrapper getProgressViewWrapper() {
        return context -> LayoutInflater.from(context).inflate(R.layout.taopai_mup_progress, null);
    }

    public ViewWrapper getLoadingViewWrapper() {
        return spinner();
    }
}
