/*
 * Click handler that flips the preview view's save-check flag, stores the new value in
 * preferences, then refreshes the view to show it.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.util.storage.PrefsHelper;

final class SaveCheckClickListener implements View.OnClickListener {
    final TextView textView;
    final ShootHighPreviewView view;
    final FrameLayout.LayoutParams params;

    SaveCheckClickListener(TextView textView, ShootHighPreviewView view, FrameLayout.LayoutParams params) {
        this.textView = textView;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {
        ShootHighPreviewView shootHighPreviewView = this.view;
        // XOR with true negates the current flag, read and written through the view's static
        // accessors.
        ShootHighPreviewView.setSaveCheck(shootHighPreviewView, ShootHighPreviewView.getSaveCheck(shootHighPreviewView) ^ true);
        // The flag is read back after the toggle, so preferences hold the new state; the refresh
        // that follows draws from that same state.
        PrefsHelper.putBoolean(this.textView.getContext(), "hd_save_check", ShootHighPreviewView.getSaveCheck(this.view));
        ShootHighPreviewView.refreshSaveCheck(this.view);
    }
}
