/*
 * Receives text from the landscape dialog activity and applies the same rules as the portrait send
 * button. It tracks barragesent, rejects empty text, strips newlines, and sends only when a
 * send-message listener exists.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import android.text.TextUtils;

import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class SendMessageCallback extends DanmakuPanel.SendCallback {
    final DanmakuPanel owner;

    SendMessageCallback(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void callback(String msg) {
        Map<String, String> map = HivTrackUtils.buildParams(owner.context, null);
        HivTrackUtils.commitEvent(owner.context, "barragesent", map);
        if (TextUtils.isEmpty(msg)) {
            owner.context.showToast("弹幕信息不能为空！");
            return;
        }
        // Newlines are removed before sending, so "a\nb" goes out as "ab".
        String message = msg.replace("\n", "");
        if (owner.sendMsgListener != null) {
            owner.send(message);
        }
    }
}
