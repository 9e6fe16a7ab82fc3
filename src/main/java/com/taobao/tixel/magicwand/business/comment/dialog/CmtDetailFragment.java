/*
 * Full-screen comment panel: pull-down close is off, the top margin is e.dip2px(48), dismissal
 * also finishes the host activity, and the pull-down layout and content container are layered on
 * the root.
 */
package com.taobao.tixel.magicwand.business.comment.dialog;

import android.annotation.SuppressLint;
import android.taobao.windvane.util.e;

public class CmtDetailFragment extends BaseCmtFragment {
    @Override
    protected String getFragmentTag() {
        return "FragmentDetail";
    }

    @Override
    protected boolean isPullDownCloseEnabled() {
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupContentView() {
        // The pull-down layout goes first, so the content container is drawn above it.
        rootLayout.setOnTouchListener(new DetailRootTouchListener(this));
        if (pullDownLayout != null) {
            rootLayout.addView(pullDownLayout);
        }
        rootLayout.addView(contentContainer);
    }
}
