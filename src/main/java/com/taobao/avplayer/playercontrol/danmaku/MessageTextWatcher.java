package com.taobao.avplayer.playercontrol.danmaku;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the panel's message in step with the text typed in its input. */
class MessageTextWatcher implements TextWatcher {
    final DanmakuPanel owner;

    MessageTextWatcher(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.mMsg = s.toString();
    }
}
