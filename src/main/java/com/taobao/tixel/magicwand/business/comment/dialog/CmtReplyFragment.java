/*
 * Single-input reply variant. The base class loads only the standalone input view, with zero top
 * margin and no pull-down close, and just the visible content container is added to the root.
 */
package com.taobao.tixel.magicwand.business.comment.dialog;

import android.annotation.SuppressLint;
import android.view.View;

public class CmtReplyFragment extends BaseCmtFragment {

    @Override
    protected String getFragmentTag() {
        return "FragmentInput";
    }

    @Override
    protected boolean isSingleInput() {
        return true;
    }

    @Override
    protected boolean isPullDownCloseEnabled() {
        return false;
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupContentView() {
        rootLayout.setOnTouchListener(new ReplyRootTouchListener(this));
        rootLayout.addView(contentContainer);
        contentContainer.setVisibility(View.VISIBLE);
    }
}
