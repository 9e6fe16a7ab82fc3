/*
 * Click listener that forwards an import-button tap to the callback held by the given
 * ImagePreviewView, reading it through that view's static getCallback accessor.
 */
package com.taobao.tixel.pibusiness.preview.image;

import android.view.View;

final class ImportClickListener implements View.OnClickListener {
    final ImagePreviewView previewView;

    ImportClickListener(ImagePreviewView imagePreviewView) {
        this.previewView = imagePreviewView;
    }

    @Override
    public final void onClick(View view) {
        ImagePreviewView.getCallback(this.previewView).onImport();
    }
}
