/*
 * Bound-service callbacks that hand the UmiPublishService from its local binder to the activity
 * and mark it ready. On disconnect only the ready flag is cleared, so publishService keeps its
 * last reference and publishServiceReady tells whether it is usable.
 */
package com.taobao.umipublish.tnode;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.umipublish.ayscpublish.UmiPublishService;

class PublishServiceConnection implements ServiceConnection {
    final UmiTNodePublishActivity activity;

    PublishServiceConnection(UmiTNodePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast requires the binder to be UmiPublishService's LocalBinder; any other binder
        // throws ClassCastException.
        UmiPublishService.LocalBinder binder = (UmiPublishService.LocalBinder) iBinder;
        activity.publishService = binder.getService();
        activity.publishServiceReady = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.publishServiceReady = false;
    }
}
