/*
 * Result-or-error callback whose two methods default to no-ops, so an implementer overrides only
 * the one it needs.
 */
package com.taobao.tixel.magicwand.common.model;

public interface DataCallback2<T> {

    default void onSuccess(T data){}

    default void onError(String message){}
}
