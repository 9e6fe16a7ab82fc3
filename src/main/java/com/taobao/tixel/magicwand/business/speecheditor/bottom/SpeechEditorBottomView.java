/*
 * Builds the toolbar as a FrameLayout with a duration label on the left and three 40dp icon
 * buttons placed from the right edge by margin: change speed at 40dp, delete at 100dp and denoise
 * at 160dp. Clicks go to the Listener given at construction. The denoise button keeps its own
 * on/off flag and swaps its icon before it reports the change. The presenter drives the rest
 * through hideControls/showControls, the two enable setters and showDeleteDuration.
 * showDeleteDuration formats two millisecond values and colors the parts of the resulting text.
 */
package com.taobao.tixel.magicwand.business.speecheditor.bottom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.view.ViewUtils;

import java.util.concurrent.TimeUnit;

/**
 * 录音编辑界面下面工具栏控件
 */
public class SpeechEditorBottomView extends FrameLayout {


    private final Listener listener;
    private TextView durationText;
    private ImageView deleteButton;
    private ImageView changeSpeedButton;
    /**
     * Mirrors the denoise toggle and starts off, matching the ic_speech_denoise_off icon set in
     * addDenoiseButton; only toggleDenoise changes it.
     */
    private boolean denoiseEnabled = false;

    public SpeechEditorBottomView(@NonNull Context context, @NonNull Listener listener) {
        super(context);
        this.listener = listener;

        initView();
    }

    /**
     * Flips the flag and updates the icon before notifying, so the listener always receives the
     * state the icon now shows.
     */
    private void toggleDenoise(ImageView imageView, View v) {
        denoiseEnabled = !denoiseEnabled;

        imageView.setImageResource(
            denoiseEnabled
                ? R.drawable.ic_speech_denoise_on
                : R.drawable.ic_speech_denoise_off
        );

        this.listener.onDenoiseChanged(denoiseEnabled);
    }

    private void addDurationText() {
        // The label starts with no text; it shows something only after showDeleteDuration is
        // called.
        durationText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color556983, 14);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dp30;
        addView(durationText, layoutParams);
    }

    private void addDeleteButton() {
        deleteButton = ViewFactory.createImageView(getContext(), R.drawable.ic_speech_delete);
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = ThemeConstants.dimen100Dp;
        addView(deleteButton, lp);
        deleteButton.setOnClickListener(this::onDeleteClick);
        // Widens the delete button's touch area by 16dp; the change-speed and denoise buttons get
        // no such expansion.
        ViewUtils.expandViewTouchDelegate(deleteButton, ThemeConstants.dimen16Dp);
    }

    private void addChangeSpeedButton() {
        changeSpeedButton = ViewFactory.createImageView(getContext(), R.drawable.ic_speech_changespeed);
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = ThemeConstants.dimen40Dp;
        addView(changeSpeedButton, lp);
        changeSpeedButton.setOnClickListener(this::onChangeSpeedClick);
    }

    private void addDenoiseButton() {
        // This ImageView is kept only by the click lambda, not in a field, so hideControls and
        // showControls leave the denoise button visible.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_speech_denoise_off);
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = ThemeConstants.dimen160Dp;
        addView(imageView, lp);
        imageView.setOnClickListener(v -> toggleDenoise(imageView, v));
    }

    /**
     * Picks a unit tier by size: under one second it shows tenths, under one minute whole seconds,
     * under one hour minutes and seconds, and otherwise hours, minutes and seconds; each tier
     * truncates rather than rounds.
     */
    private String formatDuration(long durationMillisecond) {
        String durationText;
        if (durationMillisecond < 1000L) {
            // Integer division drops everything below 100 ms before the float step, e.g. 950
            // becomes 9 and then "0.9s", while 0 gives "0.0s".
            durationText = ((float) (durationMillisecond / 100L) * 1.0F / 10.0F) + "s";
        } else if (durationMillisecond < TimeUnit.MINUTES.toMillis(1L)) {
            durationText = durationMillisecond / 1000L + "s";
        } else if (durationMillisecond < TimeUnit.HOURS.toMillis(1L)) {
            // For example, 125000 ms gives 125000 / 60000 = 2 and (125000 % 60000) / 1000 = 5, so
            // the text is "2m5s".
            durationText = durationMillisecond / TimeUnit.MINUTES.toMillis(1L) + "m" +
                    durationMillisecond % TimeUnit.MINUTES.toMillis(1L) / 1000L + "s";
        } else {
            int hour = (int) (durationMillisecond / TimeUnit.HOURS.toMillis(1L));
            // For example, 3725000 ms gives hour 1, minute 3725 / 60 % 60 = 2 and second 3725 % 60
            // = 5, so the text is "1h2m5s".
            int minute = (int) (durationMillisecond / 1000L / 60 % 60);
            int second = (int) (durationMillisecond / 1000L % 60);
            durationText = hour + "h" + minute + "m" + second + "s";
        }
        return durationText;
    }

    private void onChangeSpeedClick(View view) {
        listener.onChangeSpeedClick();
    }

    private void onDeleteClick(View view) {
        listener.onDeleteClick();
    }

    private void initView() {
        setBackgroundColor(ThemeConstants.color232532);
        addDurationText();
        addDeleteButton();
        addChangeSpeedButton();
        addDenoiseButton();
    }

    public void hideControls() {
        deleteButton.setVisibility(GONE);
        changeSpeedButton.setVisibility(GONE);
    }

    public void showControls() {
        deleteButton.setVisibility(VISIBLE);
        changeSpeedButton.setVisibility(VISIBLE);
    }

    void setChangeSpeedBtnEnable(boolean enable) {
        changeSpeedButton.setEnabled(enable);
        // Disabled buttons are both non-clickable and dimmed to 30% alpha; enabling restores full
        // opacity.
        changeSpeedButton.setAlpha(enable ? 1f : 0.3f);
    }

    void setDeleteBtnEnable(boolean enable) {
        deleteButton.setEnabled(enable);
        deleteButton.setAlpha(enable ? 1f : 0.3f);
    }

    /**
     * 显示 "begin > end" 形式的时长文本
     */
    public void showDeleteDuration(long begin, long end) {
        // The span offsets treat the formatted string as if it starts with startText + " > " +
        // endText, where 3 is the length of " > ". For "1.5s" and "3s", characters 0 to 7 ("1.5s >
        // ") get color556983, 7 to 9 ("3s") get color0091FF, and everything after that is white.
        String startText = formatDuration(begin);
        String endText = formatDuration(end);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(
                R.string.speech_delete_duration, startText + " > " + endText));
        ssb.setSpan(
                new ForegroundColorSpan(ThemeConstants.color556983),
                0,
                startText.length() + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new ForegroundColorSpan(ThemeConstants.color0091FF),
                startText.length() + 3,
                startText.length() + 3 + endText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new ForegroundColorSpan(0xFFFFFFFF),
                startText.length() + 3 + endText.length(),
                ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        durationText.setText(ssb);
    }

    public interface Listener {
        void onDeleteClick();

        void onChangeSpeedClick();

        void onDenoiseChanged(boolean newValue);
    }

}
