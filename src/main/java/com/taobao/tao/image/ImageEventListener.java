/*
 * Receives image module events, each given as a name and a string value.
 */
package com.taobao.tao.image;

/**
 * 为图片模块提供事件监听器
 */
public interface ImageEventListener {

    void onEvent(String eventName, String eventValue);

}
