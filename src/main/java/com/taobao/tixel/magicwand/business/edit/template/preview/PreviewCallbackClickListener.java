/*
 * Forwards a click to the preview view's callback as onAddMediaClick; when no callback is set, the
 * click does nothing.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

import android.view.View;

final class PreviewCallbackClickListener implements View.OnClickListener {
    final EditTemplatePreviewView view;

    PreviewCallbackClickListener(EditTemplatePreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        EditTemplatePreviewView.Callback callback = this.view.getMCallback();
        if (callback != null) {
            callback.onAddMediaClick();
        }
    }
}
