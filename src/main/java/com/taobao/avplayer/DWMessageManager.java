/*
 * Holds a subscription key, message listeners and the player context; on destroy it drops the
 * listeners and cancels the subscription through the context's message adapter.
 */
package com.taobao.avplayer;

import android.text.TextUtils;

import com.taobao.avplayer.common.IDWMessageListener;

import java.util.Map;

class DWMessageManager {
    private String mSubscribeKey;
    private Map<Integer, IDWMessageListener> mListenerMap;
    private DWContext mContext;

    public void destroy() {
        if (mListenerMap != null) mListenerMap.clear();

        // 获取到有效的订阅key，则取消订阅
        if (!TextUtils.isEmpty(mSubscribeKey) && mContext.mMSGAdapter != null) {
            mContext.mMSGAdapter.unsubscribe(mSubscribeKey, new DWUnsubscribeMessageListener(this));
        }
    }
}
