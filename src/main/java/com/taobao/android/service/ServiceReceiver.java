/*
 * Broadcast receiver whose onReceive takes no action for any broadcast.
 */
package com.taobao.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
