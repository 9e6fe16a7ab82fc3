/*
 * Background step of NotificationSender.onEvent: downloads the icon at url into slot 0 of the
 * shared holder array, which NotificationShowTask reads. On failure the slot stays null and a
 * default icon is used instead.
 */
package com.uc.push.display;

import android.graphics.Bitmap;

import com.uc.push.util.BitmapLoader;

class BitmapLoadTask implements Runnable {

    final NotificationSender owner;
    final Bitmap[] holder;
    final String url;

    BitmapLoadTask(NotificationSender owner, Bitmap[] holder, String url) {
        this.owner = owner;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            holder[0] = BitmapLoader.loadBitmap(url);
        } catch (Exception e) {
            // 加载icon失败，不影响接下来的展示
            e.printStackTrace();
        }
    }
}
