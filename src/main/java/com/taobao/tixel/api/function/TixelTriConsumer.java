/*
 * Three-argument callback with no result, used by MediaSource to report configure failures.
 */
package com.taobao.tixel.api.function;

public interface TixelTriConsumer<T, U, V> {
    void accept(T a0, U a1, V a2);
}
