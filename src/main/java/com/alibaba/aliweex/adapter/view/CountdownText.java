/*
 * Counts down a number of seconds and shows it in a TextView. The text comes from a pattern whose
 * dd, hh, mm and ss tokens are replaced by zero-padded days, hours, minutes and seconds; the
 * numbers are drawn bold in the time color and size, and the other characters in the text color
 * and size. setDateFormat records where each token sits, setTime parses a new total and flags the
 * change, and start runs the first tick. Each tick runs on a main-looper Handler: it decrements
 * the total, splits it with splitTime, redraws with updateText and reposts itself one second later
 * until the total goes negative.
 */
package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

public class CountdownText implements Runnable {

	/**
	 * Bound to the main looper, so every tick and every TextView update happens on the UI thread.
	 */
	private Handler mHandler;
	private long remainingSeconds;
	private long days, hours, minutes, seconds;
	private TextView textView;
	private int secondsPerDay = 24 * 60 * 60;
	private int secondsPerHour = 60 * 60;
	private int secondsPerMinute = 60;
	private boolean timeChanged;
	private String dateFormat;
	private String textColor;
	private String timeColor;
	/**
	 * First offsets of the tokens in dateFormat, or -1 when a token is absent; set by
	 * setDateFormat and read by updateText.
	 */
	private int ddIndex = -1;
	private int hhIndex = -1;
	private int mmIndex = -1;
	private int ssIndex = -1;
	/**
	 * Pixel sizes passed to AbsoluteSizeSpan; the setters store only the value.
	 */
	private int textSize = 22;
	private int timeTextSize = 22;

	public CountdownText(Context context) {
		init(context);
	}

	private void init(Context context) {
		mHandler = new Handler(Looper.getMainLooper());
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setIncludeFontPadding(false);
	}

	private void updateText() {
		if (TextUtils.isEmpty(dateFormat)) return;
		String text = new String(dateFormat);
		// Values under 10 get a leading zero, negatives show as "00" and larger values keep all
		// their digits, so 7 becomes "07", -1 becomes "00" and 123 stays "123".
		String day = days >= 0 && days < 10 ? "0" + days : days < 0 ? "00" : String.valueOf(days);
		text = text.replace("dd", day);
		String hour = hours >= 0 && hours < 10 ? "0" + hours : hours < 0 ? "00" : String.valueOf(hours);
		text = text.replace("hh", hour);
		String minute = minutes >= 0 && minutes < 10 ? "0" + minutes : minutes < 0 ? "00" : String.valueOf(minutes);
		text = text.replace("mm", minute);
		String second = seconds >= 0 && seconds < 10 ? "0" + seconds : seconds < 0 ? "00" : String.valueOf(seconds);
		text = text.replace("ss", second);

		// Span offsets come from dateFormat. Each field is as long as its token except a day count of
		// 100 or more, whose extra digits move the offsets after dd. hh, mm and ss must appear in the
		// format; dd is optional.
		int shift = ddIndex > -1 ? day.length() - 2 : 0;
		// Example: with the format "dd:hh:mm:ss" and 123 days, day is "123", shift is 1 and the hh
		// span starts at 4 instead of 3.
		int hhIndex = this.hhIndex + shift;
		int mmIndex = this.mmIndex + shift;
		int ssIndex = this.ssIndex + shift;
		SpannableString span = new SpannableString(text);

		// the two-digit numbers get the time color, bold and the time size; the rest gets the text color and size
		if (ddIndex > -1) {
			span.setSpan(new ForegroundColorSpan(getTextColor()), 0, ddIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(textSize, false), ddIndex, ddIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(getTimeColor()), ddIndex, ddIndex + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new StyleSpan(Typeface.BOLD), ddIndex, ddIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(timeTextSize, false), ddIndex, ddIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			span.setSpan(new ForegroundColorSpan(getTextColor()), ddIndex + 2, hhIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(textSize, false), ddIndex + 2, hhIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Without dd, everything before hh is plain text.
			span.setSpan(new ForegroundColorSpan(getTextColor()), 0, hhIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(textSize, false), hhIndex, hhIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		span.setSpan(new ForegroundColorSpan(getTimeColor()), hhIndex, hhIndex + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), hhIndex, hhIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(timeTextSize), hhIndex, hhIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getTextColor()), hhIndex + 2, mmIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(textSize, false), hhIndex + 2, mmIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getTimeColor()), mmIndex, mmIndex + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), mmIndex, mmIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(timeTextSize), mmIndex, mmIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		span.setSpan(new ForegroundColorSpan(getTextColor()), mmIndex + 2, ssIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(textSize, false), mmIndex + 2, ssIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getTimeColor()), ssIndex, ssIndex + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), ssIndex, ssIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(timeTextSize, false), ssIndex, ssIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The tail runs from the end of ss to the end of the text, and is empty when the format
		// ends with "ss".
		span.setSpan(new ForegroundColorSpan(getTextColor()), ssIndex + 2, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(textSize, false), ssIndex + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(span);
	}

	private void splitTime() {
		// Splits the total into whole days, hours and minutes; 90061 gives 1, 1, 1 and 1. A total
		// of -1 leaves days, hours and minutes at 0 and seconds at -1, which updateText shows as
		// "00".
		days = remainingSeconds / secondsPerDay;
		hours = ((remainingSeconds - days * secondsPerDay)) / secondsPerHour;
		minutes = ((remainingSeconds - days * secondsPerDay - hours * secondsPerHour)) / secondsPerMinute;
		seconds = (remainingSeconds - days * secondsPerDay - hours * secondsPerHour - minutes * secondsPerMinute) % 60;
	}

	public void destroy() {
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler.removeCallbacks(null);
		}
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		// A value that lacks a leading "#", or that WXResourceUtils reports as Integer.MIN_VALUE,
		// falls back to a fully transparent color.
		if (!TextUtils.isEmpty(textColor) && textColor.startsWith("#")) {
			int color = WXResourceUtils.getColor(textColor);
			if (color != Integer.MIN_VALUE) {
        return color;
			}
		}
		return Color.parseColor("#00000000");
	}

	/**
	 * dimensionType is not used; the value applies from the next updateText.
	 */
	public void setTextSize(int dimensionType, int value) {
		textSize = value;
	}

	public void setTimeTextSize(int dimensionType, int value) {
		timeTextSize = value;
	}

	public TextView getTextView() {
		return textView;
	}

	public int getTimeColor() {
		if (!TextUtils.isEmpty(timeColor) && timeColor.startsWith("#")) {
			int color = WXResourceUtils.getColor(timeColor);
			if (color != Integer.MIN_VALUE) {
				return color;
			}
		}
		return Color.parseColor("#00000000");
	}

	@Override
	public void run() {
		// After setTime, pending ticks are dropped and run is posted again at once with the flag
		// cleared, so that pass returns without decrementing; the reposted run then decrements as
		// usual.
		if (timeChanged) {
			mHandler.removeCallbacksAndMessages(null);
			timeChanged = false;
			mHandler.post(this);
			return;
		}
		// Clearing the queue keeps at most one tick pending when start calls run while a tick is
		// already queued.
		mHandler.removeCallbacksAndMessages(null);
		// The decrement comes before drawing, so setTime("3") followed by start shows 2 right
		// away.
		--remainingSeconds;
		// Off screen, the count still drops and the next tick is scheduled, but the text stays as
		// it was until the view is visible again.
		if (!WXViewUtils.onScreenArea(textView)) {
			mHandler.postDelayed(this, 1000);
			if (WXEnvironment.isApkDebugable()) {
				WXLogUtils.d("countdown stop");
			}
			return;
		}
		splitTime();
		updateText();
		// The negative total has already been drawn as zeros and no tick is posted, so the
		// countdown ends. Starting from 0, the first tick shows zeros and stops.
		if (remainingSeconds < 0) {
			return;
		}
		mHandler.postDelayed(this, 1000);
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		// dateFormat must not be null. Each index is the token's first occurrence, and the span
		// ranges in updateText need hh, mm and ss to appear in that order.
		this.ddIndex = dateFormat.indexOf("dd");
		this.hhIndex = dateFormat.indexOf("hh");
		this.mmIndex = dateFormat.indexOf("mm");
		this.ssIndex = dateFormat.indexOf("ss");
	}

	public void setTime(String time) {
		// The flag is set even when parsing fails, and in that case the previous total is kept.
		timeChanged = true;
		try {
			remainingSeconds = Long.parseLong(time);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setTimeColor(String timeColor) {
		this.timeColor = timeColor;
	}

	public void start() {
		// Clearing the flag makes the first run decrement and draw at once instead of reposting
		// itself.
		timeChanged = false;
		run();
	}
}
