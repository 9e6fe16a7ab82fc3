/*
 * One-shot receiver for the addCart local broadcast registered by the Weex addCart path: on the
 * first delivery it unregisters itself and resumes the component's video unless the Weex instance
 * has been destroyed.
 */
package com.taobao.avplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.weex.WXSDKInstance;

class WeexPlayOnReceiveBroadcast extends BroadcastReceiver {

    final DWEventAdapterImpl adapter;
    final WXSDKInstance instance;

    WeexPlayOnReceiveBroadcast(DWEventAdapterImpl adapter, WXSDKInstance instance) {
        this.adapter = adapter;
        this.instance = instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // The cast relies on the instance being a WeexComponentInstance, which addCart checks
        // before registering this receiver.
        if (!this.instance.isDestroy()) {
            ((WeexComponentInstance) this.instance).context.getVideo().playVideo();
        }
    }
}
