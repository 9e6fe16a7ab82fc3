/*
 * A FrameLayout panel for bottom dialogs. The constructor builds its children in a fixed order: a
 * close button at top left, a centered title, a hidden complete button at top right, the
 * subclass's content view, and a loading view and empty hint that both start hidden. Subclasses
 * supply the title, the content view and click handling through three abstract methods. Both
 * buttons route into onActionClick. After construction, callers change what shows through the
 * public setters and show/hide methods.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;
import com.taobao.tixel.util.drawable.DrawableUtils;

public abstract class BottomDialogBaseView extends FrameLayout {

    private TextView titleView;
    private ImageView completeButton;
    private DefaultLoadingView loadingView;
    private TextView emptyView;
    private ImageView closeButton;
    protected View mContentView;

    public BottomDialogBaseView(@NonNull Context context) {
        super(context);
        // initView runs inside this constructor, so subclass overrides of getTitleText,
        // getContentView and shouldUseRoundBackground execute before the subclass constructor body
        // assigns anything.
        initView();
    }

    protected void initView() {
        // Subclasses override shouldUseRoundBackground to return false when they want a flat
        // rectangle in the darker color instead of a 16dp rounded one.
        if (shouldUseRoundBackground()) {
            setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1E202B, ThemeConstants.dimen16Dp));
        } else {
            setBackgroundColor(ThemeConstants.color0F121D);
        }

        // FrameLayout draws later children on top, so this order puts the loading view and the
        // empty hint over the content.
        initCloseButton();
        initTitleView();
        initCompleteButton();
        initContentView();
        initLoadingView();
        initEmptyView();

        // The 167dp floor keeps the panel from shrinking to the button row when the wrap-content
        // content view is small.
        setMinimumHeight(ThemeConstants.dimen167Dp);
    }

    protected boolean shouldUseRoundBackground() {
        return true;
    }

    private void initEmptyView() {
        emptyView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        emptyView.setText(R.string.empty_hint);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        addView(emptyView, lp);

        // The empty hint starts hidden and appears only after showEmptyView.
        hideEmptyView();
    }

    private void initLoadingView() {
        loadingView = new DefaultLoadingView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The loading view is horizontally centered and pushed 80dp down rather than fully
        // centered.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeConstants.dimen80Dp;

        addView(loadingView, lp);
        hideLoadingView();
    }

    private void initContentView() {
        mContentView = getContentView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 46dp margin places the content just below the button row, which takes 4dp of margin
        // plus 40dp of height, or 44dp.
        layoutParams.topMargin = ThemeConstants.dimen46Dp;

        addView(mContentView, layoutParams);
    }

    private void initCompleteButton() {
        completeButton = new ImageView(getContext());
        completeButton.setImageResource(R.drawable.icon_complete);
        completeButton.setScaleType(ImageView.ScaleType.CENTER);

        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.rightMargin = ThemeConstants.dimen6Dp;
        lp.topMargin = ThemeConstants.dimen4Dp;
        lp.gravity = Gravity.RIGHT;
        addView(completeButton, lp);
        completeButton.setOnClickListener(this::onCompleteClick);

        // The complete button stays hidden unless a subclass or caller invokes showCompleteButton.
        completeButton.setVisibility(View.GONE);
    }

    private void onCompleteClick(View v) {
        onActionClick(1);
    }

    private void initTitleView() {
        titleView = ViewFactory.createTextView(getContext(), Color.WHITE, 16);
        // The title comes from getTitleText once, at construction; setTitleText can replace it
        // later.
        titleView.setText(getTitleText());

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ThemeConstants.dimen14Dp;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(titleView, lp);
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);

        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.leftMargin = ThemeConstants.dimen6Dp;
        lp.topMargin = ThemeConstants.dimen4Dp;

        addView(closeButton, lp);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        onActionClick(0);
    }

    protected abstract String getTitleText();

    protected abstract View getContentView();

    // result is 1 for the complete button and 0 for the close button
    protected abstract void onActionClick(int result);

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void showCompleteButton() {
        completeButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void hideContentView() {
        // INVISIBLE rather than GONE keeps the content's layout space, so the panel keeps its
        // height while the content is hidden.
        mContentView.setVisibility(View.INVISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }
}
