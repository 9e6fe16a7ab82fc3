/*
 * Formats times for display: a compact current timestamp, relative day labels in Chinese, media
 * durations and yyyyMMdd dates. formatRelativeDate chains getYesterdayDate, formatDate and
 * getTodayStartMillis to choose its label. The date formatters use the default time zone, and each
 * call builds its own SimpleDateFormat.
 */
package com.taobao.tixel.pifoundation.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils2 {

	/**
	 * 当前时间，格式 yyyyMMddHHmmss
	 */
	public static String getCurrentTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date();//获取当前时间
		return sdf.format(curDate);
	}

	/**
	 * 转换昨天的日期
	 * @return format:yyyyMMdd 20151010
	 */
	private static String getYesterdayDate() {
		Calendar beforeTime = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		beforeTime.setTimeInMillis(System.currentTimeMillis());
		// Calendar.add rolls across month and year ends, so the first of a month yields the last
		// day of the previous one.
		beforeTime.add(Calendar.DAY_OF_MONTH, -1);// 日期减1

		return formatter.format(beforeTime.getTime());
	}

	/**
	 * 本周第一天零点的时间
	 */
	private static long getTodayStartMillis() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.clear(Calendar.MINUTE);
		today.clear(Calendar.SECOND);
		today.clear(Calendar.MILLISECOND);

		// Moves back to, or stays on, the locale's first weekday within the same week, keeping
		// midnight: with Monday first, a Thursday gives that week's Monday at 00:00.
		today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());
		return today.getTimeInMillis();
	}

	private static final String[] weekdayNames = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String formatRelativeDate(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		// Same day means equal year and day-of-year, both taken in the default time zone.
		int initYear = calendar.get(Calendar.YEAR);
		int todayYear = now.get(Calendar.YEAR);

		int initDay = calendar.get(Calendar.DAY_OF_YEAR);
		int todayDay = now.get(Calendar.DAY_OF_YEAR);

		//今天
		if (initYear == todayYear && initDay == todayDay) {
			return "今天";
		}

		//昨天
		String yesterday = getYesterdayDate();
		// Yesterday is matched by comparing yyyyMMdd strings, so the year counts too; because this
		// precedes the week check, yesterday inside the current week still reads 昨天.
		String sourceDate = formatDate(timeInMillis);
		if (!TextUtils.isEmpty(yesterday) && yesterday.equals(sourceDate)) {
			return "昨天";
		}

		//星期几
		if (timeInMillis >= getTodayStartMillis()) {
			// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 and the names start at Sunday,
			// hence the minus one.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			return weekdayNames[dayOfWeek - 1];
		}
		//几月几号
		if (initYear == todayYear) {
			// Dates before this week but in the current year drop the year; dates in other years
			// keep it.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
			return simpleDateFormat.format(new Date(timeInMillis));
		} else { //最精确的显示
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			return simpleDateFormat.format(new Date(timeInMillis));
		}
	}

	/**
	 * @param timeInMillis 截取需要的Media播放时长<br>
	 *                     比如：1小时15分钟13秒<br>
	 */
	public static String formatDuration(long timeInMillis) {
		// Hours come from whole minutes divided by 60; e.g. 4,513,000 ms is 75 min 13 s and prints
		// 01:15:13, while 73,000 ms prints 01:13.
		long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
		if (hours >= 1) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) / 60,
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
					TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1));
		} else {
			return String.format(Locale.getDefault(), "%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
					TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1));
		}
	}

	/**
	 * @param timeInMillis 截取需要的Media播放时长<br>
	 *                     比如：1小时15分钟13秒<br>
	 */
	public static String formatDurationShort(long timeInMillis) {
		long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
		if (hours >= 1) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) / 60,
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
					TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1));
		} else {
			// Same as formatDuration, except that minutes under an hour are space-padded, so
			// 73,000 ms prints a leading space before 1:13.
			return String.format(Locale.getDefault(), "%2d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
					TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1));
		}
	}

	public static String formatDate(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date(date));
	}
}
