package com.taobao.android.ugcvision.template.modules.mediapick.ui.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The media picker's wait dialog: a spinner while folders and media load. It cannot be cancelled by
 * the user; the picker dismisses it. Shown again while it shows, it stays the one dialog.
 */
public class LoadingDialog extends DialogFragment {
    private boolean shown;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (shown) {
            return;
        }
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        shown = false;
        super.dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return root;
    }
}
