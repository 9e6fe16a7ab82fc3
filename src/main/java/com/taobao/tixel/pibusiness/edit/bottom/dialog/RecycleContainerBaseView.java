/*
 * FrameLayout that stacks a subclass-supplied content view under two centred overlays, an
 * empty-state text and a loading indicator, both hidden at start. Callers toggle the overlays with
 * the show and hide methods. getContentView() is called from this class's constructor, before any
 * subclass constructor body or field initialiser runs, so it must not depend on subclass fields.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public abstract class RecycleContainerBaseView extends FrameLayout {

    private ItemLoadMore loadMoreView;

    private TextView emptyText;

    public RecycleContainerBaseView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void addContentView() {
        addView(getContentView(),
                new FrameLayout.LayoutParams(-1, -1));
    }

    private void initLoadMoreView() {
        loadMoreView = new ItemLoadMore(getContext());
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(loadMoreView, params);
        // Hidden right away; showLoadingView() makes it visible.
        hideLoadingView();
    }

    private void initEmptyView() {
        // The empty text starts with the shared empty_hint string; setEmptyText() replaces it.
        emptyText = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHex74798D, 14);
        emptyText.setText(AppResources.string.empty_hint);
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(emptyText, params);
        hideEmptyView();
    }

    public void hideEmptyView() {
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Called once, during construction, through initView().
     */
    protected abstract View getContentView();

    public void hideLoadingView() {
        loadMoreView.setVisibility(View.GONE);
    }

    /**
     * The order sets the drawing order: content at the bottom, then the empty text, then the
     * loading indicator on top.
     */
    protected void initView() {
        addContentView();
        initEmptyView();
        initLoadMoreView();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void showEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        loadMoreView.setVisibility(View.VISIBLE);
    }
}
