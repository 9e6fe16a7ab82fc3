/*
 * Handles the portrait send button: every click tracks a barragesent event, even one with empty
 * text. Text is sent only when a send-message listener is set, then the editor is cleared and
 * input closes.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import android.text.TextUtils;
import android.view.View;

import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class SendClickListener implements View.OnClickListener {
    final DanmakuPanel owner;

    SendClickListener(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> map = HivTrackUtils.buildParams(owner.context, null);
        HivTrackUtils.commitEvent(owner.context, "barragesent", map);
        // Empty text returns early with a toast, leaving the dialog and keyboard open.
        if (TextUtils.isEmpty(owner.mMsg)) {
            owner.context.showToast("弹幕信息不能为空！");
            return;
        }
        owner.mMsg = owner.mMsg.replace("\n", "");
        if (owner.sendMsgListener != null) {
            owner.send(owner.mMsg);
        }
        owner.mEditText.setText("");
        owner.hideSoftKeyboard();
    }
}
