/*
 * Single-method callback that receives one string result.
 */
package com.taobao.tixel.pibusiness.common.d;

public interface StringCallback {

    void onResult(String s);
}
