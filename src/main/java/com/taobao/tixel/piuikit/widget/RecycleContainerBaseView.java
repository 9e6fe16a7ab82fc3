/*
 * Stacks a subclass-supplied content view at full size, then a centred empty-state text and a
 * centred spinning loading indicator, both starting hidden. Show and hide methods toggle the two
 * overlays. Children added later draw on top, so the loading indicator sits above the empty text,
 * which sits above the content.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;
import com.taobao.tixel.piuikit.common.UiViewFactory;

/**
 * A container that hosts a content view.
 *
 *  Provide basic view :
 *  - show loading more
 *  - hide loading more
 *  - show empty view
 *  - hide empty view
 */
public abstract class RecycleContainerBaseView extends FrameLayout {

    private ItemLoadMore loadingView;

    private TextView emptyView;

    public RecycleContainerBaseView(@NonNull Context context) {
        super(context);
        // initView runs inside this constructor, before a subclass constructor body or its field
        // initializers run. getContentView must therefore not rely on subclass fields set there.
        initView();
    }

    private void addContentView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(getContentView(), params);
    }

    private void addLoadingView() {
        loadingView = new ItemLoadMore(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(loadingView, params);

        // Setting GONE also cancels ItemLoadMore's rotation through its setVisibility override.
        hideLoadingView();
    }

    private void addEmptyView() {
        // Grey single-line text at size 14, showing the default empty hint until setEmptyText
        // replaces it.
        emptyView = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHex74798D, 14);
        emptyView.setText(UiResources.StringResources.empty_hint);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(emptyView, params);

        hideEmptyView();
    }

    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    protected abstract View getContentView();

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The order sets drawing order, and both overlay fields must be created here before any show
     * or hide method is used.
     */
    protected void initView() {
        addContentView();
        addEmptyView();
        addLoadingView();
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

}
