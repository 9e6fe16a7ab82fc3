/*
 * Callbacks from shop video views to their host for the current page, page changes, re-editing and
 * opening a video.
 */
package com.taobao.tixel.pibusiness.shopvideo;

public interface ShopVideoActionListener {
    int getCurrentIndex();

    void onPageSelected(int index);

    void onReEdit();

    void onVideoItemClick(String videoId, String source);
}
