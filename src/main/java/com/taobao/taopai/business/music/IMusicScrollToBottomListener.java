package com.taobao.taopai.business.music;

/**
 * A music list was scrolled to its end, so the next page can load.
 */
public interface IMusicScrollToBottomListener {

    void onScrollToBottom();
}
