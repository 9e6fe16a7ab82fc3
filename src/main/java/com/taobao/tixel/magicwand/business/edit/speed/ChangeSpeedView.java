/*
 * Bottom-dialog panel for picking a playback speed: a scroll ruler of speed marks that starts at
 * 1, a text line showing the clip duration before and after the change, and a checkbox that stays
 * hidden until showCheckBox. The content views are built in getContentView, and the constructor
 * then sizes the container and wires the ruler's scroll callback to the listener. When the dialog
 * action is clicked, onActionClick reports the ruler's current value and the checkbox flag through
 * SpeedChangeListener.onSpeedConfirmed.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonCheckBox;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.changespeed.ScaleModel;
import com.taobao.tixel.magicwand.common.view.changespeed.ScrollRulerLayout;

import java.util.concurrent.TimeUnit;

/*
 * 调整速度
 */
public class ChangeSpeedView extends BottomDialogBaseView {
    /**
     * Listener for this panel that also receives the ruler's scroll callbacks. In
     * onSpeedConfirmed, push is true only for action 1, result is the ruler value and help is the
     * checkbox flag.
     */
    public interface SpeedChangeListener extends ScrollRulerLayout.ScrollCallback {
        /*
         * 调整完成
         */
        void onSpeedConfirmed(boolean push, float result, boolean help);
    }

    /**
     * Callback of the speed panel that ChangeSpeedPanelDialog shows: a confirmed speed (with the
     * checkbox state), the close type, and each speed the ruler settles on.
     */
    public interface OnViewCallback {
        void onChangeSpeedClick(float speed, boolean isFoot);

        void onDialogClose(int dialogCloseType);

        void onSpeedScrollComplete(float curSpeed);
    }

    private SpeedChangeListener listener;
    private FrameLayout container;
    private ScrollRulerLayout ruler;
    private TextView durationText;
    private CommonCheckBox checkBox;
    /**
     * Sent as help on confirm. Only toggleCheck changes it; setCheck changes what the checkbox
     * shows, not this field.
     */
    private boolean checked;

    /**
     * listener is assigned after super(context), and setupViews runs after that, so the ruler's
     * scroll callback gets the real listener.
     */
    public ChangeSpeedView(@NonNull Context context, SpeedChangeListener listener) {
        super(context);
        this.listener = listener;
        setupViews();
    }

    private void initContentView() {
        container = new FrameLayout(getContext());
        addRuler();
        addDurationText();
        addCheckBox();
    }

    private void setupViews() {
        // container and ruler exist only once getContentView has run initContentView. The cast
        // expects container to already carry FrameLayout layout params; a missing value fails at
        // the height assignment.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.height = ThemeConstants.dimen200Dp;
        container.setLayoutParams(layoutParams);
        ruler.setScrollCallback(listener);
        showCompleteButton();
    }


    private void addDurationText() {
        durationText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color556983, 14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ThemeConstants.dp20;
        layoutParams.bottomMargin = ThemeConstants.dp30;
        container.addView(durationText, layoutParams);
    }

    private void addRuler() {
        ruler = new ScrollRulerLayout(getContext());
        // The ruler starts at speed 1 on the shared ScaleModel marks; setCurSpeed moves it later.
        ruler.setScaleMark(ScaleModel.SCALE_VALUES);
        ruler.setCurrentValue(1F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ThemeConstants.dimen140Dp);
        container.addView(ruler, layoutParams);
    }

    private void addCheckBox() {
        checkBox = new CommonCheckBox(getContext());
        checkBox.setTextColor(Color.WHITE);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dp20;
        layoutParams.bottomMargin = ThemeConstants.dp30;
        container.addView(checkBox, layoutParams);
        // Stays hidden until showCheckBox sets its text and makes it visible.
        checkBox.setVisibility(GONE);
        checkBox.setOnClickListener(v -> this.toggleCheck(v));
        setCheck(false);
    }

    private void toggleCheck(View v) {
        checked = !checked;
        setCheck(checked);
    }

    private String formatDuration(long duration) {
        String time;
        // The argument is divided by 1000, and every branch below reads the result as
        // milliseconds. Under one second, integer division by 100 keeps tenths: 850 ms gives 8,
        // then 0.8, shown as "0.8s".
        duration = duration / 1000;
        if (duration < 1_000) {
            time = (duration / 100 * 1.0f / 10) + "s";
        } else if (duration < TimeUnit.MINUTES.toMillis(1)) {
            // For example, 45_000 ms gives "45s"; the fraction of a second is dropped.
            time = (duration / 1_000L) + "s";
        } else if (duration < TimeUnit.HOURS.toMillis(1)) {
            // For example, 125_000 ms gives 2 whole minutes with 5000 ms left over, shown as
            // "2m5s".
            time = (duration / TimeUnit.MINUTES.toMillis(1)) + "m" + (duration % TimeUnit.MINUTES.toMillis(1) / 1000) + "s";
        } else {
            // For example, 3_725_000 ms gives 1 hour, 3725 s / 60 = 62 minutes mod 60 = 2, and
            // 3725 mod 60 = 5 seconds: "1h2m5s".
            int hour = (int) (duration / TimeUnit.HOURS.toMillis(1));
            int min = (int) (duration / 1_000 / 60 % (60));
            int second = (int) (duration / 1_000 % 60);
            time = hour + "h" + min + "m" + second + "s";
        }
        return time;
    }

    @Override
    protected View getContentView() {
        initContentView();
        return container;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.routine) + getResources().getString(R.string.changespeed);
    }

    @Override
    protected void onActionClick(int action) {
        // push is true only for action 1, and result is the ruler value at the moment of the
        // click.
        listener.onSpeedConfirmed(action == 1, ruler.getCurrentValue(), checked);
    }

    public void setDuration(long duration, long speedChangeDuration) {
        String startTime = formatDuration(duration);
        String endTime = formatDuration(speedChangeDuration);
        // Both times go through formatDuration, so both arguments use its input unit. The span
        // offsets come only from startTime's length, so they match the text only when the format
        // string starts with the argument. For startTime "0.8s" (length 4), the spans cover [0,7),
        // [8,10) and [10,end).
        SpannableStringBuilder text = new SpannableStringBuilder(getResources().getString(R.string.speech_delete_duration, startTime + " > " + endTime));
        text.setSpan(new ForegroundColorSpan(ThemeConstants.color556983), 0, startTime.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ThemeConstants.color0091FF), startTime.length() + 4, startTime.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.WHITE), startTime.length() + 6, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        durationText.setText(text);
    }

    public void setCheck(boolean value) {
        checkBox.setCheck(value);
    }

    /**
     * Ignored while the ruler has not been built.
     */
    public void setCurSpeed(float speed) {
        if (ruler != null) {
            ruler.setCurrentValue(speed);
        }
    }

    public void showCheckBox(String text) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setText(text);
    }
}
