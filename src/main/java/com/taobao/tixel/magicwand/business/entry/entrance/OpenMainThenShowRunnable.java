/*
 * Runnable that ExternRoute posts after opening the main page; it holds the route and the context
 * and shows the goods add-video dialog when run.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

class OpenMainThenShowRunnable implements Runnable {
    final ExternRoute route;
    final Context context;

    OpenMainThenShowRunnable(ExternRoute route, Context context) {
        this.route = route;
        this.context = context;
    }

    @Override
    public void run() {
        route.showGoodsAddVideoDialog(context);
    }
}
