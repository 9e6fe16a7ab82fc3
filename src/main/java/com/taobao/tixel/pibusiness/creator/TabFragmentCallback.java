/*
 * Lets tab fragments handle back presses and receive named tab events with counts.
 */
package com.taobao.tixel.pibusiness.creator;

/**
 * 分类的callback，用来处理fragment里面的一些回调
 **/

public interface TabFragmentCallback {

    boolean onBackPressed();

    void handleTabEvent(String event, int count);
}
