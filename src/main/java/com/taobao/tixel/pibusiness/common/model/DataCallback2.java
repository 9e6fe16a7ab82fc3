/*
 * Receives either a result or an error message; both handlers default to doing nothing.
 */
package com.taobao.tixel.pibusiness.common.model;

public interface DataCallback2<T> {
  default void onData(T data) {}

  default void onError(String msg) {}
}
