/*
 * Full-screen comment panel: no pull-down, a fixed top margin, and dismiss also finishes the host
 * activity. Its root layout holds the pull-down frame and then the container, and touches go to
 * DetailTouchListener.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.annotation.SuppressLint;
import android.taobao.windvane.util.e;

public class CmtDetailFragment extends BaseCmtFragment {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initContent() {
        rootLayout.setOnTouchListener(new DetailTouchListener(this));
        if (pullDownLayout != null) {
            rootLayout.addView(pullDownLayout);
        }
        // The container is added after the frame, so it draws above it.
        rootLayout.addView(container);
    }

    @Override
    protected String getFragmentName() {
        return "FragmentDetail";
    }

    @Override
    protected boolean supportsPullDown() {
        return false;
    }

    @Override
    protected int getTopMargin() {
        return e.dip2px(48);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
