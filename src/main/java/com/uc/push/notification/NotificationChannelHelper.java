/*
 * Registers the PUSH notification channel that NotificationSender posts to on API 26 and above.
 * createChannel does nothing on older versions. Otherwise buildChannel checks the id, fills in a
 * default name and description when they are empty, and sets high importance and public
 * lock-screen visibility before the channel is registered with NotificationManager.
 */
package com.uc.push.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class NotificationChannelHelper {

    private static NotificationChannel cachedChannel = null;

    /**
     * 创建PUSH channel。这里添加了sdk版本隔离，调用端业务方无需另作判断。
     */
    public synchronized static void createChannel(Context context, String displayName, String channelDescription) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        } else {
            NotificationChannel notificationChannel = buildChannel(context, "PUSH", displayName, channelDescription);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            cachedChannel = buildChannel(context, "PUSH", displayName, channelDescription);
        }
    }

    /**
     * 构建NotificationChannel对象，只在API 26及以上调用
     *
     * @param channelId          渠道id，目前只支持PUSH
     * @param channelDisplayName 渠道名称，为空时使用默认名称
     * @param channelDescription 渠道描述，为空时使用默认描述
     */
    @TargetApi(26)
    private static NotificationChannel buildChannel(Context context, String channelId, String channelDisplayName, String channelDescription) {
        NotificationChannel channel = null;

        // Only the id PUSH passes; an empty or any other id throws a RuntimeException, so a new
        // channel id must be added to the switch.
        if (TextUtils.isEmpty(channelId))
            throw new RuntimeException("Channel Id could not be empty!");

        Log.d("NotificationChannel", "createChannel is called! " + channelId);

        switch (channelId) {
            case "PUSH":
                break;
            default:
                throw new RuntimeException("Channel Id not in the list!");
        }
        //channelDisplayName和channelDescription是Channel在系统设置界面呈现给用户的说明
        if (TextUtils.isEmpty(channelDisplayName)) {
            // Defaults apply only when the given text is null or empty; the name and description
            // are what users see in system settings.
            channelDisplayName = "新闻推送";
        }
        if (TextUtils.isEmpty(channelDescription)) {
            channelDescription = "新闻推送消息";
        }

        // High importance lets notifications make sound and appear as heads-up; users can lower it
        // later in settings.
        channel = new NotificationChannel(channelId, channelDisplayName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelDescription);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return channel;
    }

}
