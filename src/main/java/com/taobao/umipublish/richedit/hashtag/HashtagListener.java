/*
 * Callbacks for hashtag edits: a general change notice, the open tag's text, and an offset.
 */
package com.taobao.umipublish.richedit.hashtag;

public interface HashtagListener {
    void onHashtagChanged();

    void onTextUpdated(String text);

    void onOffsetChanged(int offset);
}
