/*
 * Main speech editor screen, a FrameLayout that stacks three children. A one-line tip sits at the
 * top, a full-size ScrollRecyclerView sits 24dp below the top edge, and a placeholder overlay
 * filled with colorB3000000 covers both when shown. The owner supplies the adapter and scrolls
 * through small wrappers around ScrollRecyclerView. It shows or hides the overlay with
 * showPlaceholder and hidePlaceholder.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ScrollRecyclerView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

/**
 * 录音编辑器主界面view
 */
public class SpeechEditorView extends FrameLayout {


    private ScrollRecyclerView recyclerView;

    /**
     * Added last, so it is drawn above the tip and the list; it starts GONE.
     */
    private View placeholderView;


    SpeechEditorView(@NonNull Context context) {
        super(context);

        initView();
    }

    private void addRecyclerView() {
        recyclerView = new ScrollRecyclerView(getContext());
        // The list's own size does not change with adapter content, so item changes do not
        // re-measure the RecyclerView.
        recyclerView.setHasFixedSize(true);

        // A vertical divider painted with color272938 goes between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(ThemeConstants.color272938));

        recyclerView.addItemDecoration(dividerItemDecoration);
        // Change animations are off, so an updated row is rebound in place without a cross-fade.
        // The cast assumes the animator is a SimpleItemAnimator, which RecyclerView's default
        // animator is.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 24dp top margin leaves room for the tip view above, which itself sits 6dp from the
        // top.
        layoutParams.topMargin = ThemeConstants.dp24;
        addView(recyclerView, layoutParams);
    }

    private void addTipView() {
        TextView tipView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.colorA7B1E2, 12);
        tipView.setText(R.string.speech_editor_tip);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dimen16Dp;
        layoutParams.topMargin = ThemeConstants.dimen6Dp;
        addView(tipView, layoutParams);
    }

    private void addPlaceholder() {
        placeholderView = new View(getContext());
        placeholderView.setBackgroundColor(ThemeConstants.colorB3000000);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(placeholderView, layoutParams);
        placeholderView.setVisibility(GONE);
    }

    /**
     * Call order sets the z-order: the tip first, the list next, and the placeholder last, on top.
     */
    private void initView() {
        addTipView();
        addRecyclerView();
        addPlaceholder();
    }

    public void showPlaceholder() {
        placeholderView.setVisibility(VISIBLE);
    }

    public void hidePlaceholder() {
        placeholderView.setVisibility(GONE);
    }

    public void resetScroll() {
        // Drops any scroll that ScrollRecyclerView has scheduled but not yet run.
        this.recyclerView.cancelScheduledScroll();
    }

    void scrollToPosition(int start) {
        // Forwards to ScrollRecyclerView.scrollToPositionIfIdle with the given adapter position.
        recyclerView.scrollToPositionIfIdle(start);
    }

    void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setBackScroll(boolean isBack) {
        // Passes the flag straight to ScrollRecyclerView, which decides what back scrolling does.
        this.recyclerView.setBackScroll(isBack);
    }
}
