/*
 * Decides whether to show the notification permission tips, using a close count and last close
 * time in prefs written by recordNotificationTipsClosed. When notifications are enabled, the tips
 * are hidden and both values are removed, so the back-off starts over if permission is later
 * turned off. Otherwise the tips show when the user has never closed them. They stay hidden on the
 * same date as a close. They show again after one close plus 24 hours or two closes plus 3 days.
 * After three or more closes they stay hidden until a reset.
 */
package com.taobao.tixel.magicwand.business.main.me.works;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.utils.NotificationUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.util.storage.PrefsHelper;

public class NotificationTipsHelper {

    public static boolean shouldShowNotificationTips() {
        Context context = MagicWandApplication.getContext();
        boolean enable = false;
        boolean shouldFinalVerify = false;
        if (NotificationUtils.isNotificationEnabled()) {
            shouldFinalVerify = true;
            enable = false;
        } else {
            int closeCount = PrefsHelper.getInt(context, "notification_tips_close_count", 0);
            long closeTime = PrefsHelper.getLong(context, "notification_tips_close_time");
            if (closeCount > 0 && closeTime > 0) {
                // Compares calendar dates as formatted by TimeUtils2, not elapsed time.
                if (TextUtils.equals(TimeUtils2.formatDate(closeTime), TimeUtils2.formatDate(System.currentTimeMillis()))) {
                    //Close the same day does not show.
                    enable = false;
                } else {
                    // Both rules need a new date and enough elapsed time. Closed at 23:00 and
                    // checked at 10:00 the next day gives a new date but only 11 hours, under
                    // 86,400,000 ms, so the tips stay hidden. The 3-day limit is 259,200,000 ms,
                    // which still fits in an int.
                    if (closeCount <= 1 && (System.currentTimeMillis() - closeTime) > 1000 * 60 * 60 * 24) {
                        //Close first side second day again display.
                        enable = true;
                    } else if (closeCount == 2 && (System.currentTimeMillis() - closeTime) > 1000 * 60 * 60 * 24 * 3){
                        //The second close after 3 days to show again.
                        enable = true;
                    } else {
                        // Reached for three or more closes, or for two closes within 3 days.
                        enable = false;
                    }
                }
            } else {
                enable = true;
            }
        }
        if (shouldFinalVerify) {
            // If have opened then reset all showed status.
            PrefsHelper.removeValue(context, "notification_tips_close_count");
            PrefsHelper.removeValue(context, "notification_tips_close_time");
        }
        return enable;
    }

    public static void recordNotificationTipsClosed() {
        Context context = MagicWandApplication.getContext();
        int closeCount = PrefsHelper.getInt(context, "notification_tips_close_count", 0);
        // Each close adds one and overwrites the time with now, so the back-off is measured from
        // the latest close.
        PrefsHelper.putInt(context, "notification_tips_close_count", closeCount + 1);
        PrefsHelper.putLong(context, "notification_tips_close_time", System.currentTimeMillis());
    }
}
