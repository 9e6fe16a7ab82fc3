/*
 * Gives the progress thumb a rounded-rectangle outline that matches the thumb view's measured
 * width and height and uses the corner radius shared on the thumb's companion.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.Metadata;

@Metadata
public final class ProgressThumbOutlineProvider extends ViewOutlineProvider {
    final ProgressThumbView view;

    ProgressThumbOutlineProvider(ProgressThumbView view) {
        this.view = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A null outline is skipped. The size comes from the stored thumb view rather than the
        // view argument, and it is zero before that view is measured.
        if (outline != null) {
            outline.setRoundRect(0, 0, this.view.getMeasuredWidth(), this.view.getMeasuredHeight(), ProgressThumbView.Companion.getCornerRadius());
        }
    }
}
