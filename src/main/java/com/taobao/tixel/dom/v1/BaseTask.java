package com.taobao.tixel.dom.v1;

/**
 * The time edit an audio track carries.
 */
public interface BaseTask extends TimeEdit {
}
