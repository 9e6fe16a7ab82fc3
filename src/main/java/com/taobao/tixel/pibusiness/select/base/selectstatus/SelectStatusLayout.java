/*
 * Bottom status bar of the picker. It shows a selection summary on the left and, at the same
 * right-hand spot, a next button and an edit button, of which only one shows. SelectStatusView
 * feeds it numbers through updateCount, which rewrites the summary and then asks the callback's
 * canProceed to enable or grey out the next button. Both button clicks are forwarded to the
 * callback, and every handler and updateCount dereference it without a check, so it must be
 * non-null.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

/**
 * 下一步 和 通用部分文案的 FrameLayout
 */
class SelectStatusLayout extends FrameLayout {

    private TextView countText;
    private TextView nextButton;
    private TextView editButton;
    private SelectStatusCallback callback;

    /**
     * Children are added as count text, edit button, next button. The two buttons share the same
     * right-centered position, and the top padding offsets all three.
     */
    public SelectStatusLayout(@NonNull Context context, SelectStatusCallback callback) {
        super(context);
        setPadding(0, UiStyles.dimen15dp, 0, 0);
        this.callback = callback;
        initCountText();
        initEditButton();
        initNextButton();
    }

    private void initNextButton() {
        nextButton = UiViewFactory.instance.createSingleLineTextView(getContext(), Color.WHITE, 14);
        nextButton.setText(getResources().getString(AppResources.StringRes2.album_select_finish));
        nextButton.setGravity(Gravity.CENTER);
        // This theme-colored background is replaced at once by setNextButton(false) below, so the
        // button starts greyed out.
        nextButton.setBackgroundDrawable(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dimen14dp));

        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen80dp, UiStyles.dimen29dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = UiStyles.dimen15dp;
        this.addView(nextButton, layoutParams);
        nextButton.setOnClickListener(v -> onNextButtonClick(v));
        // setOnClickListener makes a view clickable, so this disabling call must come after it, or
        // the button would start clickable.
        setNextButton(false);
    }

    private void initEditButton() {
        editButton = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        editButton.setText(AppResources.StringRes2.onekey_edit);
        editButton.setGravity(Gravity.CENTER);
        editButton.setBackgroundDrawable(DrawableFactory.getStrokeRectBg(UiStyles.dimen14dp, UiStyles.dimen1dp, UiStyles.colorHex979797));
        editButton.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes2.ic_onekey_template, 0, 0, 0);
        editButton.setCompoundDrawablePadding(UiStyles.dp2);
        editButton.setPadding(UiStyles.dimen6dp, 0, UiStyles.dimen6dp, 0);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen29dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = UiStyles.dimen15dp;
        this.addView(editButton, layoutParams);
        editButton.setOnClickListener(v -> onEditButtonClick(v));
        // Hidden until showEditButton swaps it in place of the next button.
        editButton.setVisibility(GONE);
    }

    private void initCountText() {
        this.countText = UiViewFactory.instance.createSingleLineTextView(getContext(), UiStyles.colorHexD8D8D8, 12);
        this.countText.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.leftMargin = UiStyles.dimen15dp;
        this.addView(this.countText, layoutParams);
        this.countText.setClickable(false);
    }

    private void onEditButtonClick(View view) {
        callback.onEditClick();
    }

    private void onNextButtonClick(View view) {
        callback.onNextClick();
    }

    /**
     * When enabled, the button gets the theme-colored clickable rounded drawable and accepts
     * clicks. When disabled, it gets a solid grey rounded fill and ignores clicks. Only the
     * background and clickability change.
     */
    private void setNextButton(boolean enable) {
        int themeColor = enable ? ConfigRegistry.instance.getConfig().getThemeColor() : UiStyles.colorHex7A7F95;
        Drawable drawable = enable ? DrawableFactory.getClickableRoundRectDrawable(UiStyles.dimen14dp, themeColor) : DrawableFactory.createSolidRoundedGradient(themeColor, UiStyles.dimen14dp);
        nextButton.setBackgroundDrawable(drawable);
        nextButton.setClickable(enable);
    }

    void refreshNextButton() {
        setNextButton(callback.canProceed());
    }

    /**
     * One-way switch: nothing in this class hides the edit button or shows the next button again.
     */
    public void showEditButton() {
        editButton.setVisibility(VISIBLE);
        nextButton.setVisibility(GONE);
    }

    void updateCount(int selectCount, int totalDuration, int imageCount) {
        String format;
        // Uses the images label when the host's media type is 1 or no selected item is type 0, and
        // the segment label otherwise. Example: host type 0 with 3 items, 2 of them type 0, gives
        // the segment label with 3.
        if (callback.getMediaType() == 1 || imageCount == 0) {
            format = String.format(getResources().getString(AppResources.StringRes2.select_images), selectCount);
        } else {
            format = String.format(getResources().getString(AppResources.StringRes2.select_segment), selectCount);
        }
        // The duration is appended only when the host's media type is not 1, the sum is positive
        // and every selected item is type 0. Example: 2 items, both type 0, with a total of 5000
        // qualify; a mix of types does not.
        if (callback.getMediaType() != 1 && totalDuration > 0 && imageCount == selectCount) {
            format += "  时长" + TimeUtils2.formatDurationShort(totalDuration);
        }
        countText.setText(format);
        // Each count change re-evaluates whether the next button is enabled.
        refreshNextButton();
    }
}
