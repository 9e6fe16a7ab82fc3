/*
 * Supplies the text views that a ViewSwitcher asks for. Each one is a single-line text view built
 * by ViewFactory.createSingleLineTextView on the captured Context, with the arguments -1 and 11.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

import com.taobao.tixel.magicwand.common.view.ViewFactory;

import kotlin.Metadata;

@Metadata
final class TextViewFactory implements ViewSwitcher.ViewFactory {
    final Context $context;

    TextViewFactory(Context context) {
        this. $context = context;
    }

    @Override // android.widget.ViewSwitcher.ViewFactory
    public final View makeView() {
        return ViewFactory.createSingleLineTextView(this. $context, -1, 11);
    }
}
