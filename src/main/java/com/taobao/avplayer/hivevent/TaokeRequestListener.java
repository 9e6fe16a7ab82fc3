/*
 * Logs the outcome of the Taoke request sent by HivEventAdapter.requestForTaoke at debug level
 * under the HivEventAdapter tag; neither callback reads the response.
 */
package com.taobao.avplayer.hivevent;

import android.util.Log;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;

final class TaokeRequestListener implements IDWNetworkListener {

    @Override
    public void onError(DWResponse dwResponse) {
        Log.d("HivEventAdapter","[requestForTaoke]分佣失败");
    }

    @Override
    public void onSuccess(DWResponse dwResponse) {
        Log.d("HivEventAdapter","[requestForTaoke]分佣成功");
    }

}
