/*
 * A FrameLayout that fills itself with a content view supplied by the subclass. On top of it sit a
 * centered empty hint and a centered load-more indicator, and both start hidden. The content is
 * added first, so both overlays draw above it. Callers toggle the overlays through the public
 * show/hide methods. There is no title, no button and no way to hide the content here.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;

public abstract class RecycleContainerBaseView extends FrameLayout {

    private ItemLoadMore loadMoreView;
    private TextView emptyView;

    public RecycleContainerBaseView(@NonNull Context context) {
        super(context);
        // getContentView is called from this constructor through initView, before any subclass
        // field is assigned.
        initView();
    }

    protected void initView() {
        initContentView();
        initEmptyView();
        initLoadingView();
    }

    private void initEmptyView() {
        emptyView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        emptyView.setText(R.string.empty_hint);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        addView(emptyView, lp);

        hideEmptyView();
    }

    private void initLoadingView() {
        loadMoreView = new ItemLoadMore(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        addView(loadMoreView, lp);
        hideLoadingView();
    }

    private void initContentView() {
        // Only a local keeps the content view, so this class never touches it again after adding
        // it.
        View mContentView = getContentView();
        // Matching the parent in both directions makes the content fill the container, while the
        // overlays stay centered over it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(mContentView, layoutParams);
    }

    protected abstract View getContentView();

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        loadMoreView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadMoreView.setVisibility(View.GONE);
    }

}
