/*
 * Supplies the ImageView children that a ViewSwitcher asks for. Each one is built on the captured
 * Context and uses FIT_CENTER, so the whole image is scaled to fit inside the view.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import kotlin.Metadata;

@Metadata
final class ImageViewFactory implements ViewSwitcher.ViewFactory {
    final Context $context;

    ImageViewFactory(Context context) {
        this. $context = context;
    }

    @Override // android.widget.ViewSwitcher.ViewFactory
    public final View makeView() {
        ImageView it = new ImageView(this. $context);
        it.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return it;
    }
}
