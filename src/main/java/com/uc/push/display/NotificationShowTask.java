/*
 * Final step of NotificationSender.onEvent for messages with an icon. It shows the notification
 * with the bitmap BitmapLoadTask left in slot 0 of the shared holder. If that slot is empty, it
 * passes no large bitmap, so the default icon applies.
 */
package com.uc.push.display;

import android.graphics.Bitmap;

import com.uc.push.model.PushMessage;

class NotificationShowTask implements Runnable {
    final NotificationSender owner;
    final Bitmap[] holder;
    final PushMessage message;

    NotificationShowTask(NotificationSender owner, Bitmap[] holder, PushMessage message) {
        this.owner = owner;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        Bitmap largeBitmap = holder[0];
        if (largeBitmap != null) {
            owner.showNotification(message, largeBitmap, owner.mContext);
        } else {
            owner.showNotification(message, null, owner.mContext);
        }
    }
}
