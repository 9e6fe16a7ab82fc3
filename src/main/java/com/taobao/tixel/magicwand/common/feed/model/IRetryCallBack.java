/*
 * One-method listener for a retry click.
 */
package com.taobao.tixel.magicwand.common.feed.model;

public interface IRetryCallBack {
    void onRetryClick();
}
