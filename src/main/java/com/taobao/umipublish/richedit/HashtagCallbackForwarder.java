/*
 * Forwards hashtag callbacks to the editor's current outer listener. It reads the field on every
 * call, so a listener set later still receives events, and events are dropped while none is set.
 */
package com.taobao.umipublish.richedit;

import com.taobao.umipublish.richedit.hashtag.HashtagListener;

class HashtagCallbackForwarder implements HashtagListener {
    final RichEditText richEditText;
    HashtagCallbackForwarder(RichEditText richEditText){
        this.richEditText = richEditText;
    }

    @Override
    public void onTextUpdated(String text) {
        if (richEditText.hashtagListener != null) {
            richEditText.hashtagListener.onTextUpdated(text);
        }
    }

    @Override
    public void onHashtagChanged() {
        if (richEditText.hashtagListener != null) {
            richEditText.hashtagListener.onHashtagChanged();
        }
    }

    @Override
    public void onOffsetChanged(int count) {
        if (richEditText.hashtagListener != null) {
            richEditText.hashtagListener.onOffsetChanged(count);
        }
    }
};
