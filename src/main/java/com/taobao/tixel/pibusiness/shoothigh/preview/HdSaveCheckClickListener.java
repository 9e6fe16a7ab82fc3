/*
 * Toggles the HD save check on the preview. It flips the view's flag, stores the new value in
 * shared preferences under "hd_save_check" using the label's context, and then has the view redraw
 * the check.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

import kotlin.Metadata;

@Metadata
final class HdSaveCheckClickListener implements View.OnClickListener {
    final TextView label;
    final ShootHighPreviewView view;
    final FrameLayout.LayoutParams layoutParams;

    HdSaveCheckClickListener(TextView textView, ShootHighPreviewView shootHighPreviewView, FrameLayout.LayoutParams layoutParams) {
        this.label = textView;
        this.view = shootHighPreviewView;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onClick(View view) {
        ShootHighPreviewView previewView = this.view;
        // The flag is flipped before it is stored and refreshed, so both use the new value: false
        // becomes true, and true is what gets written.
        ShootHighPreviewView.setSaveChecked(previewView, !ShootHighPreviewView.getSaveChecked(previewView));
        SharedPrefs.putBoolean(this.label.getContext(), "hd_save_check", ShootHighPreviewView.getSaveChecked(this.view));
        ShootHighPreviewView.refreshSaveCheck(this.view);
    }
}
