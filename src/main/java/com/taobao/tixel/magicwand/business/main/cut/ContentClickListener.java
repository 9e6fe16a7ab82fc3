/*
 * Forwards a click to the wrapped listener but hands it the content view's close button instead of
 * the tapped view, so the listener reacts as it would to a close tap.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.view.View;


final class ContentClickListener implements View.OnClickListener {
    final MainMoreTemplateClassifyPopupWindow.ContentView $contentView;
    final View.OnClickListener $listener;

    ContentClickListener(MainMoreTemplateClassifyPopupWindow.ContentView contentView, View.OnClickListener onClickListener) {
        this.$contentView = contentView;
        this.$listener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.$listener.onClick((View) this.$contentView.getCloseButton());
    }
}
