/*
 * Single-input reply panel: only the container is added, with no pull-down frame and a top margin
 * of 0. Its content is the footer-only engine view built in initView. Touches on the root go to
 * ReplyCancelListener, and dismissReply closes it without the pull-down animation.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.annotation.SuppressLint;
import android.view.View;

public class CmtReplyFragment extends BaseCmtFragment {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initContent() {
        rootLayout.setOnTouchListener(new ReplyCancelListener(this));
        rootLayout.addView(container);
        container.setVisibility(View.VISIBLE);
    }

    /** Closes the reply input at once. */
    final void dismissReply() {
        releaseAndDismiss();
    }

    @Override
    protected String getFragmentName() {
        return "FragmentInput";
    }

    @Override
    protected boolean isSingleInput() {
        return true;
    }

    @Override
    protected boolean supportsPullDown() {
        return false;
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }
}
