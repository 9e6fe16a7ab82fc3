/*
 * Footer bar with a segment label on the left and, on the right, a finish button and an optional
 * template button. Its owner calls refresh, showSegmentCount or showMessage. refresh asks the
 * FooterListener whether the next step is allowed and applies that answer to both buttons. Clicks
 * are forwarded to the listener, but the finish button reacts only once refresh has made it
 * clickable, and the template button stays hidden until showTemplateButton is called.
 */
package com.taobao.tixel.magicwand.business.select.base.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

class FooterView extends FrameLayout {

    private TextView segmentLabel;
    private TextView nextButton;
    private TextView templateButton;
    private FooterListener listener;

    public FooterView(@NonNull Context context, FooterListener listener) {
        super(context);
        this.listener = listener;
        initSegmentLabel();
        initNextButton();
        initTemplateButton();
    }

    private void initNextButton() {
        nextButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        nextButton.setText(getResources().getString(R.string.select_finish));
        nextButton.setGravity(Gravity.CENTER);
        // Same grey as the disabled state in setNextButton, so the button starts out looking
        // disabled.
        nextButton.setBackgroundDrawable(DrawableUtils.createSolidRoundRect(ThemeConstants.color7A7F95, ThemeConstants.dimen4Dp));
        LayoutParams nextLp = new LayoutParams(ThemeConstants.dimen84Dp, ThemeConstants.dimen32Dp);
        nextLp.gravity = Gravity.RIGHT;
        nextLp.topMargin = nextLp.rightMargin = ThemeConstants.dp12;
        addView(nextButton, nextLp);
        nextButton.setOnClickListener(this::onNextClick);
        // setOnClickListener makes a view clickable, so this call must come after it to keep the
        // button inert until refresh enables it.
        nextButton.setClickable(false);
    }

    private void initTemplateButton() {
        templateButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        templateButton.setText(QinpaiConfig.getOnekeyTemplateEntryText());
        templateButton.setGravity(Gravity.CENTER);
        templateButton.setBackgroundDrawable(DrawableUtils.getStrokeRectBg(ThemeConstants.dimen4Dp, ThemeConstants.dimen1Dp, ThemeConstants.color979797));
        templateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_onekey_template, 0, 0, 0);
        templateButton.setCompoundDrawablePadding(ThemeConstants.dp2);
        templateButton.setPadding(ThemeConstants.dimen6Dp, 0, ThemeConstants.dimen6Dp, 0);
        LayoutParams templateLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ThemeConstants.dimen32Dp);
        templateLp.gravity = Gravity.RIGHT;
        templateLp.topMargin = ThemeConstants.dp12;
        // A 106dp right margin places this button left of the finish button: 84dp width plus a
        // 12dp margin leaves a 10dp gap.
        templateLp.rightMargin = ThemeConstants.dimen106Dp;
        addView(templateButton, templateLp);
        templateButton.setOnClickListener(this::onTemplateClick);
        // Runs while the button is still visible, so it really is disabled and dimmed to 0.5 alpha
        // before being hidden. Swapping this with the next line would skip both steps, because
        // setTemplateEnabled ignores a hidden button.
        setTemplateEnabled(false);
        templateButton.setVisibility(GONE);
    }

    private void initSegmentLabel() {
        segmentLabel = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        segmentLabel.setGravity(Gravity.CENTER);
        LayoutParams segmentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentLp.gravity = Gravity.LEFT;
        segmentLp.leftMargin = ThemeConstants.dp12;
        segmentLp.topMargin = ThemeConstants.dp12;
        addView(segmentLabel, segmentLp);
        segmentLabel.setClickable(false);
    }

    private void onTemplateClick(View view) {
        listener.onTemplateClicked();
    }

    private void onNextClick(View view) {
        listener.onNextClicked();
    }

    /**
     * A hidden button is left untouched, so refreshes made before showTemplateButton do not change
     * it. The first refresh after it is shown applies the current state.
     */
    private void setTemplateEnabled(boolean enabled) {
        if (templateButton.getVisibility() == View.VISIBLE) {
            templateButton.setEnabled(enabled);
            templateButton.setAlpha(enabled ? 1.0f : 0.5f);
        }

    }

    /**
     * Enabled uses a clickable round rect in colorFB393F and disabled a flat one in color7A7F95.
     * Clickability follows the same flag, so a disabled button ignores taps.
     */
    private void setNextButton(boolean enabled) {
        int color;
        if (enabled) {
            color = ThemeConstants.colorFB393F;
        } else {
            color = ThemeConstants.color7A7F95;
        }
        nextButton.setBackgroundDrawable(
            enabled ?
                DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen4Dp, color)
                : DrawableUtils.createSolidRoundRect(color, ThemeConstants.dimen4Dp));
        nextButton.setClickable(enabled);
    }

    void refresh() {
        // Both buttons follow the same isNextEnabled answer, and the listener is asked once per
        // button.
        setNextButton(listener.isNextEnabled());
        setTemplateEnabled(listener.isNextEnabled());
    }


    public void showTemplateButton() {
        templateButton.setVisibility(VISIBLE);
    }

    void showSegmentCount(int count) {
        // The count fills the placeholder of the select_segment string. refresh then brings the
        // buttons up to date.
        String msg = String.format(getResources().getString(R.string.select_segment), count);
        segmentLabel.setTextColor(Color.WHITE);
        segmentLabel.setText(msg);
        refresh();

    }

    void showMessage(String msg) {
        // The dimmer colour marks a hint. Unlike showSegmentCount, this does not refresh the
        // buttons.
        segmentLabel.setTextColor(ThemeConstants.color99FFFFFF);
        segmentLabel.setText(msg);
    }

}
