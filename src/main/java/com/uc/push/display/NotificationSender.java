/*
 * Turns a PushMessage into a system notification when onEvent is called. With an icon URL, it
 * hands a BitmapLoadTask and a NotificationShowTask, which share a one-slot Bitmap array, to
 * TaskExecutor. Without one, it shows the notification at once. showNotification reports the
 * display, builds the notification with fallback large and small icons, and attaches a
 * PendingIntent that opens the configured Activity with the message as JSON.
 */
package com.uc.push.display;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.uc.push.model.PushMessage;
import com.uc.push.notification.IdGenerator;
import com.uc.push.report.PushStatReporter;
import com.uc.push.util.TaskExecutor;
import com.uc.push.util.json.JsonBinder;
import com.uc.push.export.PushEventListener;

public class NotificationSender implements PushEventListener {
    Context mContext;
    /**
     * 处理push打开事件的Activity全类名（业务方填）
     */
    protected String handlerClassName;
    /**
     * Zero means the application icon is used.
     */
    private int smallIcon;

    /**
     * 使用notification通知栏展示时的构造函数
     *
     * @param context          Context
     * @param handlerClassName 点击通知后打开的Activity全类名
     * @param smallIcon        通知图标
     */
    public NotificationSender(
            Context context,
            String handlerClassName,
            int smallIcon
    ) {
        this.mContext = context;
        this.handlerClassName = handlerClassName;
        this.smallIcon = smallIcon;
    }

    final void showNotification(PushMessage pushMsg, Bitmap largeBitmap, Context context) {
        // Display is reported before the notification is built or posted, so it is counted even if
        // posting fails.
        PushStatReporter.getInstance().reportShow(pushMsg);
        Notification.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 使用buildChannel构造的channel
            // On API 26 and above the notification targets the PUSH channel, which
            // NotificationChannelHelper.createChannel registers. That call must come first for the
            // notification to appear.
            mBuilder = new Notification.Builder(context, "PUSH");
        } else {
            mBuilder = new Notification.Builder(context);
        }
        mBuilder.setContentTitle(pushMsg.title).setContentText(pushMsg.content).setAutoCancel(true);

        // largeBitmap:没有时使用系统默认的Activity图标
        if (largeBitmap == null) {
            largeBitmap = null;
            // With no loaded icon, the system default Activity icon is used if it is a bitmap;
            // otherwise the large icon stays null.
            Drawable icon = mContext.getPackageManager().getDefaultActivityIcon();
            if (icon instanceof BitmapDrawable) {
                largeBitmap = ((BitmapDrawable) icon).getBitmap();
            }
        }
        mBuilder.setLargeIcon(largeBitmap);

        // smallIcon:通知显示的图标，未指定时取应用图标
        int iconResource = smallIcon;
        if (iconResource == 0) {
            iconResource = mContext.getApplicationInfo().icon;
        }
        mBuilder.setSmallIcon(iconResource);

        // Each notification gets a fresh id, for example 20001 and then 20002, so new pushes do
        // not replace earlier ones.
        int notifyId = IdGenerator.nextId();
        // Extras do not make PendingIntents distinct, so the unique request code keeps each
        // notification's own message. FLAG_CANCEL_CURRENT only takes effect if an id repeats.
        int requestCode = notifyId;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                buildIntent(pushMsg, context),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notifyId, notification);
    }

    public Intent buildIntent(PushMessage pushMessage, Context context) {
        Intent intent = new Intent();
        String url = pushMessage.url;
        // The receiving Activity gets action uc_action_open_push, the URL under key_open_url and
        // the whole message as JSON under key_push_msg.
        intent.setAction("uc_action_open_push");
        intent.setClassName(context, getHandlerClassName());
        intent.putExtra("key_open_url", url);
        intent.putExtra("key_push_msg", JsonBinder.toString(pushMessage));
        intent.setPackage(context.getPackageName());
        // NEW_TASK is needed because the PendingIntent can start the Activity from outside any
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

    @Override
    public void onEvent(final PushMessage message) {
        String icon = message.icon;
        // One-slot array through which the load task passes the bitmap to the show task.
        final Bitmap[] bitmaps = new Bitmap[1];
        if (!TextUtils.isEmpty(icon)) {
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, bitmaps, icon);
            NotificationShowTask showTask = new NotificationShowTask(this, bitmaps, message);
            TaskExecutor.postTask(0, bitmapLoadTask, showTask, true, 0L);
        } else {
            showNotification(message, null, mContext);
        }
    }
}
