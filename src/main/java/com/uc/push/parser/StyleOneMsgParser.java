/*
 * Turns a push message into a system notification. When the message has an icon URL, showPushMsg
 * downloads the image on the background thread and builds the notification in a callback on the
 * main thread. Without a URL it builds the notification at once on the caller's thread.
 * showNotification records a show event, fills in the text and icons, and takes a fresh id from
 * NotificationIdDef. That id serves as both the PendingIntent request code and the notify id, and
 * the click intent opens the configured activity with the message's URL and JSON.
 */
package com.uc.push.parser;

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

import com.uc.push.data.PushMsg;
import com.uc.push.export.IPushMsgParser;
import com.uc.push.notification.NotificationIdDef;
import com.uc.push.stat.PushStatHelper;
import com.uc.push.util.ImageUtils;
import com.uc.push.util.ThreadManager;
import com.uc.push.util.json.JsonBinder;

public class StyleOneMsgParser implements IPushMsgParser {

    private Context mContext;
    protected String mActivityName;
    private int mSmallIconId;

    public StyleOneMsgParser(Context context, String activityName, int smallIconId) {
        mContext = context;
        mActivityName = activityName;
        mSmallIconId = smallIconId;
    }

    @Override
    public void showPushMsg(final PushMsg pushMsg) {
        //1.首先判断是否有图片url
        String iconUrl = pushMsg.iconUrl;
        // A one-element array lets the background task pass its bitmap to the callback, because
        // anonymous classes can only capture effectively final locals.
        final Bitmap[] bitmaps = new Bitmap[1];
        if (!TextUtils.isEmpty(iconUrl)) {
            //存在图片则异步下载
            ThreadManager.post(ThreadManager.THREAD_TYPE_BACK, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any download or decode failure is swallowed, so the slot stays null and
                        // the callback falls back to the default icon.
                        bitmaps[0] = ImageUtils.createImageFromNetworkSync(iconUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The callback runs on the main thread (callbackMainThread is true), so the
                    // notification is still shown when the download failed or returned nothing.
                    if (bitmaps[0] != null) {
                        showNotification(pushMsg, bitmaps[0], mContext);
                    } else {
                        showNotification(pushMsg, null, mContext);
                    }
                }
            }, true, 0);
        } else {
            showNotification(pushMsg, null, mContext);
        }
    }

    public Intent createClickIntent(PushMsg pushMsg, Context context) {
        Intent intent = new Intent();
        // The open activity must expect this action and the two extras below to read the URL and
        // the serialized message back.
        intent.setAction("uc_action_open_push");
        intent.setClassName(context, getOpenActivityName());
        intent.putExtra("key_open_url", pushMsg.openUrl);
        intent.putExtra("key_push_msg", JsonBinder.toString(pushMsg));
        // Setting the package keeps the intent inside this app even though it is explicit by class
        // name.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public String getOpenActivityName() {
        return mActivityName;
    }

    private void showNotification(PushMsg pushMsg, Bitmap bitmap, Context context) {

        PushStatHelper.getInstance().onPushMsgShow(pushMsg);

        Notification.Builder builder = null;
        // Builders on Android O and later require a channel id, and this one uses "PUSH".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "PUSH");
        } else {
            builder = new Notification.Builder(context);
        }
        builder
                .setContentTitle(pushMsg.title)
                .setContentText(pushMsg.content)
                .setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            // The fallback large icon is the system default activity icon, used only if it is a
            // BitmapDrawable; otherwise the large icon is set to null.
            Drawable drawable = mContext.getPackageManager().getDefaultActivityIcon();
            Bitmap tmp = null;
            if (drawable instanceof BitmapDrawable) {
                tmp = ((BitmapDrawable) drawable).getBitmap();
            }

            builder.setLargeIcon(tmp);
        }

        // Zero means no icon id was configured, so the application's own icon is used as the small
        // icon.
        if (mSmallIconId == 0) {
            builder.setSmallIcon(mContext.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(mSmallIconId);
        }
        // A fresh id per notification gives each PendingIntent its own request code, so
        // FLAG_CANCEL_CURRENT replaces only a pending intent with the same id, not an earlier
        // message's click intent.
        int id = NotificationIdDef.generateID();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, createClickIntent(pushMsg, context),
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
