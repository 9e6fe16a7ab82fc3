/*
 * Cancels the reply panel on a finger lift. It sends the bridge a failed result marked as
 * cancelled, with a cancel message, under the fragment's session id, and then closes the reply.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.comment.bridge.CommentBridge;

class ReplyCancelListener implements View.OnTouchListener {
    final CmtReplyFragment fragment;

    ReplyCancelListener(CmtReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With a null or empty session id nothing is sent and the panel stays open, though the
        // touch is still consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(fragment.sessionId)) {
            JSONObject json = new JSONObject();
            json.put("isCancel", "true");
            json.put("errorMsg", "取消");
            CommentBridge.sendResult(fragment.sessionId, false, false, false, json);
            fragment.dismissReply();
        }
        return true;
    }
}
