package com.taobao.tixel.magicwand.business.edit.reference;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips the reference player to a rounded rectangle of its own size.
 */
class ReferenceOutlineProvider extends ViewOutlineProvider {
    final ReferenceView referenceView;

    ReferenceOutlineProvider(ReferenceView referenceView) {
        this.referenceView = referenceView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = 4 * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
