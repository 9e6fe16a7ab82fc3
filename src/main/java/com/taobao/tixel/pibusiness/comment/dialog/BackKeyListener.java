/*
 * Routes back key events on the comment dialog. When no sub-page or overlay is shown, back closes
 * the fragment; otherwise it pops the top sub-view. It reads and updates the fragment's
 * backConsumed and lastBackTime, so that state is shared with the fragment.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseCmtFragment fragment;

    BackKeyListener(BaseCmtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press already handled elsewhere is swallowed, and the flag is reset on its up
            // event.
            if (fragment.backConsumed) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    fragment.backConsumed = false;
                }
                return true;
            }
            // A press within 300 ms of the last handled one is swallowed, so a down and its quick
            // up act only once.
            if (System.currentTimeMillis() - fragment.lastBackTime > 300) {
                fragment.lastBackTime = System.currentTimeMillis();
                if (!fragment.hasSubPage && !fragment.hasOverlay) {
                    fragment.dismiss();
                } else {
                    fragment.popSubView();
                }
            }
            return true;
        }
        return false;
    }
}
