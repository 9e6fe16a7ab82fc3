/*
 * One-shot pre-draw listener: after the sub-message is laid out it removes itself and, when
 * gravity is exactly CENTER and the text wraps to three or more lines, switches it to left
 * alignment. Returning false cancels that drawing pass.
 */
package com.taobao.qui.feedBack;

import android.view.Gravity;
import android.view.ViewTreeObserver;

class GravityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WarningDialog dialog;

    GravityPreDrawListener(WarningDialog warningDialog) {
        dialog = warningDialog;
    }

    @Override
    public boolean onPreDraw() {
        dialog.subText.getViewTreeObserver().removeOnPreDrawListener(this);
        if (dialog.subText.getLineCount() >= 3 && dialog.subText.getGravity() == Gravity.CENTER) {
            dialog.subText.setGravity(Gravity.LEFT);
        }
        return false;
    }
}
