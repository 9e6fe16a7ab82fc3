/*
 * One-shot receiver that resumes the video after the DWContext addCart path: on the addCart local
 * broadcast it unregisters itself, then plays the video if a context and a video exist.
 */
package com.taobao.avplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListManager;

class CartPlayReceiver extends BroadcastReceiver {

    final DWEventAdapterImpl adapter;
    final DWContext dwContext;
    final DWGoodsListManager item;

    CartPlayReceiver(DWEventAdapterImpl adapter, DWContext dwContext, DWGoodsListManager item) {
        this.adapter = adapter;
        this.dwContext = dwContext;
        this.item = item;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // A null item means there is no goods list to wait on, while a showing goods list keeps
        // the video paused.
        if (this.dwContext != null && this.dwContext.getVideo() != null && (this.item == null || !this.item.isGoodsListShowing())) {
            this.dwContext.getVideo().playVideo();
        }
    }
}
