/*
 * Bottom-dialog content for changing speed: a scrolling ruler of speed values, a before and after
 * duration line, and a checkbox that stays hidden until the presenter sets its text. Ruler scroll
 * events go straight to the listener, and when the dialog ends, setState reports confirmation, the
 * ruler value and the checkbox state through onSpeedChanged. All content is built inside
 * getContentView, and initLayout needs that content already in place.
 */
package com.taobao.tixel.pibusiness.edit.speed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.bridge.ActionNames;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.common.changespeed.ScaleModel;
import com.taobao.tixel.piuikit.common.changespeed.ScrollRulerLayout;
import com.taobao.tixel.piuikit.widget.CommonCheckBox;

import java.util.concurrent.TimeUnit;

public class ChangeSpeedView extends BottomDialogBaseView {

    private OnSpeedChangeListener speedListener;
    private FrameLayout container;
    private ScrollRulerLayout speedRuler;
    private TextView durationText;
    /**
     * Checkbox state as toggled by clicks, reported as isGlobal; only onCheckClick changes it.
     */
    private boolean checked;
    private CommonCheckBox checkBox;

    public ChangeSpeedView(@NonNull Context context, OnSpeedChangeListener listener) {
        super(context);
        this.speedListener = listener;
        // initLayout needs container to have been built and given FrameLayout params during
        // super(context) through getContentView; the fields have no initializers, so Java does not
        // reset values assigned then.
        initLayout();
    }

    private void initLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)container.getLayoutParams();
        lp.height = UiStyles.dimen200dp;
        container.setLayoutParams(lp);
        // The listener doubles as the ruler's ScrollCallback, which is how the presenter's
        // onValueSettled receives each settled value.
        speedRuler.setScrollCallback(speedListener);
        showCompleteButton();
    }

    @Override
    protected View  getContentView() {
        addContentView();
        return container;
    }

    /**
     * Children are added in this order, so in the FrameLayout the duration text and the checkbox
     * draw above the ruler.
     */
    private void addContentView() {
        container = new FrameLayout(getContext());
        initRuler();
        initDurationText();
        initCheckBox();
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(AppResources.StringRes2.routine) + getResources().getString(AppResources.StringRes2.changespeed);
    }

    private void initDurationText() {
        this.durationText = UiViewFactory.impl.createSingleLineTextView(getContext(),
                 UiStyles.colorSecondaryText, 14);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = UiStyles.dp20;
        lp.bottomMargin = UiStyles.dp30;
        container.addView(durationText, lp);
    }

    /**
     * The ruler's value is passed on whether or not the dialog was confirmed; the presenter
     * ignores it when usable is false.
     */
    @Override
    protected void setState(int state) {
        // state 1 means the dialog was confirmed
        speedListener.onSpeedChanged(state == 1, speedRuler.getCurrentValue(), checked);
    }


    private void initRuler() {
        speedRuler = new ScrollRulerLayout(getContext());
        speedRuler.setScaleMark(ScaleModel.scaleValues);
        // Starts at 1 until the presenter calls setCurSpeed with the clip's actual speed.
        speedRuler.setCurrentValue(1);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiStyles.dimen140dp);
        container.addView(speedRuler, lp);
    }


    private void initCheckBox() {
        checkBox = new CommonCheckBox(getContext());
        int checkBoxCheckResId = ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxCheck());
        int checkBoxUnCheckResId = ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxUncheck());
        checkBox.setResId(checkBoxCheckResId,checkBoxUnCheckResId);
        checkBox.setTextColor(Color.WHITE);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = UiStyles.dp20;
        lp.bottomMargin = UiStyles.dp30;
        container.addView(checkBox, lp);
        // Hidden until setCheckBoxText makes it visible.
        checkBox.setVisibility(GONE);
        checkBox.setOnClickListener(this::onCheckClick);
        setCheck(false);
    }

    /**
     * Takes microseconds and first reduces them to whole milliseconds, truncating at each step.
     * Under 1 s it shows tenths, e.g. 750 ms gives 7 / 10 = "0.7s"; under a minute, whole seconds,
     * e.g. 45,300 ms gives "45s"; from one hour up, hours, minutes and seconds, e.g. 3,725,000 ms
     * gives "1h2m5s"; otherwise minutes and seconds, e.g. 125,000 ms gives "2m5s".
     */
    private String formatDuration(long duration) {
        String text;
        duration = duration / 1000;
        if (duration < 1000) {
            float s = (duration / 100) * 1.0f / 10;
            text = s + "s";
        } else if (duration < TimeUnit.MINUTES.toMillis(1)) {
            text = (duration / 1000) + "s";
        } else if (duration >= TimeUnit.HOURS.toMillis(1)) {
            text = duration / TimeUnit.HOURS.toMillis(1) + "h";
            // From here on duration holds seconds rather than milliseconds.
            duration = duration / 1000;
            text += (duration / 60) % 60 + "m";
            text += duration % 60 + "s";
        } else {
            text = (duration / TimeUnit.MINUTES.toMillis(1)) + "m" + ((duration % TimeUnit.MINUTES.toMillis(1))/1000) + "s";
        }
        return text;
    }

    private void onCheckClick(View v) {
        checked = !checked;
        setCheck(checked);
    }


    public void setDurationText(long duration, long scaleDuration) {
        String text = formatDuration(duration);
        String scaleText = formatDuration(scaleDuration);
        // The span offsets assume the formatted string begins with the "before > after" text; with
        // "2m5s" and "1m2s", offsets 0 to 7 cover "2m5s > " in the secondary colour, 7 to 11 show
        // the new length in the theme colour, and the rest is white.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(AppResources.StringRes2.speech_delete_duration, text + " > " + scaleText));
        builder.setSpan(new ForegroundColorSpan(UiStyles.colorSecondaryText), 0, text.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ConfigRegistry.instance.getConfig().getThemeColor()), text.length() + 3, text.length() + 3 + scaleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() + 3 + scaleText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        durationText.setText(builder);
    }

    /**
     * Changes only the widget; the checked field that setState reports is not updated here.
     */
    public void setCheck(boolean checked) {
        checkBox.setCheck(checked);
    }

    public void setCurSpeed(float curSpeed) {
        // Guards against a call made before initRuler has created the ruler.
        if (speedRuler != null) {
            speedRuler.setCurrentValue(curSpeed);
        }
    }

    public void setCheckBoxText(String text) {
        // Also makes the checkbox visible, since initCheckBox leaves it GONE.
        checkBox.setVisibility(VISIBLE);
        checkBox.setText(text);
    }

    public interface OnSpeedChangeListener extends ScrollRulerLayout.ScrollCallback {
        void onSpeedChanged(boolean usable, float value, boolean isGlobal);
    }
}
