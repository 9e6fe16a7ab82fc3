/*
 * Outline provider that gives a thumbnail view a rounded-rectangle outline, sized to that view's
 * measured width and height and using the shared corner radius.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    final ProgressThumbView view;

    RoundOutlineProvider(ProgressThumbView view) {
        this.view = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A null outline is ignored; the size comes from the stored thumbnail view, not from the
        // view argument.
        if (outline != null) {
            outline.setRoundRect(0, 0, this.view.getMeasuredWidth(), this.view.getMeasuredHeight(), ProgressThumbView.Companion.getCornerRadius());
        }
    }
}
