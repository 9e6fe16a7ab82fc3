/*
 * Runnable that ExternRoute posts when it did not open the main page; when run, it shows the goods
 * add-video dialog for the stored route and context.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

class ShowDialogRunnable implements Runnable {
    final ExternRoute route;
    final Context context;

    ShowDialogRunnable(ExternRoute route, Context context) {
        this.route = route;
        this.context = context;
    }

    @Override
    public void run() {
        route.showGoodsAddVideoDialog(context);
    }
}
