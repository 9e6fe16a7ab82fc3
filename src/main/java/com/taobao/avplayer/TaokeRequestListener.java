/*
 * Receives the result of the taoke request sent by TaokeQueryListener and only logs success or
 * failure under the DWEventAdapter tag, with no effect on playback or the cart.
 */
package com.taobao.avplayer;

import android.util.Log;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;

class TaokeRequestListener implements IDWNetworkListener {

    final TaokeQueryListener queryListener;

    TaokeRequestListener(TaokeQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public void onError(DWResponse response) {
        Log.d("DWEventAdapter", "[requestForTaoke]分佣失败");
    }

    @Override
    public void onSuccess(DWResponse response) {
        Log.d("DWEventAdapter", "[requestForTaoke]分佣成功");
    }
}
