/*
 * Reports the result of a danmaku publish request. On success it passes the sent text to the
 * panel's send-message listener and shows a toast; on error it shows a different toast. In both
 * cases the stored event callback, if any, is notified and then cleared, so it fires at most once.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.event.DWEventResult;

class SendResultListener implements IDWNetworkListener {
    final DanmakuPanel owner;
    final String content;

    SendResultListener(DanmakuPanel owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onError(DWResponse response) {
        if (owner.eventCallback != null) {
            owner.eventCallback.onEventException(owner);
            owner.eventCallback = null;
        }
        owner.context.showToast("发送失败，服务器被妖怪抓走啦");
    }

    @Override
    public void onSuccess(DWResponse response) {
        // sendMsgListener is used without a check; both shown callers call send only after
        // confirming it is set.
        owner.sendMsgListener.sendMsg(content);
        owner.context.showToast("弹幕信息发送成功！");
        if (owner.eventCallback != null) {
            owner.eventCallback.onEventComplete(DWEventResult.SUCCESS, owner);
            owner.eventCallback = null;

        }
    }
}
