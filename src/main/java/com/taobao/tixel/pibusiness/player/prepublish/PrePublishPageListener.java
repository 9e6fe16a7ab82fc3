/*
 * Host-side contract for reading the current page and selecting pages.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

@kotlin.Metadata
public interface PrePublishPageListener {
    int getCurrentIndex();

    void onPageSelected(int i);

    void selectPage(int i);
}
