/*
 * Builds a dialog view in code that the user can't cancel: a centred white title over a horizontal
 * progress bar on a translucent black background. setTitle and setProgress store their value and
 * call updateViews, which writes to the views only once onCreateView has created them.
 * onCreateView itself calls updateViews, so values set before the view existed appear at once.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The dialog shown while a lite effect template's files download: a title and the overall progress.
 * Title and progress may be set before the view exists; they are shown once it does.
 */
public class LiteEffectLoadingFragment extends DialogFragment {
    private TextView titleView;
    private ProgressBar progressBar;
    private CharSequence title;
    private double progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xCC000000);
        // 16 dp of padding converted to pixels by the screen density; for example, density 3 gives
        // 48 px.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(inflater.getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches updateViews, which maps progress from 0..1 onto 0..100.
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        updateViews();
        return root;
    }

    /** The title above the progress. */
    public void setTitle(CharSequence title) {
        this.title = title;
        updateViews();
    }

    /** Overall progress, 0 to 1. */
    public void setProgress(double progress) {
        this.progress = progress;
        updateViews();
    }

    /**
     * titleView is null before onCreateView. Both views are created together there, so checking
     * one of them guards both.
     */
    private void updateViews() {
        if (titleView != null) {
            titleView.setText(title);
            // The cast truncates: a progress of 0.456 gives 45.
            progressBar.setProgress((int) (progress * 100));
        }
    }
}
