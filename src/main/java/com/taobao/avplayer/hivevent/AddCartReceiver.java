/*
 * Resumes playback after the add-cart flow. HivEventAdapter.addCart registers it for the local
 * add-cart broadcast while the video plays; it unregisters itself on the first broadcast, so it
 * acts at most once, then replays the context's video if there is one.
 */
package com.taobao.avplayer.hivevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.avplayer.DWContext;

class AddCartReceiver extends BroadcastReceiver {
    final DWContext context;
    final HivEventAdapter adapter;

    AddCartReceiver(HivEventAdapter adapter, DWContext context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
        if (context.getVideo() != null) {
            context.getVideo().playVideo();
        }
    }
}
